/*
 * Stores one user's login record in the "user_tbl" table behind QiyiContentProvider and reads it
 * back as a UserInfo. The constructor registers the class as the table's handler, so the provider
 * calls onCreate or onUpgrade to build or migrate the schema, and getSelectionForUpdate and
 * getSelectionArgsForUpdate to match a row by account. saveOrUpdate flattens a UserInfo through
 * user2ContentValues, and getLatestActiveUser rebuilds one through cursor2User from the most
 * recently updated row. Both directions address columns by position in TABLE_COLUMNS, pack each
 * vip tier's status and surplus into one column, and pass account, phone and email through
 * AesUtils, decoding them only for rows whose data version is 980.
 */
package com.iqiyi.vr.common.passport;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.crypto.AesUtils;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.utils.StringUtils;

public class UserRecordOperator implements QiyiContentProvider.TableHandler {
    protected static final String TAG = UserRecordOperator.class.getSimpleName();

    /**
     * Data-format marker. cursor2User compares stored rows against this constant directly, not
     * against the DB_DATA_VERSION alias below.
     */
    private static final int DB_DATA_VERSION_980 = 980;

    /**
     * Written into every saved row's dbDataVersion column and onto the UserInfo itself by
     * user2ContentValues.
     */
    private static final int DB_DATA_VERSION = DB_DATA_VERSION_980;

    private static final String TABLE_NAME = "user_tbl";

    /**
     * Every other part of the class names columns by index into this array: the schema builder,
     * onUpgrade, and both mapping methods. Inserting or reordering an entry shifts every later
     * index. Indexes run 0 to 51, so the table has 52 columns.
     */
    private static final String[] TABLE_COLUMNS = new String[]{
            "id",
            "userAccount",
            "userPwd",
            "currentDayDownloadCount",
            "uid",
            "uname",
            "cookie_qencry",
            "deadline",
            "is_login",
            "update_time",
            "icon",
            "vip_code",
            "vip_type",
            "type",
            "vipstatus",
            "surplus",
            "etc1",
            "etc2",
            "phone",
            "area_code",
            "vip_level",
            "email",
            "autoRenew",
            "tennis_vip_type",
            "tennis_type",
            "tennis_vip_status",
            "tennis_surplus",
            "tennis_vip_level",
            "tennis_vip_autoRenew",
            "tennis_vip_deadline",
            "tennis_vip_code",
            "tennisPwd",
            "gender",
            "fun_vip_type",
            "fun_type",
            "fun_vip_status",
            "fun_surplus",
            "fun_vip_level",
            "fun_vip_autoRenew",
            "fun_vip_deadline",
            "fun_vip_code",
            "funPwd",
            "sport_vip_type",
            "sport_type",
            "sport_vip_status",
            "sport_surplus",
            "sport_vip_level",
            "sport_vip_autoRenew",
            "sport_vip_deadline",
            "sport_vip_code",
            "sportPwd",
            "dbDataVersion"
    };
    /**
     * Full schema used only for fresh installs through onCreate. Existing databases reach the same
     * column set through the incremental ALTERs in onUpgrade instead.
     */
    private static final String CREATE_TABLE_SQL;

