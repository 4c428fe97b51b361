/*
 * Implements each CommonJsBridge hook shown here as a no-op, so a page's calls through this bridge
 * trigger no action in the app. The two methods with a result return null. BaseLineBridgeImpl
 * hands out instances when CommonBridgeHolder has no other provider.
 */
package com.iqiyi.vr.common.passport;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.CommonJsBridge;

/**
 * Declares no fields of its own; instances carry only what CommonJsBridge holds.
 */
public class EmptyJsBridge extends CommonJsBridge {

    @Override
    protected void setTitle(String title) {

    }

    @Override
    protected void handleCardClick(JSONObject data, JSONObject params) {

    }

    @Override
    public void isAPKExists(JSONObject params) {

    }

    @Override
    public void openOPPOAppStore(JSONObject params) {

    }

    @Override
    protected void handleHttpRequest(String request) {
    }

    @Override
    protected void buildRequestUrl(String url) {

    }

    @Override
    protected void getMarkIconUrl(String url) {

    }

    @Override
    protected void sendShowPagePingback() {

    }

    @Override
    protected void sendShowSectionPingback(int section) {

    }

    @Override
    protected void handleClose() {

    }

    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void loadPage(JSONObject data) {

    }

    @Override
    public void closeTimer() {

    }

    @Override
    public String getTauthCookie() {
        return null;
    }

    @Override
    public void clickSendPingback() {
    }

    @Override
    protected void showMenu(JSONObject jsonObject) {
    }

    @Override
    protected void hideMenu(JSONObject jsonObject) {
    }

    @Override
    protected void syncData(JSONObject jsonObject) {
    }

    @Override
    protected void statusApp(JSONObject jsonObject) {
    }

    @Override
    protected void updateUserAuthCookie(JSONObject data) {
    }

    @Override
    protected void share(JSONObject jsonObject) {
    }

    @Override
    public void openUrl(Context context, String url, CommonJsBridge.OpenUrlCallback callback) {
    }

    @Override
    public void openBaiduVoice(WebView webView, Activity activity) {
    }

    @Override
    public void stopBaiduVoice() {
    }

    @Override
    protected void onShare(JSONObject jsonObject) {
    }

    @Override
    protected void downloadApp(JSONObject jsonObject) {
    }

    @Override
    protected void openApp(JSONObject jsonObject) {
    }

    @Override
    protected void charge(JSONObject data) {
    }

    @Override
    protected void closePage(JSONObject jsonObject) {

    }

    @Override
    protected void uploadVideo(JSONObject jsonObject) {
    }

    @Override
    protected void installApp(JSONObject jsonObject) {
    }

    @Override
    protected void login(String url) {
    }

    @Override
    protected void scanQRCode() {
    }

    @Override
    public void openGyroscope(JSONObject jsonObject) {
    }

    @Override
    public void stopGyroscope() {
    }

    @Override
    protected void statusPlugin(JSONObject jsonObject) {
    }

    @Override
    protected void downloadPlugin(JSONObject jsonObject) {
    }

    @Override
    public String getTauthcookieSwitch(Context context) {
        return null;
    }

    @Override
    protected void initPage() {
    }

    @Override
    public void openPlayer(JSONObject jsonObject) {
    }

    @Override
    public void addEventCalendar(JSONObject jsonObject) {
    }
}
