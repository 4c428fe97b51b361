/*
 * Exposes the current SDK user to other components as a one-row cursor, and rebuilds a UserInfo
 * from such a cursor on the reading side. query flattens the user into the shared columns array by
 * fixed index, packing each membership's status and surplus into one comma-joined cell.
 * readUserFromCursor reads the same slots back by column name and splits those cells with
 * extractStatus and extractSurplus. loadCurrentUser drives the reading side by querying the
 * authority built from the app package name plus "qypassportsdk". The write operations change
 * nothing, so data only flows out through query.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PsdkContentProvider extends ContentProvider {
    /**
     * Formats the update_time cell that query writes, using a 24-hour pattern with seconds; the
     * reading side never parses it back.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * No setup happens at creation; query initializes the passport itself when needed.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * delete, insert and update change nothing and return 0 or null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) {
        return 0;
    }

    /**
     * Always returns a UserInfo: a blank one when the query throws, returns null, has no rows, or
     * fails while being read. Exceptions are printed and swallowed, only the first row is read,
     * and the cursor is closed in finally whether reading succeeds or not.
     */
    public static UserInfo loadCurrentUser() {
        UserInfo userInfo = new UserInfo();
        Cursor cursor = null;
        try {
            String packageName = PassportSdk.getContext().getPackageName();
            ContentResolver resolver = PassportSdk.getContext().getContentResolver();
            // The authority is the package name plus ".qypassportsdk", so the query reaches
            // whatever provider is registered under that authority for the calling app's package.
            Uri uri = Uri.parse("content://" + packageName + "." + "qypassportsdk");
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    userInfo = readUserFromCursor(cursor);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return userInfo;
    }

    /**
     * The arguments are ignored: the result always has every column and exactly one row describing
     * the current user.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns);

        // Triggers passport initialization, if it has not happened yet, before the current user is
        // read.
        if (!PassportSdk.isInitialized()) {
            PassportSdk.getUserDataStore().initPassport();
        }

        UserInfo userInfo = PassportSdk.getCurrentUser();
        String vipString = encodeVip(userInfo);

        // Cells default to null. Slots never assigned here stay null and are not read back; these
        // are 14 to 17 and the separate status and surplus columns of each membership.
        Object[] objects = new Object[columns.length];
        // Constant id, since there is only ever one row.
        objects[0] = 1;
        objects[1] = userInfo.getUserAccount();
        // Column 2 carries the packed "status,surplus" string for the main membership; for
        // example, status "1" and surplus "30" give "1,30".
        objects[2] = vipString;
        objects[3] = userInfo.getCurrentDayDownloadCount();
        objects[20] = userInfo.getAreaCode();
        objects[21] = userInfo.getLastIcon();
        UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
        // Without a login response, the user id, the cookie and all membership cells stay null.
        if (loginResponse != null) {
            objects[4] = loginResponse.getUserId();
            objects[5] = loginResponse.uname;
            objects[6] = loginResponse.cookie_qencry;
            objects[10] = loginResponse.icon;
            objects[18] = loginResponse.phone;
            objects[31] = loginResponse.area_code;
            objects[19] = loginResponse.activated;
            objects[23] = loginResponse.bind_type;
            objects[24] = loginResponse.birthday;
            objects[25] = loginResponse.accountType;
            objects[26] = loginResponse.city;
            objects[27] = loginResponse.email;
            objects[28] = loginResponse.gender;
            objects[29] = loginResponse.province;
            objects[30] = loginResponse.self_intro;
            if (loginResponse.vip != null) {
                objects[7] = loginResponse.vip.deadline;
                objects[11] = loginResponse.vip.code;
                objects[12] = loginResponse.vip.v_type;
                objects[13] = loginResponse.vip.type;
                objects[22] = loginResponse.vip.level;
            }
            if (loginResponse.tennisVip != null) {
                objects[32] = loginResponse.tennisVip.v_type;
                objects[33] = loginResponse.tennisVip.type;
                objects[36] = loginResponse.tennisVip.level;
                objects[37] = loginResponse.tennisVip.autoRenew;
                objects[38] = loginResponse.tennisVip.deadline;
                objects[39] = loginResponse.tennisVip.code;
                objects[40] = encodeTennisVip(loginResponse.tennisVip);
            }
            if (loginResponse.funVip != null) {
                objects[41] = loginResponse.funVip.v_type;
                objects[42] = loginResponse.funVip.type;
                objects[45] = loginResponse.funVip.level;
                objects[46] = loginResponse.funVip.autoRenew;
                objects[47] = loginResponse.funVip.deadline;
                objects[48] = loginResponse.funVip.code;
                objects[49] = encodeFunVip(loginResponse.funVip);
            }
            if (loginResponse.sportVip != null) {
                objects[50] = loginResponse.sportVip.v_type;
                objects[51] = loginResponse.sportVip.type;
                objects[54] = loginResponse.sportVip.level;
                objects[55] = loginResponse.sportVip.autoRenew;
                objects[56] = loginResponse.sportVip.deadline;
                objects[57] = loginResponse.sportVip.code;
                objects[58] = encodeSportVip(loginResponse.sportVip);
            }
        }

        // Stored as the enum ordinal, which readUserFromCursor maps back with values()[n], so the
        // order of the USER_STATUS constants must match on the writing and reading sides.
        objects[8] = userInfo.getUserStatus().ordinal();
        objects[9] = dateFormat.format(new Date(System.currentTimeMillis()));

        cursor.addRow(objects);
        return cursor;
    }

    /**
     * Always builds a login response and all four membership objects, even when their cells are
     * null, so a user read back here has non-null memberships that may hold null fields. The
     * cursor must already be positioned on a row. The cookie cell is used both as the auth value
     * and as cookie_qencry.
     */
    private static UserInfo readUserFromCursor(Cursor cursor) {
        UserInfo userInfo = new UserInfo();
        if (cursor != null) {
            userInfo.setAuth(cursor
                    .getString(cursor.getColumnIndex(columns[6])));
            userInfo.setAreaCode(cursor.getString(cursor.getColumnIndex(columns[20])));
            userInfo.setLastIcon(cursor.getString(cursor.getColumnIndex(columns[21])));
            userInfo.setUserAccount(cursor.getString(cursor.getColumnIndex(columns[1])));
            userInfo.setCurrentDayDownloadCount(cursor.getInt(cursor.getColumnIndex(columns[3])));
            // An ordinal outside USER_STATUS's range throws here; loadCurrentUser catches the
            // exception and returns the blank user instead.
            userInfo.setUserStatus(UserInfo.USER_STATUS.values()[cursor.getInt(cursor.getColumnIndex(columns[8]))]);

            UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
            userInfo.setLoginResponse(loginResponse);
            loginResponse.setUserId(cursor.getString(cursor.getColumnIndex(columns[4])));
            loginResponse.uname = cursor.getString(cursor.getColumnIndex(columns[5]));
            loginResponse.cookie_qencry = cursor.getString(cursor.getColumnIndex(columns[6]));
            loginResponse.icon = cursor.getString(cursor.getColumnIndex(columns[10]));
            loginResponse.phone = cursor.getString(cursor.getColumnIndex(columns[18]));
            loginResponse.area_code = cursor.getString(cursor.getColumnIndex(columns[31]));
            loginResponse.activated = cursor.getString(cursor.getColumnIndex(columns[19]));
            loginResponse.bind_type = cursor.getString(cursor.getColumnIndex(columns[23]));
            loginResponse.birthday = cursor.getString(cursor.getColumnIndex(columns[24]));
            loginResponse.accountType = cursor.getString(cursor.getColumnIndex(columns[25]));
            loginResponse.city = cursor.getString(cursor.getColumnIndex(columns[26]));
            loginResponse.email = cursor.getString(cursor.getColumnIndex(columns[27]));
            loginResponse.gender = cursor.getString(cursor.getColumnIndex(columns[28]));
            loginResponse.province = cursor.getString(cursor.getColumnIndex(columns[29]));
            loginResponse.self_intro = cursor.getString(cursor.getColumnIndex(columns[30]));

            loginResponse.vip = new UserInfo.Vip();
            loginResponse.vip.deadline = cursor.getString(cursor.getColumnIndex(columns[7]));
            loginResponse.vip.code = cursor.getString(cursor.getColumnIndex(columns[11]));
            loginResponse.vip.v_type = cursor.getString(cursor.getColumnIndex(columns[12]));
            loginResponse.vip.type = cursor.getString(cursor.getColumnIndex(columns[13]));
            // Status and surplus are split from the packed column 2, not read from the vipstatus
            // and surplus columns.
            loginResponse.vip.status = extractStatus(cursor.getString(cursor.getColumnIndex(columns[2])));
            loginResponse.vip.surplus = extractSurplus(cursor.getString(cursor.getColumnIndex(columns[2])));
            loginResponse.vip.level = cursor.getString(cursor.getColumnIndex(columns[22]));

            loginResponse.tennisVip = new UserInfo.TennisVip();
            loginResponse.tennisVip.v_type = cursor.getString(cursor.getColumnIndex(columns[32]));
            loginResponse.tennisVip.type = cursor.getString(cursor.getColumnIndex(columns[33]));
            // The tennis, fun and sport memberships split their packed cells 40, 49 and 58 in the
            // same way.
            loginResponse.tennisVip.status = extractStatus(cursor.getString(cursor.getColumnIndex(columns[40])));
            loginResponse.tennisVip.surplus = extractSurplus(cursor.getString(cursor.getColumnIndex(columns[40])));
            loginResponse.tennisVip.level = cursor.getString(cursor.getColumnIndex(columns[36]));
            loginResponse.tennisVip.autoRenew = cursor.getString(cursor.getColumnIndex(columns[37]));
            loginResponse.tennisVip.deadline = cursor.getString(cursor.getColumnIndex(columns[38]));
            loginResponse.tennisVip.code = cursor.getString(cursor.getColumnIndex(columns[39]));

            loginResponse.funVip = new UserInfo.FunVip();
            loginResponse.funVip.v_type = cursor.getString(cursor.getColumnIndex(columns[41]));
            loginResponse.funVip.type = cursor.getString(cursor.getColumnIndex(columns[42]));
            loginResponse.funVip.status = extractStatus(cursor.getString(cursor.getColumnIndex(columns[49])));
            loginResponse.funVip.surplus = extractSurplus(cursor.getString(cursor.getColumnIndex(columns[49])));
            loginResponse.funVip.level = cursor.getString(cursor.getColumnIndex(columns[45]));
            loginResponse.funVip.autoRenew = cursor.getString(cursor.getColumnIndex(columns[46]));
            loginResponse.funVip.deadline = cursor.getString(cursor.getColumnIndex(columns[47]));
            loginResponse.funVip.code = cursor.getString(cursor.getColumnIndex(columns[48]));

            loginResponse.sportVip = new UserInfo.SportVip();
            loginResponse.sportVip.v_type = cursor.getString(cursor.getColumnIndex(columns[50]));
            loginResponse.sportVip.type = cursor.getString(cursor.getColumnIndex(columns[51]));
            loginResponse.sportVip.status = extractStatus(cursor.getString(cursor.getColumnIndex(columns[58])));
            loginResponse.sportVip.surplus = extractSurplus(cursor.getString(cursor.getColumnIndex(columns[58])));
            loginResponse.sportVip.level = cursor.getString(cursor.getColumnIndex(columns[54]));
            loginResponse.sportVip.autoRenew = cursor.getString(cursor.getColumnIndex(columns[55]));
            loginResponse.sportVip.deadline = cursor.getString(cursor.getColumnIndex(columns[56]));
            loginResponse.sportVip.code = cursor.getString(cursor.getColumnIndex(columns[57]));
        }

        return userInfo;
    }

    /**
     * Shared schema for both sides. query writes by array index and readUserFromCursor reads by
     * these names at hard-coded indexes, so inserting an entry shifts every later index and both
     * methods must be updated together.
     */
    protected static final String[] columns = new String[] { "id",
            "userAccount", "userPwd", "currentDayDownloadCount", "uid",
            "uname", "cookie_qencry", "deadline", "is_login", "update_time",
            "icon", "vip_code", "vip_type", "type", "vipstatus", "surplus",
            "etc1", "etc2", "phone", "activated", "mLastAreaCode", "mLastIcon",
            "vip_level", "bind_type", "birthday", "accountType", "city",
            "email", "gender", "province", "self_intro", "area_code",

            "tennis_vip_type", "tennis_type",
            "tennis_vip_status", "tennis_surplus", "tennis_vip_level",
            "tennis_vip_autoRenew", "tennis_vip_deadline", "tennis_vip_code",
            "tennisPwd",

            "fun_vip_type", "fun_type", "fun_vip_status", "fun_surplus",
            "fun_vip_level", "fun_vip_autoRenew", "fun_vip_deadline",
            "fun_vip_code", "funPwd",

            "sport_vip_type", "sport_type", "sport_vip_status", "sport_surplus",
            "sport_vip_level",  "sport_vip_autoRenew", "sport_vip_deadline",
            "sport_vip_code", "sportsPwd" };

    /**
     * Returns the text before the first comma, or "" when the input is empty, has no comma, or
     * starts with a comma; for example, "1,30" gives "1", ",30" gives "" and "1" gives "".
     */
    private static String extractStatus(String vip) {
        String sort;
        try {
            sort = StringUtils.isEmpty(vip) ? "" : vip.indexOf(",") > 0 ? vip.substring(0, vip.indexOf(",")) : "";
        } catch (Exception e) {
            sort = "";
        }

        return sort;
    }

    /**
     * Returns the text after the first comma, under the same comma rule as extractStatus: "1,30"
     * gives "30", "1," gives "", and ",30" gives "" because a leading comma is rejected.
     */
    private static String extractSurplus(String vip) {
        String surplus;
        try {
            surplus = StringUtils.isEmpty(vip) ? "" : vip.indexOf(",") > 0 && vip.indexOf(",") < vip.length() ? vip
                    .substring(vip.indexOf(",") + 1) : "";
        } catch (Exception e) {
            surplus = "";
        }

        return surplus;
    }

    /**
     * Returns "" when the user has no login response or main membership, or when status and
     * surplus are both empty. Otherwise it joins status and surplus with a comma, the form that
     * extractStatus and extractSurplus split.
     */
    private static String encodeVip(UserInfo user) {
        String epuVip = "";
        if (user.getLoginResponse() != null && user.getLoginResponse().vip != null) {
            String status = user.getLoginResponse().vip.status;
            String expireTime = user.getLoginResponse().vip.surplus;
            epuVip = StringUtils.isEmpty(status) && StringUtils.isEmpty(expireTime) ? "" : status + "," + expireTime;
        }
        return epuVip;
    }

    /**
     * Uses the same packing as encodeVip; query calls it only after checking that tennisVip is not
     * null.
     */
    private static String encodeTennisVip(UserInfo.TennisVip vip) {
        String status = vip.status;
        String expireTime = vip.surplus;
        String tennisVipJson = StringUtils.isEmpty(status) && StringUtils.isEmpty(expireTime) ? "" : status + "," + expireTime;
        return tennisVipJson;
    }

    /**
     * Uses the same packing as encodeVip, for a funVip that query has already checked for null.
     */
    private static String encodeFunVip(UserInfo.FunVip vip) {
        String status = vip.status;
        String expireTime = vip.surplus;
        String funVipJson = StringUtils.isEmpty(status) && StringUtils.isEmpty(expireTime) ? "" : status + "," + expireTime;
        return funVipJson;
    }

    /**
     * Uses the same packing as encodeVip, for a sportVip that query has already checked for null.
     */
    private static String encodeSportVip(UserInfo.SportVip vip) {
        String status = vip.status;
        String expireTime = vip.surplus;
        String sportVipJson = StringUtils.isEmpty(status) && StringUtils.isEmpty(expireTime) ? "" : status + "," + expireTime;
        return sportVipJson;
    }

}
