/*
 * Builds SQL text for a per-table key-value store: creating a table with one column per stored
 * type, dropping it, and counting sqlite_master entries with a given name.
 */
package com.iqiyi.vr.processservice;

import android.database.DatabaseUtils;

/**
 * 
 * table sql
 * 
 */
public class TableSql {

    public static String createTableSql(String tableName) {
        String sql = "CREATE TABLE if not exists " + quoteIdentifier(tableName)
                + " (_id INTEGER PRIMARY KEY,key TEXT,string TEXT,bool BIT,int INT,float FLOAT,long LONG);";
        return sql;
    }

    public static String dropTableSql(String tableName) {
        String sql = "DROP TABLE IF EXISTS " + quoteIdentifier(tableName);
        return sql;
    }

    public static String tableExistsSql(String tableName) {
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ="
                + DatabaseUtils.sqlEscapeString(String.valueOf(tableName));
        return sql;
    }

    private static String quoteIdentifier(String name) {
        // Doubles embedded quotes before wrapping, so my"t becomes "my""t".
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

}
