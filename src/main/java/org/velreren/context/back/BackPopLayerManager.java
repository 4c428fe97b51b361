/*
 * Shows and hides a return floating layer when the app is opened from another app. handleIntent,
 * or restoreFromMainProcess in a secondary process, copies URI or provider values into the shared
 * popupInfo. setPackageName and setSourceId then call loadConfig. The JSON config array is parsed
 * once into configMap, keyed by sid and package, and updateBackPopInfo copies the matching entry's
 * text, images and flags into popupInfo. Every window operation goes through a main-looper
 * Handler: attachAnchor and info updates post a show, and dismiss posts a dismiss. The lifecycle
 * observer re-shows a persistent layer on resume and hides it on pause, and either button ends
 * with reset.
 */
package org.velreren.context.back;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.task.TaskRunner;
import org.velreren.basecore.utils.ImageUriUtils;
import org.velreren.basecore.utils.SettingsStore;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.popup.BackPopupWindow;
import org.velreren.context.ProcessUtils;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 管理从第三方应用拉起时的返回浮层
 */
public class BackPopLayerManager {
    private final static String TAG = "BackPopLayerManager";

    private static final int MSG_SHOW_BACK_LAYER = 1;
    private static final int MSG_DISMISS_BACK_LAYER = 2;
    /**
     * Handled the same way as MSG_SHOW_BACK_LAYER. It is sent by updateBackPopInfo so that freshly
     * loaded config reaches a layer whose anchor is already attached.
     */
    private static final int MSG_POP_INFO_UPDATE = 3;

    /**
     * View whose root window hosts the layer; null means nothing should show. Set by attachAnchor,
     * cleared by dismiss and reset, and checked by the handler before every show.
     */
    private View anchorView;

    /**
     * Primary key into configMap; packageName is the fallback key. Both are emptied by reset.
     */
    private String sourceId;
    private String packageName;
    /**
     * Local resource directory resolved on each loadConfig call and used for both the config file
     * and image file names. When the setting is empty it is "", and files are then resolved
     * relative to the working directory.
     */
    private String resDir;

    /**
     * Stays true until one parseConfig run finishes. After that, loadConfig only re-applies the
     * cached configMap. A JSONException leaves it true, so the next loadConfig parses again.
     */
    private boolean pendingParse = true;

    /**
     * Created lazily in bindPopup and set to null in dismissPopup, so the next show builds a
     * window for the current anchor root.
     */
    private BackPopupWindow popupWindow;
    private BackPopupInfo popupInfo;
    /**
     * Each entry is stored under both its sid and its package, and a later entry with the same key
     * replaces an earlier one. It is filled on the task posted by loadConfig.
     */
    private Map<String, ThirdAppConfig> configMap;

    private ActivityLifecycleObserver lifecycleObserver;

    // 浮层管理回调
    private BackPopCallback callback;

    // 浮层关闭后置为true，展示后置为false
    private boolean dismissedByUser = false;

    // 是否允许展示浮层，由浮层信息中的action是否可用决定
    private boolean allowShow = false;

    // 打开浮层时的页面及其页面类型
    private String launchActivity = "";
    private String launchPageType = "";

    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static BackPopLayerManager instance;

    /**
     * Reacts only to the enter-background action. dismissPopup runs before reset so that
     * onPopupDismissed still reaches the callback before reset sets it to null.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.velreren.video.action.ENTER_BACKGROUND".equals(intent.getAction())) {
                // 进入后台时关闭并清理浮层
                dismissPopup();
                reset();
            }
        }
    };

    /**
     * Bound to the main looper, so the window is created, shown and dismissed on the UI thread
     * even when updateBackPopInfo runs on the parsing task's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_BACK_LAYER:
                    DebugLog.log(TAG, "receive MSG_SHOW_BACK_LAYER");
                    // dismiss may have cleared anchorView between sending this message and
                    // handling it; in that case the show is skipped.
                    if (anchorView != null) {
                        showPopup();
                    }
                    break;
                case MSG_DISMISS_BACK_LAYER:
                    DebugLog.log(TAG, "receive MSG_DISMISS_BACK_LAYER");
                    dismissPopup();
                    break;
                case MSG_POP_INFO_UPDATE:
                    DebugLog.log(TAG, "receive MSG_POP_INFO_UPDATE");
                    if (anchorView != null) {
                        showPopup();
                    }
                    break;
            }
        }
    };

    public static BackPopLayerManager getInstance() {
        if (instance == null) {
            instance = new BackPopLayerManager();
        }
        return instance;
    }

    /**
     * popupInfo is made once and changed in place, and reset closes it rather than replacing it.
     * The object returned by getPopupInfo therefore stays the live instance.
     */
    private BackPopLayerManager() {
        popupInfo = new BackPopupInfo();
        configMap = new HashMap<>();
        lifecycleObserver = new ActivityLifecycleObserver();
    }