    static {
        StringBuffer sql = new StringBuffer();
        // Column types follow index order. id is an integer primary key; currentDayDownloadCount,
        // is_login and dbDataVersion are integer; update_time is datetime; all others are text.
        // Each append must stay paired with the matching TABLE_COLUMNS index.
        sql.append("create table ").append(TABLE_NAME).append("(")
                .append(TABLE_COLUMNS[0]).append(" integer primary key, ")

                .append(TABLE_COLUMNS[1]).append(" text, ")
                .append(TABLE_COLUMNS[2]).append(" text, ")
                .append(TABLE_COLUMNS[3]).append(" integer, ")
                .append(TABLE_COLUMNS[4]).append(" text, ")
                .append(TABLE_COLUMNS[5]).append(" text, ")
                .append(TABLE_COLUMNS[6]).append(" text,")
                .append(TABLE_COLUMNS[7]).append(" text,")
                .append(TABLE_COLUMNS[8]).append(" integer, ")
                .append(TABLE_COLUMNS[9]).append(" datetime,")
                .append(TABLE_COLUMNS[10]).append(" text,")
                .append(TABLE_COLUMNS[11]).append(" text,")
                .append(TABLE_COLUMNS[12]).append(" text,")
                .append(TABLE_COLUMNS[13]).append(" text,")
                .append(TABLE_COLUMNS[14]).append(" text,")
                .append(TABLE_COLUMNS[15]).append(" text,")
                .append(TABLE_COLUMNS[16]).append(" text,")
                .append(TABLE_COLUMNS[17]).append(" text,")
                .append(TABLE_COLUMNS[18]).append(" text,")
                .append(TABLE_COLUMNS[19]).append(" text,")
                .append(TABLE_COLUMNS[20]).append(" text,")
                .append(TABLE_COLUMNS[21]).append(" text,")
                .append(TABLE_COLUMNS[22]).append(" text,")
                .append(TABLE_COLUMNS[23]).append(" text,")
                .append(TABLE_COLUMNS[24]).append(" text,")
                .append(TABLE_COLUMNS[25]).append(" text,")
                .append(TABLE_COLUMNS[26]).append(" text,")
                .append(TABLE_COLUMNS[27]).append(" text,")
                .append(TABLE_COLUMNS[28]).append(" text,")
                .append(TABLE_COLUMNS[29]).append(" text,")
                .append(TABLE_COLUMNS[30]).append(" text,")
                .append(TABLE_COLUMNS[31]).append(" text,")
                .append(TABLE_COLUMNS[32]).append(" text,")
                .append(TABLE_COLUMNS[33]).append(" text,")
                .append(TABLE_COLUMNS[34]).append(" text,")
                .append(TABLE_COLUMNS[35]).append(" text,")
                .append(TABLE_COLUMNS[36]).append(" text,")
                .append(TABLE_COLUMNS[37]).append(" text,")
                .append(TABLE_COLUMNS[38]).append(" text,")
                .append(TABLE_COLUMNS[39]).append(" text,")
                .append(TABLE_COLUMNS[40]).append(" text,")
                .append(TABLE_COLUMNS[41]).append(" text,")
                .append(TABLE_COLUMNS[42]).append(" text,")
                .append(TABLE_COLUMNS[43]).append(" text,")
                .append(TABLE_COLUMNS[44]).append(" text,")
                .append(TABLE_COLUMNS[45]).append(" text,")
                .append(TABLE_COLUMNS[46]).append(" text,")
                .append(TABLE_COLUMNS[47]).append(" text,")
                .append(TABLE_COLUMNS[48]).append(" text,")
                .append(TABLE_COLUMNS[49]).append(" text,")
                .append(TABLE_COLUMNS[50]).append(" text,")
                .append(TABLE_COLUMNS[51]).append(" integer);");
        CREATE_TABLE_SQL = sql.toString();
    }

    /**
     * Used only to reach the ContentResolver, which runs every read and write against the provider
     * URI for this table.
     */
    private final Context mContext;

