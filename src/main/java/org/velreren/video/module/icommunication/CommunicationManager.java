/*
 * Process-wide registry that hands out CommunicationSender instances by module name and wraps the
 * default EventBus for registration and posting. getModule looks first in the active modules map,
 * then promotes an entry from registeredModules. After that it falls back to the
 * PassportCommunication singleton for passport, and finally returns an EmptyCommunication or null
 * depending on lazy. It also caches the process name and reports readiness, which
 * AbstractCommunication.request reads to choose a local answer over IPC.
 */
package org.velreren.video.module.icommunication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.passportsdk.LazyInitHolder;

import org.greenrobot.eventbus.EventBus;
import org.velreren.android.corejar.log.AppLog;
import org.velreren.video.module.icommunication.ipc.BaseCommunication;
import org.velreren.video.module.icommunication.ipc.ProcessUtils;
import org.velreren.video.module.icommunication.passport.PassportCommunication;

/*
 * Communication Manager
 * 消息收发器管理类
 */
public class CommunicationManager {

    /**
     * When true, AbstractCommunication.request answers locally through getMessage instead of going
     * over IPC.
     */
    private boolean ready;
    private Context context;
    private boolean debugMode;

    /**
     * Active senders by name; getModule checks this map first.
     */
    private ConcurrentHashMap<String, CommunicationSender> modules = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, Map<String, Class<? extends ModuleBean>>> moduleActions =
            new ConcurrentHashMap<>();
    /**
     * Second lookup tier; a hit here is copied into modules so later calls find it directly.
     */
    private ConcurrentHashMap<String, CommunicationSender> registeredModules = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    String processName;

    private static class ModuleManagerHolder {
        private static final CommunicationManager instance = new CommunicationManager();
    }

    static class ProcessNameLoggingConnectListener implements BaseCommunication.ConnectListener {
        /**
         * Must be assigned before onConnected runs, since its processName is read there.
         */
        CommunicationManager manager;

        @Override
        public void onConnected() {
            AppLog.verbose("BaseCommunication", "setGlobalContext: ", this.manager.processName, " bind host Process Success！");
        }
    }

    private CommunicationManager() {

    }

    /**
     * 获取消息收发器管理类
     */
    public static CommunicationManager getInstance() {
        return ModuleManagerHolder.instance;
    }

    public boolean isReady() {
        return ready;
    }

    public String getProcessName() {
        // Resolved through ProcessUtils and cached; an empty result is looked up again on the next
        // call.
        if (TextUtils.isEmpty(processName)) {
            processName = ProcessUtils.getProcessName();

        }
        return processName;
    }

    public Context getContext() {
        return context;
    }

    public void registerModule(String module, CommunicationSender moduleProxy) {
        // TextUtils.isEmpty also rejects null, and the guard matters because ConcurrentHashMap
        // refuses null keys and values; a repeated name replaces the earlier sender.
        if (!TextUtils.isEmpty(module) && moduleProxy != null) {
            AppLog.verbose("ModuleManager", "ModuleManager->registerModule:", module);
            modules.put(module, moduleProxy);
        }
    }

    /**
     * 注册Eventbus机制
     *
     * @param object
     */
    public void registerEventBus(Object object) {
        EventBus.getDefault().register(object);
    }

    @SuppressWarnings("unchecked")
    public <T extends ModuleBean> CommunicationSender<T> getModule(String module, boolean lazy) {
        // The same check keeps a null name away from ConcurrentHashMap.get, which would throw.
        if (!TextUtils.isEmpty(module)) {
            CommunicationSender moduleProxy = modules.get(module);
            if (moduleProxy != null) {
                return moduleProxy;
            } else {
                moduleProxy = registeredModules.get(module);
                if (moduleProxy != null) {
                    registerModule(module, moduleProxy);
                    return moduleProxy;
                } else if ("passport".equals(module)) {
                    moduleProxy = PassportCommunication.getInstance();
                    return moduleProxy;
                } else if (!lazy) {
                    moduleProxy = new EmptyCommunication<>();
                    return moduleProxy;
                } else {
                    return null;
                }
            }
        } else {
            AppLog.error("ModuleManager", "ModuleManager->getModule fail:");
            if (!lazy) {
                return new EmptyCommunication<>();
            } else {
                return null;
            }
        }
    }

    public <T extends ModuleBean> CommunicationSender<T> getPassportModule() {
        return getModule("passport", false);
    }

    public <T extends ModuleBean> CommunicationSender<T> getQiyiClientModule() {
        return getModule("qiyi_client", false);
    }

    public <T extends ModuleBean> CommunicationSender<T> getFingerPrintModule() {
        return getModule("fingerprint", false);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public boolean isLazyInitEnabled() {
        // Checks LazyInitHolder at each call; nothing is cached here.
        return LazyInitHolder.initializer != null;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