    public BackPopupInfo getPopupInfo() {
        return popupInfo;
    }

    /**
     * resDir is re-resolved from the stored setting on every call. A setting of "/r" that holds a
     * "thirdapp" subdirectory gives "/r/thirdapp"; without that subdirectory it gives "/r".
     */
    public void loadConfig(final Context context) {
        resDir = resolveResDir(SettingsStore.getString(context, "third_app_res_dir", ""));
        DebugLog.logValues(TAG, "prepare data, res dir=", resDir);

        // 未解析过配置时在后台线程解析，否则直接更新浮层信息
        if (pendingParse) {
            // Parse errors are caught inside the task. pendingParse then stays true and configMap
            // keeps whatever entries were stored before the error.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        parseConfig(context);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }, TAG);
        } else {
            updateBackPopInfo();
        }
    }

    /**
     * 从本地资源目录读取配置，读取不到时使用默认配置
     * @return json config string
     */
    private String loadLocalConfig() {
        DebugLog.log(TAG, "json from fusion switch is empty, load from old local data");
        String json = null;
        File path = new File(resDir);
        if (path.exists() && path.isDirectory()) {
            File file = new File(path, ThirdAppConfig.APP_CONFIG_FILENAME);
            if (!file.exists() || !file.isFile()) {
                DebugLog.log(TAG, "json file not exist or not a file");
                json = ThirdAppConfig.DEF_CONFIG;
            } else {
                String content = ImageUriUtils.readFile(file.getAbsolutePath());
                // 配置数组存放在back_3rdapp字段中
                if (TextUtils.isEmpty(content)) {
                    DebugLog.log(TAG, "json config is empty, just return");
                    json = ThirdAppConfig.DEF_CONFIG;
                } else {
                    try {
                        // optString turns an array value into its JSON text, so
                        // {"back_3rdapp":[...]} yields "[...]". A non-array value here makes new
                        // JSONArray in parseConfig throw.
                        json = new JSONObject(content).optString(ThirdAppConfig.BACK_APP_ARRAY);
                    } catch (JSONException ignored) {
                    }
                    if (TextUtils.isEmpty(json)) {
                        json = ThirdAppConfig.DEF_CONFIG;
                    }
                }
            }
        } else {
            DebugLog.logValues(TAG, "res dir not exist or not a directory, ", path);
            json = ThirdAppConfig.DEF_CONFIG;
        }

        return json;
    }

