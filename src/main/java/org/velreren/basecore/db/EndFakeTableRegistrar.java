/*
 * Provides a table handler that registers itself with QiyiContentProvider under the name
 * end_fake_tbl as soon as it is constructed.
 */
package org.velreren.basecore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * <p>
 * 注册为 end_fake_tbl 的一个什么也不做的数据表处理。 
 * </p>
 *
 */
public class EndFakeTableRegistrar implements QiyiContentProvider.TableHandler {

	private Context context;
	
	public EndFakeTableRegistrar(Context context) {
		this.context = context;
		QiyiContentProvider.register(context, "end_fake_tbl", this);
	}
	@Override
	public void onCreate(SQLiteDatabase db, QiyiContentProvider.DatabaseHelper.TableCreator creator) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
			QiyiContentProvider.DatabaseHelper.TableCreator creator) {
	}

	/**
	 * Returns true unconditionally, and the create and upgrade hooks are empty, so this handler
	 * runs no statements on the database.
	 */
	@Override
	public boolean endRegister() {
		return true;
	}

	@Override
	public String getSelectionForUpdate(ContentValues params) {
		return null;
	}

	/**
	 * Returns an empty array rather than null, paired with the null selection above.
	 */
	@Override
	public String[] getSelectionArgsForUpdate(ContentValues params) {
		return new String[0];
	}

}
