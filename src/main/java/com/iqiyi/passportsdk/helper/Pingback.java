/*
 * Builds analytics pingback URLs for passport screens and hands them to the user data store for
 * sending. The public helpers compose an rseat or rpage and pass a fixed base URL to sendPingback.
 * sendPingback adds device, user, version, VIP and locale fields read from PassportSdk and
 * LoginManager. sendQuickLoginClick picks its names from LoginManager's poll count, while
 * getVipCode and getModeCode turn the current user and config into short codes.
 */
package com.iqiyi.passportsdk.helper;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

public class Pingback {

  /**
   * Joins "psprt" and each non-null item with underscores, then drops the trailing underscore.
   * Items ("a", null, "b") give "psprt_a_b", and no items give "psprt".
   */
  public static void sendPsprt(String rpage, String... items) {
    StringBuilder rseat = new StringBuilder(100);
    rseat.append("psprt").append("_");
    for (String item : items) {
      if(item != null) {
        rseat.append(item).append("_");
      }
    }
    rseat.deleteCharAt(rseat.length() - 1);
    sendActFrom(rseat.toString(), rpage);
  }

  /**
   * Builds rseat the same way as sendPsprt, but the pingback also carries mcnt=login_embed.
   */
  public static void sendLoginPsprt(String rpage, String... items) {
    StringBuilder rseat = new StringBuilder(100);
    rseat.append("psprt").append("_");
    for (String item : items) {
      if (item != null) {
        rseat.append(item).append("_");
      }
    }
    rseat.deleteCharAt(rseat.length() - 1);
    sendActLoginFrom(rseat.toString(), rpage);
  }

  /**
   * Poll counts 1, 2 and 3 select suffixes 2, 3 and 4 for both rseat and rpage; any other count
   * uses suffix 1. Types 0 to 5 map to btn, back, sms, wecht, qq and psw, and other types send
   * nothing. For example, poll count 2 with type 4 sends rseat "qkln_qq3" on rpage "quick_login3".
   */
  public static void sendQuickLoginClick(int type) {
    if (LoginManager.getInstance().getPollCount() == 1) {
      switch (type) {
        case 0:
          sendActFrom("qkln_btn2", "quick_login2");
          break;
        case 1:
          sendActFrom("qkln_back2", "quick_login2");
          break;
        case 2:
          sendActFrom("qkln_sms2", "quick_login2");
          break;
        case 3:
          sendActFrom("qkln_wecht2", "quick_login2");
          break;
        case 4:
          sendActFrom("qkln_qq2", "quick_login2");
          break;
        case 5:
          sendActFrom("qkln_psw2", "quick_login2");
          break;
        default:
          break;
      }
    } else if (LoginManager.getInstance().getPollCount() == 2) {
      switch (type) {
        case 0:
          sendActFrom("qkln_btn3", "quick_login3");
          break;
        case 1:
          sendActFrom("qkln_back3", "quick_login3");
          break;
        case 2:
          sendActFrom("qkln_sms3", "quick_login3");
          break;
        case 3:
          sendActFrom("qkln_wecht3", "quick_login3");
          break;
        case 4:
          sendActFrom("qkln_qq3", "quick_login3");
          break;
        case 5:
          sendActFrom("qkln_psw3", "quick_login3");
          break;
        default:
          break;
      }
    } else if (LoginManager.getInstance().getPollCount() == 3) {
      switch (type) {
        case 0:
          sendActFrom("qkln_btn4", "quick_login4");
          break;
        case 1:
          sendActFrom("qkln_back4", "quick_login4");
          break;
        case 2:
          sendActFrom("qkln_sms4", "quick_login4");
          break;
        case 3:
          sendActFrom("qkln_wecht4", "quick_login4");
          break;
        case 4:
          sendActFrom("qkln_qq4", "quick_login4");
          break;
        case 5:
          sendActFrom("qkln_psw4", "quick_login4");
          break;
        default:
          break;
      }
    } else {
      switch (type) {
        case 0:
          sendActFrom("qkln_btn1", "quick_login1");
          break;
        case 1:
          sendActFrom("qkln_back1", "quick_login1");
          break;
        case 2:
          sendActFrom("qkln_sms1", "quick_login1");
          break;
        case 3:
          sendActFrom("qkln_wecht1", "quick_login1");
          break;
        case 4:
          sendActFrom("qkln_qq1", "quick_login1");
          break;
        case 5:
          sendActFrom("qkln_psw1", "quick_login1");
          break;
        default:
          break;
      }
    }
  }

  public static void sendAct(String rpage) {
    sendPingback("http://pingback.example/v5/alt/act?", rpage, null, null, false);
  }

  public static void sendActFrom(String rseat, String rpage) {
    sendPingback("http://pingback.example/v5/alt/act?", rpage, rseat, null, false);
  }

  public static void sendActLogin(String rpage) {
    sendPingback("http://pingback.example/v5/alt/act?", rpage, null, null, true);
  }

  public static void sendActLoginFrom(String rseat, String rpage) {
    sendPingback("http://pingback.example/v5/alt/act?", rpage, rseat, null, true);
  }
  
  /**
   * The block argument is passed in the rpage position, so it is sent as rpage with t=22.
   */
  public static void sendPop(String block) {
    sendPingback("http://pingback.example/pop?", block, null, null, false);
  }
  