    private void parseConfig(Context context) throws JSONException {
        // The config in settings takes precedence; local files and DEF_CONFIG are used only when
        // that string is empty.
        String json = SettingsStore.getString(context, "third_app_float_json", "");
        if (TextUtils.isEmpty(json)) {
            DebugLog.log(TAG, "json from fusion switch is empty, use local json config");
            json = loadLocalConfig();
        }
        JSONArray array = new JSONArray(json);
        DebugLog.log(TAG, "parse json data start......");

        // Elements that are not objects are skipped. Flags compare only against "1": a missing
        // show_close gives true, a missing display_page gives false, and any value other than "1"
        // gives false. For {"package":"p","show_close":"0"}, the sid becomes "p", showClose is
        // false, and the entry is stored under "p".
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                ThirdAppConfig wrapper = new ThirdAppConfig();
                wrapper.sid = obj.optString(ThirdAppConfig.SOURCE_ID, "");
                wrapper.pkg = obj.optString(ThirdAppConfig.PACKAGE, "");
                wrapper.background = obj.optString(ThirdAppConfig.BACKGROUND, "");
                wrapper.logo = obj.optString(ThirdAppConfig.LOGO, "");
                wrapper.content = obj.optString(ThirdAppConfig.CONTENT, "");
                wrapper.showClose = obj.optString(ThirdAppConfig.SHOW_CLOSE, ThirdAppConfig.TRUE_VALUE)
                        .equals(ThirdAppConfig.TRUE_VALUE);
                wrapper.displayPage = obj.optString(ThirdAppConfig.DISPLAY_PAGE, ThirdAppConfig.FALSE_VALUE)
                        .equals(ThirdAppConfig.TRUE_VALUE);
                if (TextUtils.isEmpty(wrapper.sid)) {
                    // 兼容包名作为sid使用
                    wrapper.sid = wrapper.pkg;
                }
                // An entry with neither sid nor package is never stored.
                if (! TextUtils.isEmpty(wrapper.sid)) {
                    configMap.put(wrapper.sid, wrapper);
                }
                if (!TextUtils.isEmpty(wrapper.pkg)) {
                    configMap.put(wrapper.pkg, wrapper);
                }
            }
        }

        // Cleared only after every element is stored. The update that follows uses whatever
        // sourceId is current at that moment.
        pendingParse = false;

        DebugLog.log(TAG, "parse json data end......");
        updateBackPopInfo();
    }

    /**
     * Prefers the nested APP_DIR subdirectory when it exists and otherwise uses the given path as
     * it is; empty input gives "".
     */
    private String resolveResDir(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        String nestedDir = ThirdAppConfig.APP_DIR;
        File nest = new File(source, nestedDir);
        if (nest.exists() && nest.isDirectory()) {
            return nest.getAbsolutePath();
        }
        return source;
    }

    /**
     * Looks up sourceId first, then packageName. When nothing matches, popupInfo keeps the
     * intent's values but the update message is still sent. When sourceId is empty, neither the
     * lookup nor the message happens.
     */
    private void updateBackPopInfo() {
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.log(TAG, "mSourceId is emtpy, no need to update backPopInfo");
        } else {
            ThirdAppConfig wrapper = configMap.get(sourceId);
            if (wrapper == null) {
                wrapper = configMap.get(packageName);
            }
            if (wrapper != null) {
                if (!TextUtils.isEmpty(wrapper.pkg)) {
                    popupInfo.setPackageName(wrapper.pkg);
                }
                // Overwrites the content from the intent even when the entry has none, because
                // parseConfig defaults content to "".
                popupInfo.setContent(wrapper.content);
                // HTTP远程图标优先，否则从本地资源目录加载
                if (!TextUtils.isEmpty(wrapper.logo)
                    && wrapper.logo.startsWith("http")) {
                    popupInfo.setExtra(wrapper.logo);
                } else {
                    File file = new File(resDir, wrapper.logo);
                    if (file.exists() && file.isFile()) {
                        Bitmap logoBm = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (logoBm != null) {
                            BitmapDrawable logo = new BitmapDrawable(logoBm);
                            popupInfo.setBackgroundDrawable(logo);
                        }
                    }
                }

                // The background file is decoded into iconDrawable, which bindPopup applies as the
                // window background. A missing or undecodable file leaves the previous drawable in
                // place.
                File file = new File(resDir, wrapper.background);
                if (file.exists() && file.isFile()) {
                    Bitmap bgBm = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bgBm != null) {
                        BitmapDrawable bg = new BitmapDrawable(bgBm);
                        popupInfo.setIconDrawable(bg);
                    }
                }

                // 是否显示关闭按钮
                popupInfo.showClose = wrapper.showClose;

                // 是否常驻显示
                popupInfo.persistent = wrapper.displayPage;
            }

            DebugLog.logValues(TAG, "updateBackPopInfo end, ", popupInfo.toString());
            handler.sendEmptyMessage(MSG_POP_INFO_UPDATE);
        }
    }

    /**
     * 从主进程同步浮层信息
     */
    private void restoreFromMainProcess(Context context) {
        BackPopupInfo popupInfo = (BackPopupInfo) QyContextProvider.getObject(context, "backpop_info");
        if (popupInfo != null) {
            DebugLog.log(TAG, "update backpop info from main process");
            // 用原始context设置来源信息
            Context originalContext = ContextUtils.getOriginalContext(context);

            String action = popupInfo.action;
            String content = popupInfo.content;
            String packageName = popupInfo.packageName;
            String sourceId = popupInfo.sourceId;

            if (!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)) {
                setActionAndContent(action, content);
            }
            if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
                setPackageName(originalContext, packageName);
                setSourceId(originalContext, sourceId);
                setAction(action);
            }

            allowShow = this.popupInfo.isActionAvailable();
        }
    }

    public void handleIntent(Activity activity, Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri intentUri = intent.getData();
            try {
                String content = intentUri.getQueryParameter("content");
                String action = intentUri.getQueryParameter("deeplink");
                if (TextUtils.isEmpty(action)) {
                    // deeplink为空时取action字段
                    action = intentUri.getQueryParameter("action");
                }
                String packageName = intentUri.getQueryParameter("package");
                String sourceId = intentUri.getQueryParameter("sid");

                if (!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)) {
                    setActionAndContent(action, content);
                }
                if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
                    setPackageName(activity, packageName);
                    setSourceId(activity, sourceId);
                    // Runs even when content is empty, so an action with no content is still
                    // applied, and an empty action overwrites the stored one.
                    setAction(action);
                }

                allowShow = this.popupInfo.isActionAvailable();
                if (allowShow) {
                    // The launch page is recorded only when showing is allowed. matchesLaunchPage
                    // later compares against this class and its type.
                    launchActivity = activity.getClass().getName();
                    launchPageType = classifyPage(launchActivity);

                    // 同步数据到主进程中
                    if (ProcessUtils.shouldSyncToMainProcess(activity)) {
                        // Notifies observers of the provider's backpop_info URI.
                        // restoreFromMainProcess reads the same key.
                        activity.getContentResolver().notifyChange(QyContextProvider.buildUri(activity,
                                "backpop_info"), null);
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order and the first match wins. "a.VideoPlayerActivity" gives "Player",
     * "a.MyWebViewActivity" gives "Webview" through the lowercase check, "a.ADActivity" gives
     * "Webview", and other classes give "".
     */
    private String classifyPage(String clazz) {
        if (TextUtils.isEmpty(clazz)) {
            return "";
        } else if (clazz.endsWith("PlayerActivity")) {
            return "Player";
        } else if (clazz.endsWith("MainActivity")) {
            return "Home";
        } else if (clazz.toLowerCase().contains("webview") || clazz.endsWith("ADActivity")) { // 广告页也按Webview处理
            return "Webview";
        }

        return "";
    }

    /**
     * An empty id is ignored and the previous one kept. Every accepted id sets the title and
     * triggers loadConfig.
     */
    public void setSourceId(Context context, String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.log(TAG, "sourceId is empty then return");
            return;
        }

        this.sourceId = sourceId;
        popupInfo.setTitle(sourceId);
        loadConfig(context);
    }

    /**
     * When no sourceId is set, which includes the state after reset, the package also becomes the
     * sourceId. Either branch ends in loadConfig.
     */
    public void setPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            DebugLog.log(TAG, "packageName is empty then return");
            return;
        }

        this.packageName = packageName;
        popupInfo.setPackageName(packageName);
        if (TextUtils.isEmpty(sourceId)) {
            setSourceId(context, packageName);
        } else {
            loadConfig(context);
        }
    }

    public void setAction(String action) {
        popupInfo.setAction(action);
    }

    public void setActionAndContent(String action, String content) {
        popupInfo.setAction(action);
        popupInfo.setContent(content);
    }

    /**
     * Nothing shows until handleIntent or a restore has found an available action. A persistent
     * layer attaches on any activity; a normal one attaches only where matchesLaunchPage holds.
     */
    public void showIfAllowed(Activity activity, String pageType) {
        if (! allowShow) {
            DebugLog.log(TAG, "mAllowShow is false, disable it");
            return;
        }
        View rootView  = activity.getWindow().getDecorView();
        if (popupInfo.persistent) {
            // 常驻浮层
            attachAnchor(rootView);
        } else {
            // 普通浮层只在打开时的页面展示
            if (matchesLaunchPage(activity.getClass().getName(), pageType)) {
                attachAnchor(rootView);
            } else {
                DebugLog.log(TAG, "launchPage is not same, do not show");
            }
        }
    }

    /**
     * For launch class "a.PlayerActivity" (type "Player"), a different class matches when pageType
     * is "Player". If the launch class was unclassified, launchPageType is "", and any caller
     * passing an empty pageType matches.
     */
    private boolean matchesLaunchPage(String clazz, String pageType) {
        // 完整的activity匹配，或者PageType匹配
        return TextUtils.equals(clazz, launchActivity) ||
                (!TextUtils.isEmpty(launchActivity) && TextUtils.equals(pageType, launchPageType));
    }

    /**
     * Does not check allowShow, so direct callers skip the gating in showIfAllowed; whether the
     * window shows still depends on isShouldShow.
     */
    public void attachAnchor(View anchor) {
        this.anchorView = anchor;
        handler.sendEmptyMessage(MSG_SHOW_BACK_LAYER);
    }

    /**
     * Passes true, so even a persistent layer is hidden. The observer calls this on pause only for
     * persistent layers and shows them again on resume.
     */
    public void dismissOnPause() {
        dismiss(true);
    }

    // isPassively为false时，常驻浮层不会被关闭
    public void dismiss(boolean isPassively) {
        boolean dismissAction = (!isPassively && !popupInfo.persistent) || isPassively;
        if (dismissAction) {
            anchorView = null;
            handler.sendEmptyMessage(MSG_DISMISS_BACK_LAYER);
        } else  {
            DebugLog.log(TAG, "cannot dismiss due to global show");
        }
    }

    /**
     * Keeps a window that is already showing on the same root and only rebinds its content.
     * Otherwise dismissPopup sets popupWindow to null, so bindPopup builds a window for the new
     * root. If isShouldShow is false, a kept window stays visible with its old content.
     */
    private void showPopup() {
        boolean popKept = popupWindow != null && popupWindow.isShowing();
        View windowView = null;
        if (popKept) {
            windowView = popupWindow.getAnchorView();
        }
        boolean hasAnchor = popKept && windowView != null && anchorView.getRootView() == windowView;
        if (hasAnchor) {
            // already showing in this window, do not need to create another
            DebugLog.log(TAG, "popupwindow is already display in window, just update");
        } else {
            // dismiss first, then re-create
            dismissPopup();
        }

        if (popupInfo.isShouldShow()) {
            bindPopup(anchorView.getRootView());
            // Shown later through the view's queue. The check is repeated because a dismiss can
            // run first; a kept window that is already showing gets no second show and no
            // onPopupShown.
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && !popupWindow.isShowing()) {
                        DebugLog.log(TAG, "show popupwindow");
                        popupWindow.show();

                        dismissedByUser = false;
                        // 浮层只有在真的显示以后，才触发展示后回调
                        if (null != callback) {
                            callback.onPopupShown();
                        }
                    }
                }
            });
        }
    }

    /**
     * The window is tied to the root it was created with; later calls only update its text, images
     * and close visibility. A logo URL wins over the decoded logo drawable.
     */
    private void bindPopup(View anchor) {
        if (popupWindow == null) {
            popupWindow = new BackPopupWindow(anchor);
        }
        popupWindow.setContentText(popupInfo.content);
        if (!TextUtils.isEmpty(popupInfo.extra)) {
            popupWindow.setLogoUrl(popupInfo.extra);
        } else {
            popupWindow.setLogoDrawable(popupInfo.backgroundDrawable);
        }
        popupWindow.setBackgroundDrawable(popupInfo.iconDrawable);
        popupWindow.setCloseVisible(popupInfo.showClose);

        // The close button reports onContentClick. Callbacks run before dismissPopup, which fires
        // onPopupDismissed before reset sets the callback to null.
        popupWindow.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    callback.onContentClick(view);
                }

                dismissPopup();
                reset();
            }
        });
        // The back button opens the stored action first, then reports onCloseClick, then clears
        // the layer the same way.
        popupWindow.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupInfo.openAction(view.getContext());

                if (null != callback) {
                    callback.onCloseClick(view);
                }

                // 关闭自身并清理浮层信息
                dismissPopup();
                reset();
            }
        });
    }

    /**
     * Does nothing, and fires no callback, when no window is showing. dismissedByUser is set on
     * every dismissal done here, whatever triggered it.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            DebugLog.log(TAG, "dismiss popupWindow");
            popupWindow.dismiss();

            dismissedByUser = true;
            popupWindow = null;

            if (null != callback) {
                callback.onPopupDismissed();
            }
        }
    }

    /**
     * configMap, pendingParse, allowShow and the launch page survive this call, so later launches
     * reuse the parsed config without parsing again.
     */
    private void reset() {
        anchorView = null;
        popupInfo.close();
        sourceId = "";
        packageName = "";

        callback = null;
    }

    /**
     * Handles the intent of every created activity. Resume and pause act only while the layer is
     * persistent.
     */
    private class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
        private boolean initialized = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            DebugLog.log(TAG, "onActivityCreated");
            handleIntent(activity, activity.getIntent());

            // The restore runs at most once per observer and after handleIntent, so values
            // restored from the main process override the intent's values when present.
            if (!initialized && ProcessUtils.shouldRestoreFromMainProcess(activity)) {
                // 从主进程恢复浮层信息
                restoreFromMainProcess(activity);
                initialized = true;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            DebugLog.log(TAG, "onActivityResumed");
            if (isGlobalShow()) {
                showIfAllowed(activity, "");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DebugLog.log(TAG, "onActivityPaused");
            if (isGlobalShow()) {
                dismissOnPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        private boolean isGlobalShow() {
            return popupInfo.persistent;
        }
    }

    /**
     * onPopupShown fires only after a real show, and onPopupDismissed only after a real dismissal.
     */
    public interface BackPopCallback {
        void onPopupShown();
        void onPopupDismissed();
        void onCloseClick(View closeView);
        void onContentClick(View backView);
    }

    /**
     * 第三方应用的浮层配置
     */
    private class ThirdAppConfig {
        static final String APP_DIR = "thirdapp";
        static final String APP_CONFIG_FILENAME = "third_app_config";
        static final String BACK_APP_ARRAY = "back_3rdapp";
        static final String DEF_CONFIG = "[{\"content\":\"返回百度\",\"logo\":\"http://pic0.images.example/common/lego" +
                "/20180727/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\"" +
                ",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\"}," +
                "{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"1\"},"+
                "{\"content\":\"浏览器\",\"sid\":\"m16vpomd\",\"display_page\":\"0\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},"+
                "{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},"+
                "{\"content\":\"返回百度\",\"logo\":\"http://pic2.images.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"logo_webp\":\"http://pic2.images.example/common/lego/20180906/402d8c2cf1464161a719e9f16ab350f1.webp\"}]";
        static final String SOURCE_ID = "sid";
        static final String PACKAGE = "package";
        static final String BACKGROUND = "background";
        static final String LOGO = "logo";
        static final String CONTENT = "content";
        static final String SHOW_CLOSE = "show_close";
        static final String DISPLAY_PAGE = "display_page";
        static final String TRUE_VALUE = "1";
        static final String FALSE_VALUE = "0";

        protected String sid;
        protected String pkg;
        protected String background;
        protected String logo;
        protected String content;
        /**
         * These defaults match the defaults parseConfig uses, and parseConfig sets both fields for
         * every entry.
         */
        boolean showClose = true;
        // 是否常驻
        boolean displayPage = false;
    }
}
