/*
 * Plain passport account fields; every string defaults to empty rather than null.
 */
package com.norvabex.player.mctoplayer;

public class MctoPlayerUserInfo {
    public String passport_id = "";
    public String passport_cookie = "";
    public int user_type;
    public String user_mail = "";
    public String extend_info = "";
}