    public UserRecordOperator(Context context) {
        mContext = context;
        // Registration hands this handler to the provider under TABLE_NAME. From then on the
        // provider can call back into onCreate, onUpgrade and the update-selection methods.
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    /**
     * Returns the row with the greatest update_time, mapped by cursor2User. It never returns null:
     * if there is no row, or the query or mapping fails, the caller gets a freshly constructed,
     * empty UserInfo.
     */
    public UserInfo getLatestActiveUser() {
        UserInfo userInfo = new UserInfo();
        Cursor cursor = null;
        try {
            // "limit 1" is appended to the sort-order argument, so only the single newest row by
            // update_time is requested.
            cursor = mContext.getContentResolver().query(
                    QiyiContentProvider.createUri(TABLE_NAME),
                    TABLE_COLUMNS,
                    null,
                    null,
                    TABLE_COLUMNS[9] + " desc limit 1"
            );
        } catch (Throwable throwable) {
            // A failed query leaves cursor null, which skips the mapping block and returns the
            // blank UserInfo.
            throwable.printStackTrace();
        }
        if (cursor != null) {
            try {
                // Only the first row is read. Together with the fixed id written on save, at most
                // one record is expected.
                if (cursor.moveToNext()) {
                    userInfo = cursor2User(cursor);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even when cursor2User throws partway
                // through.
                cursor.close();
            }
        }
        return userInfo;
    }

    /**
     * Returns the row id parsed from the URI that the provider's insert returns. The result is -1
     * when user is null or when the insert or parse throws. Whether an existing row is replaced is
     * decided by the provider, using the selection supplied by getSelectionForUpdate.
     */
    public long saveOrUpdate(UserInfo user) {
        long retList = -1;

        if (user != null) {
            try {
                // ContentUris.parseId reads the last path segment of the returned URI as a long. A
                // null URI or a non-numeric segment throws, the exception is caught, and retList
                // stays -1.
                retList = ContentUris.parseId(mContext.getContentResolver().insert(
                        QiyiContentProvider.createUri(TABLE_NAME), user2ContentValues(user)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log(TAG, "ret result is : ", retList);
        }
        return retList;
    }

    /**
     * Builds the column values for one save. A null user yields an empty ContentValues.
     */
    protected ContentValues user2ContentValues(UserInfo user) {
        ContentValues values = new ContentValues();
        if (user != null) {
            // This sets the version on the caller's UserInfo as well as in the row, so the passed
            // object is changed by saving it.
            user.setDbDataVersion(DB_DATA_VERSION);
            values.put(TABLE_COLUMNS[51], user.getDbDataVersion());
            // The primary key is always 1, so every save targets the same single row.
            values.put(TABLE_COLUMNS[0], 1);
            // account, phone and email are stored encoded; fall back to the raw value if encoding yields nothing
            String enAccount = user.getUserAccount();
            if (!TextUtils.isEmpty(enAccount)) {
                // A non-empty account is replaced by its AesUtils.encrypt result unless that
                // result is empty. The stored value is therefore either encoded or raw, and the
                // version check in cursor2User decides which way it is read back.
                String tmpAccount = AesUtils.encrypt(enAccount);
                if (!TextUtils.isEmpty(tmpAccount)) {
                    enAccount = tmpAccount;
                }
            }
            values.put(TABLE_COLUMNS[1], enAccount);
            // Set first from lastIcon. When a login response is present, its icon overwrites this
            // same column further down.
            values.put(TABLE_COLUMNS[10], user.getLastIcon());
            values.put(TABLE_COLUMNS[19], user.getAreaCode());
            // Each tier's status and surplus are joined into one string. They go into userPwd for
            // the main vip and into tennisPwd, funPwd and sportPwd for the other tiers.
            values.put(TABLE_COLUMNS[2], setStatusAndSurplus(user));
            values.put(TABLE_COLUMNS[31], setTennisStatusAndSurplus(user));
            values.put(TABLE_COLUMNS[41], setFunStatusAndSurplus(user));
            values.put(TABLE_COLUMNS[50], setSportStatusAndSurplus(user));
            values.put(TABLE_COLUMNS[3], user.getCurrentDayDownloadCount());
            // Without a login response, the uid, name, cookie, contact and all vip detail columns
            // are left out of the values.
            if (user.getLoginResponse() != null) {
                values.put(TABLE_COLUMNS[4], user.getLoginResponse().getUserId());
                values.put(TABLE_COLUMNS[5], user.getLoginResponse().uname);
                values.put(TABLE_COLUMNS[6], user.getLoginResponse().cookie_qencry);
                values.put(TABLE_COLUMNS[10], user.getLoginResponse().icon);
                values.put(TABLE_COLUMNS[32], user.getLoginResponse().gender);
                String enPhone = user.getLoginResponse().phone;
                if (!TextUtils.isEmpty(enPhone)) {
                    String tmpPhone = AesUtils.encrypt(enPhone);
                    if (!TextUtils.isEmpty(tmpPhone)) {
                        enPhone = tmpPhone;
                    }
                }
                values.put(TABLE_COLUMNS[18], enPhone);
                String enEmail = user.getLoginResponse().email;
                if (!TextUtils.isEmpty(enEmail)) {
                    String tmpEmail = AesUtils.encrypt(enEmail);
                    if (!TextUtils.isEmpty(tmpEmail)) {
                        enEmail = tmpEmail;
                    }
                }
                values.put(TABLE_COLUMNS[21], enEmail);

                // Each vip tier is copied only when its object exists. A missing tier leaves those
                // columns out of this ContentValues.
                if (user.getLoginResponse().vip != null) {
                    values.put(TABLE_COLUMNS[7], user.getLoginResponse().vip.deadline);
                    values.put(TABLE_COLUMNS[11], user.getLoginResponse().vip.code);
                    values.put(TABLE_COLUMNS[12], user.getLoginResponse().vip.v_type);
                    values.put(TABLE_COLUMNS[13], user.getLoginResponse().vip.type);
                    values.put(TABLE_COLUMNS[20], user.getLoginResponse().vip.level);
                    values.put(TABLE_COLUMNS[22], user.getLoginResponse().vip.autoRenew);
                }
                if (user.getLoginResponse().tennisVip != null) {
                    values.put(TABLE_COLUMNS[23], user.getLoginResponse().tennisVip.v_type);
                    values.put(TABLE_COLUMNS[24], user.getLoginResponse().tennisVip.type);
                    values.put(TABLE_COLUMNS[27], user.getLoginResponse().tennisVip.level);
                    values.put(TABLE_COLUMNS[28], user.getLoginResponse().tennisVip.autoRenew);
                    values.put(TABLE_COLUMNS[29], user.getLoginResponse().tennisVip.deadline);
                    values.put(TABLE_COLUMNS[30], user.getLoginResponse().tennisVip.code);
                }
                if (user.getLoginResponse().funVip != null) {
                    values.put(TABLE_COLUMNS[33], user.getLoginResponse().funVip.v_type);
                    values.put(TABLE_COLUMNS[34], user.getLoginResponse().funVip.type);
                    values.put(TABLE_COLUMNS[37], user.getLoginResponse().funVip.level);
                    values.put(TABLE_COLUMNS[38], user.getLoginResponse().funVip.autoRenew);
                    values.put(TABLE_COLUMNS[39], user.getLoginResponse().funVip.deadline);
                    values.put(TABLE_COLUMNS[40], user.getLoginResponse().funVip.code);
                }
                if (user.getLoginResponse().sportVip != null) {
                    values.put(TABLE_COLUMNS[42], user.getLoginResponse().sportVip.v_type);
                    values.put(TABLE_COLUMNS[43], user.getLoginResponse().sportVip.type);
                    values.put(TABLE_COLUMNS[46], user.getLoginResponse().sportVip.level);
                    values.put(TABLE_COLUMNS[47], user.getLoginResponse().sportVip.autoRenew);
                    values.put(TABLE_COLUMNS[48], user.getLoginResponse().sportVip.deadline);
                    values.put(TABLE_COLUMNS[49], user.getLoginResponse().sportVip.code);
                }
            }
            // The enum's ordinal is stored, and cursor2User indexes USER_STATUS.values() with it.
            // Reordering or inserting enum constants would therefore map old rows to different
            // statuses.
            values.put(TABLE_COLUMNS[8], user.getUserStatus().ordinal());
            // The fixed-width, zero-padded pattern makes string order match time order.
            // getLatestActiveUser relies on this when it sorts update_time descending. For
            // example, "2019-03-05 09:00:00" sorts after "2019-03-04 23:59:59". The formatter uses
            // the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(new Date());
            values.put(TABLE_COLUMNS[9], date);
        }
        return values;
    }

    /**
     * Maps the cursor's current row into a new UserInfo by looking up each column by name. The
     * caller must have already moved the cursor onto a row.
     */
    protected UserInfo cursor2User(Cursor cursor) {
        UserInfo user = new UserInfo();
        if (cursor != null) {
            // A NULL stored value in this column is read through getInt rather than as a string.
            int dbDataVersion = cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[51]));
            // Only rows whose stored version equals DB_DATA_VERSION_980 are decoded with AesUtils.decrypt;
            // rows written with any other version, including 0 from a column added by onUpgrade,
            // are passed through as stored. Changing DB_DATA_VERSION without also handling 980
            // here would leave older encoded rows undecoded.
            user.setDbDataVersion(dbDataVersion);
            DebugLog.debug(TAG, "dbDataVersion:" + dbDataVersion);
            String tmpAccount = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1]));
            // The same guard is repeated for phone and email. Each field is decoded only when the
            // version matches and the stored text is non-empty, and a decrypt that returns empty
            // keeps the stored text.
            if (dbDataVersion == DB_DATA_VERSION_980 && !TextUtils.isEmpty(tmpAccount)) {
                String deAccount = AesUtils.decrypt(tmpAccount);
                if (!TextUtils.isEmpty(deAccount)) {
                    tmpAccount = deAccount;
                }
            }
            user.setUserAccount(tmpAccount);
            user.setLastIcon(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[10])));
            user.setAreaCode(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[19])));
            user.setCurrentDayDownloadCount((cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[3]))));
            // The stored integer is used directly as an index into the enum's values array.
            user.setUserStatus(UserInfo.USER_STATUS.values()[
                    cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[8]))]);

            // The login response and all four vip objects are always created here. Callers
            // therefore get non-null objects even when the row holds only NULLs.
            user.setLoginResponse(new UserInfo.LoginResponse());
            user.getLoginResponse().setUserId(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[4])));
            user.getLoginResponse().uname = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[5]));
            user.getLoginResponse().cookie_qencry = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[6]));
            user.getLoginResponse().icon = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[10]));
            user.getLoginResponse().gender = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[32]));
            // area_code is filled from the same column as the UserInfo-level area code set above.
            user.getLoginResponse().area_code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[19]));
            String tmpPhone = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[18]));
            if (dbDataVersion == DB_DATA_VERSION_980 && !TextUtils.isEmpty(tmpPhone)) {
                String dePhone = AesUtils.decrypt(tmpPhone);
                if (!TextUtils.isEmpty(dePhone)) {
                    tmpPhone = dePhone;
                }
            }
            user.getLoginResponse().phone = tmpPhone;
            String tmpEmail = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[21]));
            if (dbDataVersion == DB_DATA_VERSION_980 && !TextUtils.isEmpty(tmpEmail)) {
                String deEmail = AesUtils.decrypt(tmpEmail);
                if (!TextUtils.isEmpty(deEmail)) {
                    tmpEmail = deEmail;
                }
            }
            user.getLoginResponse().email = tmpEmail;

            user.getLoginResponse().vip = new UserInfo.Vip();
            user.getLoginResponse().vip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[7]));
            user.getLoginResponse().vip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[11]));
            user.getLoginResponse().vip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[12]));
            user.getLoginResponse().vip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[13]));
            user.getLoginResponse().vip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[20]));
            user.getLoginResponse().vip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[22]));
            // Status and surplus come from splitting the single combined column on its first
            // comma.
            user.getLoginResponse().vip.status = getVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2])));
            user.getLoginResponse().vip.surplus = getVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2])));
            user.getLoginResponse().tennisVip = new UserInfo.TennisVip();
            user.getLoginResponse().tennisVip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[23]));
            user.getLoginResponse().tennisVip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[24]));
            user.getLoginResponse().tennisVip.status = getVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[31])));
            user.getLoginResponse().tennisVip.surplus = getVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[31])));
            user.getLoginResponse().tennisVip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[27]));
            user.getLoginResponse().tennisVip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[28]));
            user.getLoginResponse().tennisVip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[29]));
            user.getLoginResponse().tennisVip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[30]));

            user.getLoginResponse().funVip = new UserInfo.FunVip();
            user.getLoginResponse().funVip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[33]));
            user.getLoginResponse().funVip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[34]));
            user.getLoginResponse().funVip.status = getVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[41])));
            user.getLoginResponse().funVip.surplus = getVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[41])));
            user.getLoginResponse().funVip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[37]));
            user.getLoginResponse().funVip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[38]));
            user.getLoginResponse().funVip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[39]));
            user.getLoginResponse().funVip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[40]));

            user.getLoginResponse().sportVip = new UserInfo.SportVip();
            user.getLoginResponse().sportVip.v_type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[42]));
            user.getLoginResponse().sportVip.type = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[43]));
            user.getLoginResponse().sportVip.status = getVipStatus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[50])));
            user.getLoginResponse().sportVip.surplus = getVipSurplus(cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[50])));
            user.getLoginResponse().sportVip.level = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[46]));
            user.getLoginResponse().sportVip.autoRenew = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[47]));
            user.getLoginResponse().sportVip.deadline = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[48]));
            user.getLoginResponse().sportVip.code = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[49]));
        }
        return user;
    }


    // status and surplus are stored together as "status,surplus"
    private static String getVipStatus(String oldValue) {
        // Returns the text before the first comma. For "1,30", indexOf gives 1, so the result is
        // "1". Input with no comma, or with the comma at position 0 such as ",30", gives "".
        String result = "";
        try {
            if (StringUtils.isEmpty(oldValue)) {
                result = "";
            } else if (oldValue.indexOf(",") > 0) {
                result = oldValue.substring(0, oldValue.indexOf(","));
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    private static String getVipSurplus(String oldValue) {
        // Returns the text after the first comma. For "1,30" the result is "30", and for "1," it
        // is "". Input with no comma, or starting with a comma, gives "".
        String result = "";
        try {
            if (StringUtils.isEmpty(oldValue)) {
                result = "";
            } else if (oldValue.indexOf(",") > 0 && oldValue.indexOf(",") < oldValue.length()) {
                result = oldValue.substring(oldValue.indexOf(",") + 1);
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Packs the main vip's status and surplus for the userPwd column. The result is "" when there
     * is no login response, no vip, or both parts are empty.
     */
    private static String setStatusAndSurplus(UserInfo userInfo) {
        String result = "";
        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null) {
            String status = userInfo.getLoginResponse().vip.status;
            String surplus = userInfo.getLoginResponse().vip.surplus;
            if (StringUtils.isEmpty(status) && StringUtils.isEmpty(surplus)) {
                result = "";
            } else {
                // Java concatenation writes a null part as the text "null". For example, status
                // "1" with surplus null is stored as "1,null", which getVipSurplus reads back as
                // "null".
                result = status + "," + surplus;
            }
        }
        return result;
    }

    /**
     * Same packing as setStatusAndSurplus, applied to tennisVip for the tennisPwd column.
     */
    private static String setTennisStatusAndSurplus(UserInfo userInfo) {
        String result = "";
        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null) {
            String status = userInfo.getLoginResponse().tennisVip.status;
            String surplus = userInfo.getLoginResponse().tennisVip.surplus;
            if (StringUtils.isEmpty(status) && StringUtils.isEmpty(surplus)) {
                result = "";
            } else {
                result = status + "," + surplus;
            }
        }
        return result;
    }

    /**
     * Same packing, applied to funVip for the funPwd column.
     */
    private static String setFunStatusAndSurplus(UserInfo userInfo) {
        String result = "";
        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null) {
            String status = userInfo.getLoginResponse().funVip.status;
            String surplus = userInfo.getLoginResponse().funVip.surplus;
            if (StringUtils.isEmpty(status) && StringUtils.isEmpty(surplus)) {
                result = "";
            } else {
                result = status + "," + surplus;
            }
        }
        return result;
    }

    /**
     * Same packing, applied to sportVip for the sportPwd column.
     */
    private static String setSportStatusAndSurplus(UserInfo userInfo) {
        String result = "";
        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null) {
            String status = userInfo.getLoginResponse().sportVip.status;
            String surplus = userInfo.getLoginResponse().sportVip.surplus;
            if (StringUtils.isEmpty(status) && StringUtils.isEmpty(surplus)) {
                result = "";
            } else {
                result = status + "," + surplus;
            }
        }
        return result;
    }

    /**
     * The provider matches an existing row by account for updates, not by id.
     */
    @Override
    public String getSelectionForUpdate(ContentValues contentValues) {
        return TABLE_COLUMNS[1] + " = ?";
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues contentValues) {
        // The argument is the userAccount value from the same ContentValues, so the comparison
        // uses the encoded form written by user2ContentValues. A null account becomes the literal
        // string "null" through String.valueOf.
        return new String[]{String.valueOf(contentValues.get(TABLE_COLUMNS[1]))};
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    /**
     * Applies every schema step whose threshold is at or above oldVersion, in ascending order, so
     * one call can bring an old database fully current. For example, oldVersion 72 skips the first
     * four blocks and runs only the 73 and 86 blocks. newVersion is only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion, QiyiContentProvider.DatabaseHelper.TableCreator helper) {
        DebugLog.log(TAG, "oldVersion is: ", oldVersion, "new Version is: " + newVersion);
        // Each block is wrapped in its own try. A failing ALTER is logged and the next block still
        // runs.
        if (oldVersion <= 50) {
            try {
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[18] + " text");
            } catch (Exception e) {
                DebugLog.error(TAG, "alter table", TABLE_NAME, " error!");
            }
        }
        if (oldVersion <= 51) {
            try {
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[19] + " text");
            } catch (Exception e) {
                DebugLog.error(TAG, "alter table", TABLE_NAME, " error!");
            }
        }
        if (oldVersion <= 64) {
            try {
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[20] + " text");
            } catch (Exception e) {
                DebugLog.error(TAG, "alter table", TABLE_NAME, " error!");
            }
        }
        // Within a multi-statement block, a failure on one ALTER skips the remaining statements of
        // that block, because they share a single try.
        if (oldVersion <= 71) {
            try {
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[21] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[22] + " text");
            } catch (Exception e) {
                DebugLog.error(TAG, "alter table", TABLE_NAME, " error!");
            }
        }
        if (oldVersion <= 73) {
            try {
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[23] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[24] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[25] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[26] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[27] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[28] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[29] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[30] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[31] + " text");
            } catch (Exception e) {
                DebugLog.error(TAG, "alter table", TABLE_NAME, " error!");
            }
        }
        if (oldVersion <= 86) {
            try {
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[32] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[33] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[34] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[35] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[36] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[37] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[38] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[39] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[40] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[41] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[42] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[43] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[44] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[45] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[46] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[47] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[48] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[49] + " text");
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[50] + " text");
                // The version column is added last and as integer. Rows that existed before this
                // upgrade have no value in it, so cursor2User does not decode their account, phone
                // or email.
                helper.execSQL(sqLiteDatabase, "alter table " + TABLE_NAME + " add column " + TABLE_COLUMNS[51] + " integer");
            } catch (Exception e) {
                DebugLog.error(TAG, "alter table for dbDataVersion", TABLE_NAME, " error!");
            }
        }
    }

    /**
     * Runs the full CREATE_TABLE_SQL. A newly created table already has every column, so the
     * onUpgrade steps are not needed for it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, QiyiContentProvider.DatabaseHelper.TableCreator helper) {
        helper.execSQL(sqLiteDatabase, CREATE_TABLE_SQL);
    }
}
