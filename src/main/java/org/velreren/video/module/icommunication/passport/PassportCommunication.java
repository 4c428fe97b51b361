/*
 * Passport sender that answers passport actions with fixed values. getMessage maps an action code
 * to a constant such as false, an empty string, -1, 0 or a new UserInfo. sendAsync reports every
 * action through onFailure, with a payload that depends on the action. Both entry points release
 * the bean in a finally block. The private constructor installs a provider whose handlers are
 * null, so user change listeners created afterwards bind to nothing.
 */
package org.velreren.video.module.icommunication.passport;

import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.LinkedList;

import org.velreren.video.module.event.user.UserEventManager;
import org.velreren.video.module.icommunication.AbstractCommunication;
import org.velreren.video.module.icommunication.CommunicationCallback;

/**
 * Passport 消息发送和接收器
 */
public class PassportCommunication extends AbstractCommunication<PassportExBean> {

    /**
     * Runs once, when InstanceHolder first loads. Before that UserEventManager has no provider;
     * afterwards dispatchEvent returns null, so UserEventListener.release has nothing to unbind.
     */
    private PassportCommunication() {
        UserEventManager.getInstance().setProvider(new UserEventManager.EventHandlerProvider() {
            @Override
            public UserEventManager.EventHandler createHandler() {
                return null;
            }
        });
    }

    public static PassportCommunication getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public <V> V getMessage(PassportExBean passportExBean) {
        // The finally block hands the bean to PassportExBean.release on the early null return as
        // well as on success.
        try {
            if (!isPassportModule(passportExBean)) {
                return null;
            }

            // The unchecked cast is resolved at the caller: action 100 yields a Boolean, so
            // assigning it to a String throws ClassCastException there.
            return (V) getValue(passportExBean);
        } finally {
            PassportExBean.release(passportExBean);
        }
    }

    @Override
    public <V> void sendAsync(PassportExBean bean, CommunicationCallback<V> callback) {
        try {
            // A bean from any other module gets onFailure(null) straight away.
            if (isPassportModule(bean)) {
                dispatchAsync(bean, callback);
            } else {
                callback.onFailure(null);
                isCommModule(bean);
            }
        } finally {
            PassportExBean.release(bean);
        }
    }

    @Override
    public String getModuleName() {
        return "passport";
    }

    private <V> void dispatchAsync(PassportExBean bean, CommunicationCallback<V> callback) {
        // Every branch reports through onFailure; onResult is never called. The payload type
        // depends on the action: 209 gets a Pair of empty strings, while 211 and 212 get the
        // integer 0.
        switch (bean.getAction()) {
            case 200:
                // A bean from PassportExBean.obtain is the payload for action 200.
                callback.onFailure(PassportExBean.obtain());
                break;
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 208:
                callback.onFailure("");
                break;
            case 209:
                callback.onFailure(Pair.create("", ""));
                break;
            case 211:
            case 212:
                callback.onFailure(0);
                break;
            case 215:
            case 225:
            case 234:
            case 235:
            case 236:
            case 237:
            case 238:
            case 310:
            case 311:
                callback.onFailure("");
                break;
            default:
                // Unlisted action codes end here and report null.
                if (callback != null) {
                    callback.onFailure(null);
                }
                break;
        }
    }

    /**
     * Returns a constant for each action code and null for any code not listed. UserInfo and
     * LinkedList results are new objects on each call, so changing one does not affect later
     * calls.
     */
    private Object getValue(PassportExBean passportExBean) {
        Object result = null;
        switch (passportExBean.getAction()) {
            // Example: action 100 yields Boolean false, 122 yields -1, 123 yields 0, 130 yields an
            // empty LinkedList, and 999 falls to default and yields null.
            case 100:
                result = false;
                break;
            case 101:
                result = new UserInfo();
                break;
            case 102:
                result = "";
                break;
            case 103:
                result = "";
                break;
            case 104:
                result = "";
                break;
            case 105:
                result = "";
                break;
            case 106:
                result = "";
                break;
            case 107:
                result = false;
                break;
            case 108:
                result = false;
                break;
            case 109:
                result = false;
                break;
            case 110:
                result = false;
                break;
            case 111:
                result = false;
                break;
            case 112:
                result = false;
                break;
            case 113:
                result = false;
                break;
            case 114:
                result = false;
                break;
            case 115:
                result = false;
                break;
            case 116:
                result = false;
                break;
            case 117:
                result = false;
                break;
            case 118:
                result = false;
                break;
            case 119:
                result = "";
                break;
            case 120:
                result = "";
                break;
            case 121:
                result = "";
                break;
            case 122:
                result = -1;
                break;
            case 123:
                result = 0;
                break;
            case 124:
                result = -1;
                break;
            case 125:
                result = false;
                break;
            case 126:
                result = false;
                break;
            case 127:
                result = "";
                break;
            case 128:
                result = "";
                break;
            case 129:
                result = "";
                break;
            case 130:
                result = new LinkedList<String>();
                break;
            case 131:
                result = "";
                break;
            case 132:
                result = false;
                break;
            case 133:
                result = false;
                break;
            case 227:
                result = false;
                break;
            case 228:
                result = false;
                break;
            case 229:
                result = "";
                break;
            case 230:
                result = false;
                break;
            case 231:
                result = false;
                break;
            case 232:
                result = false;
                break;
            case 233:
                result = false;
                break;
            case 239:
                result = "";
                break;
            case 241:
                result = false;
                break;
            case 242:
                result = false;
                break;
            case 243:
                result = "";
                break;
            case 244:
                result = false;
                break;
            case 245:
                result = false;
                break;
            case 246:
                result = false;
                break;
            case 247:
                result = false;
                break;
            case 250:
                result = false;
                break;
            case 251:
                result = false;
                break;
            case 252:
                result = "";
                break;
            case 253:
                result = false;
                break;
            case 254:
                result = false;
                break;
            case 255:
                result = false;
                break;
            // Codes 302, 308 and 309 repeat the shapes of 101 and 102: a new UserInfo and empty
            // strings.
            case 302:
                result = new UserInfo();
                break;
            case 308:
                result = "";
                break;
            case 309:
                result = "";
                break;
            // The highest listed codes, 1200 and 1211, also return empty strings.
            case 1200:
                result = "";
                break;
            case 1211:
                result = "";
                break;
            default:
                break;
        }

        return result;
    }

    private boolean isPassportModule(PassportExBean passportExBean) {
        // Null beans are rejected before getModule is called; only module value 8388608 takes the
        // passport path.
        return passportExBean != null && passportExBean.getModule() == 8388608;
    }

    private boolean isCommModule(PassportExBean passportExBean) {
        // Null-safe like isPassportModule, but matches module value 12582912.
        return passportExBean != null && passportExBean.getModule() == 12582912;
    }

    private static class InstanceHolder {
        /**
         * Initialized on the first getInstance, which is also when the provider is installed into
         * UserEventManager.
         */
        private static PassportCommunication instance = new PassportCommunication();
    }
}
