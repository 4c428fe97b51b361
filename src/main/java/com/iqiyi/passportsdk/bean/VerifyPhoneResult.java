package com.iqiyi.passportsdk.bean;

/**
 * What the server says about a phone that is being verified or bound.
 */
public class VerifyPhoneResult {
    /**
     * status and subType are filled as copies of accountStatus and bindStatus.
     */
    public int status;
    public int subType;
    public int accountStatus;
    public int bindStatus;
    public int pwdStatus;
    public String boundPhone;
    public String newPhone;
    public String maskedPhone;
    /**
     * The last four characters of the new phone, or the whole phone if it is shorter.
     */
    public String phoneSuffix;
}
