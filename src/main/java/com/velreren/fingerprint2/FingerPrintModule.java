/*
 * Module endpoint that routes FingerPrintExBean messages by action code to DimensionProvider or
 * FingerPrintUtils. getMessage handles queries 101 to 105 and returns their result. send handles
 * one-way actions, of which only 106, reporting error logs, does anything. Both first check the
 * bean's module id and fill in the application context when the bean has none.
 */
package com.velreren.fingerprint2;

import com.velreren.dfp.util.FingerPrintUtils;

import org.velreren.android.analytics.BiEventSender;
import org.velreren.android.corejar.log.AppLog;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.context.AppContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.AbstractCommunication;
import org.velreren.video.module.icommunication.CommunicationCallback;

@Module("fingerprint")
public class FingerPrintModule extends AbstractCommunication<FingerPrintExBean> {
    private final static String TAG = FingerPrintModule.class.getSimpleName();

    @Override
    public String getModuleName() {
        return "fingerprint";
    }

    private FingerPrintModule() {}

    /**
     * 单例持有者
     */
    private static class FingerPrintModuleHolder {
        static FingerPrintModule INSTANCE = new FingerPrintModule();
    }

    @SingletonMethod(false)
    public static FingerPrintModule getInstance() {
        return FingerPrintModuleHolder.INSTANCE;
    }

    @Override
    public <V> V getMessage(FingerPrintExBean bean) {
        Object object = null;
        if (checkActionModule(bean)) {
            if (bean.context == null) {
                bean.context = AppContextHolder.appContext;
            }
            object = performAction(bean);
        }
        // The unchecked cast means a caller expecting the wrong type gets a ClassCastException at
        // its own assignment, not here.
        return (object != null ? (V) object : null);
    }

    private Object performAction(FingerPrintExBean bean) {
        Object info = null;
        // 101 gives dfp with the file fallback, 102 gives the stored dfp only, 103 gives dim, 104
        // gives dfp with a fetch and callback, and 105 gives the signed JSON; any other action
        // returns null.
        switch (bean.getAction()) {
            case 101:
                info = DimensionProvider.getInstance().getDfp(bean.context);
                break;
            case 102:
                info = DimensionProvider.getInstance().getDfpOrEmpty(bean.context);
                break;
            case 103:
                info = DimensionProvider.getInstance().getDim(bean.context);
                break;
            case 104:
                info = DimensionProvider.getInstance().fetchDfp(bean.context, bean.callback);
                // The fetched value, which may be empty while the background request runs, is also
                // sent as a BI event.
                BiEventSender.getInstance(bean.context).sendBiEvent("BI_FINGER_PRINT", (String) info);
                break;
            case 105:
                info = DimensionProvider.getInstance().buildDfpJson(bean.context);
                break;
            default:
                break;
        }
        return info;
    }

    @Override
    public void send(FingerPrintExBean bean) {
        if (checkActionModule(bean)) {
            if (bean.context == null) {
                bean.context = AppContextHolder.appContext;
            }
            // sendAsync itself does no threading and is passed no callback.
            sendAsync(bean, null);
        }
    }

    @Override
    public <V> void sendAsync(FingerPrintExBean bean, CommunicationCallback<V> call) {
        // This switch repeats neither the module check nor the context fill done in send, so a
        // direct caller must supply a checked bean with a context.
        switch (bean.getAction()) {
            case 106:
                FingerPrintUtils.reportErrorLogs(bean.context);
                break;
            default:
                break;
        }
    }

    private boolean checkActionModule(FingerPrintExBean moduleBean) {
        // A null bean or any other module id is rejected, so getMessage returns null and send does
        // nothing.
        boolean result = true;
        if (moduleBean != null) {
            int module = moduleBean.getModule();
            AppLog.debug(TAG, "checkActionModule module id : ", module);
            // id of the fingerprint module
            if (module != 46137344) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