  private static void sendPingback(String base, String rpage, String rseat, String block, boolean mcntLogin) {
    // Nothing is sent when no user data store is set.
    if(PassportSdk.getUserDataStore() != null) {
      StringBuilder uri = new StringBuilder(base);
      UserInfo userInfo = PassportSdk.getCurrentUser();
      // t marks the event kind: "20" when an rseat is given, else "21" when a block is given, else
      // "22". rseat wins when both are present.
      String t = "22";
      if(!StringUtils.isEmpty(rseat)) {
        t = "20";
      } else if(!StringUtils.isEmpty(block)) {
        t = "21";
      }
      String bstp = "0";
      long time = System.currentTimeMillis();
      // Only u is URL-encoded; the other values are appended as returned. pu is empty when the
      // user has no login response. stime and rn share the same millisecond timestamp.
      uri.append("t=").append(t)
              .append("&bstp=").append(bstp)
              .append("&p1=").append(PassportSdk.getAccountConfig().getPingbackPlatform())
              .append("&u=").append(StringUtils.urlEncode(PassportSdk.getAccountConfig().getDeviceId()))
              .append("&pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId())
              .append("&v=").append(StringUtils.getVersionName(PassportSdk.getContext()))
              .append("&stime=").append(time)
              .append("&rn=").append(time)
              .append("&hu=").append(getVipCode())
              .append("&qyidv2=").append(PassportSdk.getAccountConfig().getQyidv2())
              .append("&mod=").append(getModeCode())
              .append("&s2=").append(LoginManager.getInstance().getSource())
              .append("&s3=").append(LoginManager.getInstance().getChannel())
              .append("&s4=").append(LoginManager.getInstance().getClientType());
      // Optional fields are added only when non-empty, so null and "" are both omitted.
      if(!StringUtils.isEmpty(rpage)) {
        uri.append("&rpage=").append(rpage);
      }
      if(!StringUtils.isEmpty(rseat)) {
        uri.append("&rseat=").append(rseat);
      }
      if(!StringUtils.isEmpty(block)) {
        uri.append("&block=").append(block);
      }
      // The sendActLogin variants set this flag to mark login-embedded events.
      if(mcntLogin) {
        uri.append("&mcnt=login_embed");
      }
      PassportSdk.getUserDataStore().pingback(uri.toString());
    }
  }
  
  /**
   * Combines region (app_lm "tw" or "cn") with language (zh_CN gives "_s", zh_TW gives "_t"); for
   * example, "cn" with "zh_TW" gives "cn_t". Any other combination returns null, which
   * StringBuilder.append writes as the text "null".
   */
  private static String getModeCode() {
    String mode = null;
    if ("tw".equals(PassportSdk.getAccountConfig().getApp_lm())) {
      if ("zh_CN".equals(PassportSdk.getAccountConfig().getLang())) {
        mode = "tw_s";
      } else if ("zh_TW".equals(PassportSdk.getAccountConfig().getLang())) {
        mode = "tw_t";
      }
    } else if ("cn".equals(PassportSdk.getAccountConfig().getApp_lm())) {
      if ("zh_CN".equals(PassportSdk.getAccountConfig().getLang())) {
        mode = "cn_s";
      } else if ("zh_TW".equals(PassportSdk.getAccountConfig().getLang())) {
        mode = "cn_t";
      }
    }

    return mode;
  }

  // Maps the user's VIP type, surplus and status to the pingback "hu" code.
  private static int getVipCode() {
    int hu = 0;
    UserInfo userInfo = PassportSdk.getCurrentUser();
    // Returns -1 when there is no user, no login response or no vip record.
    if(userInfo == null || userInfo.getLoginResponse() == null || userInfo.getLoginResponse().vip == null) {
      hu = -1;
    } else {
      int v_type = 0;
      int surplus = 0;
      int v_order_status = 0;
      // Empty fields stay 0. If a field fails to parse, it and the fields after it stay 0, while
      // earlier fields keep their parsed values.
      try {
        if (userInfo.getLoginResponse().vip.v_type != null && !StringUtils.isEmpty(userInfo.getLoginResponse().vip.v_type)) {
          v_type = Integer.parseInt(userInfo.getLoginResponse().vip.v_type);
        }
        if (userInfo.getLoginResponse().vip.surplus != null && !StringUtils.isEmpty(userInfo.getLoginResponse().vip.surplus)) {
          surplus = Integer.parseInt(userInfo.getLoginResponse().vip.surplus);
        }
        if (userInfo.getLoginResponse().vip.status != null && !StringUtils.isEmpty(userInfo.getLoginResponse().vip.status)) {
          v_order_status = Integer.parseInt(userInfo.getLoginResponse().vip.status);
        }
      } catch(NumberFormatException e) {
        LogBuffer.log("PassportPingback", e.toString());
      }

      // Order matters. A positive type with positive surplus and status 2 or 0 gives 0 first.
      // Otherwise, status 1 with a surplus of 0 or more gives 3 for type 1, 2 for type 3 and 4 for
      // type 4; for example, type "1", surplus "30", status "1" gives 3. Everything else,
      // including a negative surplus, gives -1.
      if(v_type > 0 && surplus > 0 && (v_order_status == 2 || v_order_status == 0)) {
        hu = 0;
      } else if((v_type == 1 && surplus > 0 && v_order_status == 1) ||
              (v_type == 1 && v_order_status == 1 && surplus == 0)) {
        hu = 3;
      } else if((v_type == 3 && surplus > 0 && v_order_status == 1) ||
              (v_type == 3 && v_order_status == 1 && surplus == 0)) {
        hu = 2;
      } else if((v_type == 4 && surplus > 0 && v_order_status == 1) ||
              (v_type == 4 && v_order_status == 1 && surplus == 0)) {
        hu = 4;
      } else {
        hu = -1;
      }
    }
    return hu;
  }
}
