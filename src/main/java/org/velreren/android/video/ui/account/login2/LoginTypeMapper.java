/*
 * Translates a login type number into another integer code through a switch. Most cases are fixed,
 * while types 6 and 9 depend on DeviceManager state read at call time.
 */
package org.velreren.android.video.ui.account.login2;

import com.iqiyi.passportsdk.mdevice.DeviceManager;

public class LoginTypeMapper {

    /**
     * 将登录类型转换为类型码
     */
    public static int mapLoginTypeToCode(int loginType) {
        int code;

        switch (loginType) {
            case 8:
                code = 2;
                break;
            case 2:
                code = 3;
                break;
            case 7:
                code = 4;
                break;
            case 12:
                code = 5;
                break;
            case 11:
                code = 6;
                break;
            case 10:
            case 1:
            case 5:
            case 4:
                code = 22;
                break;
            case 3:
                code = 18;
                break;
            case 15:
                code = 34;
                break;
            case 6:
                // Type 6 gives 25 only when the device token is exactly "1"; a null or any other
                // token gives 24.
                if ("1".equals(DeviceManager.getInstance().getToken())) {
                    code = 25;
                } else {
                    code = 24;
                }
                break;
            case 9:
                // Type 9 goes by device state: 2 gives 28, 3 gives 29, 4 gives 30, 1 or 5 gives
                // 24, and any other state, for example 0, gives 26.
                if (DeviceManager.getInstance().getState() == 2) {
                    code = 28;
                } else if (DeviceManager.getInstance().getState() == 3) {
                    code = 29;
                } else if (DeviceManager.getInstance().getState() != 1 && DeviceManager.getInstance().getState() != 5) {
                    code = DeviceManager.getInstance().getState() == 4 ? 30 : 26;
                } else {
                    code = 24;
                }
                break;
            case 13:
                code = 32;
                break;
            case 14:
                code = 33;
                break;
            case 16:
                code = 35;
                break;
            case 17:
                code = 36;
                break;
            // Unlisted login types get 3, the same code as type 2.
            default:
                code = 3;
        }

        return code;
    }
}
