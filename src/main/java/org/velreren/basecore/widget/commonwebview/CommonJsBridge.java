/*
 * An abstract contract for the actions a common web page can ask of its host app. These cover the
 * page title, menu, loading and closing, pingbacks, sharing, app and plugin download, install and
 * status, login and auth cookies, opening addresses, and player, calendar, voice, gyroscope and QR
 * scanning. Every method is abstract and the class holds no state, so each app supplies all the
 * behaviour in a subclass, which is handed out through CommonBridgeProvider. Public members can be
 * called from any package, protected ones only from subclasses and this package.
 */
package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The page actions an app answers for its common web pages. The page's title and the end of its
 * loading reach the bridge through the web page; the app decides what each action does.
 */
public abstract class CommonJsBridge {

    /**
     * Told to the app when the page opens another address.
     */
    public interface OpenUrlCallback {
    }

    protected abstract void setTitle(String title);

    protected abstract void handleCardClick(JSONObject data, JSONObject params);

    public abstract void isAPKExists(JSONObject params);

    public abstract void openOPPOAppStore(JSONObject params);

    protected abstract void handleHttpRequest(String request);

    protected abstract void buildRequestUrl(String url);

    protected abstract void getMarkIconUrl(String url);

    protected abstract void sendShowPagePingback();

    protected abstract void sendShowSectionPingback(int section);

    protected abstract void handleClose();

    protected abstract void dismissLoading();

    protected abstract void loadPage(JSONObject data);

    public abstract void closeTimer();

    public abstract String getTauthCookie();

    public abstract void clickSendPingback();

    protected abstract void showMenu(JSONObject jsonObject);

    protected abstract void hideMenu(JSONObject jsonObject);

    protected abstract void syncData(JSONObject jsonObject);

    protected abstract void statusApp(JSONObject jsonObject);

    protected abstract void updateUserAuthCookie(JSONObject data);

    protected abstract void share(JSONObject jsonObject);

    /**
     * OpenUrlCallback declares no methods, so it only identifies the caller; the implementation
     * decides what, if anything, to do with it.
     */
    public abstract void openUrl(Context context, String url, OpenUrlCallback callback);

    public abstract void openBaiduVoice(WebView webView, Activity activity);

    public abstract void stopBaiduVoice();

    protected abstract void onShare(JSONObject jsonObject);

    protected abstract void downloadApp(JSONObject jsonObject);

    protected abstract void openApp(JSONObject jsonObject);

    protected abstract void charge(JSONObject data);

    protected abstract void closePage(JSONObject jsonObject);

    protected abstract void uploadVideo(JSONObject jsonObject);

    protected abstract void installApp(JSONObject jsonObject);

    protected abstract void login(String url);

    protected abstract void scanQRCode();

    public abstract void openGyroscope(JSONObject jsonObject);

    public abstract void stopGyroscope();

    protected abstract void statusPlugin(JSONObject jsonObject);

    protected abstract void downloadPlugin(JSONObject jsonObject);

    public abstract String getTauthcookieSwitch(Context context);

    /**
     * Takes no arguments, unlike loadPage, which receives the page's data as JSON.
     */
    protected abstract void initPage();

    public abstract void openPlayer(JSONObject jsonObject);

    public abstract void addEventCalendar(JSONObject jsonObject);
}
