/*
 * A single eagerly built instance keeps the objects the host app passes to the setters, plus a map
 * from API module interfaces to proxies built by RequestProxy. The plain fields read back null
 * until their setter has run. Module registration and lookup are synchronized on the instance.
 * getService returns null for any class that was never registered or was rejected by
 * registerModule.
 */
package com.iqiyi.passportsdk.internal;

import com.iqiyi.passportsdk.api.DeviceInfo2;
import com.iqiyi.passportsdk.api.PassportAction;
import com.iqiyi.passportsdk.api.PassportTool;
import com.iqiyi.passportsdk.api.ThemeConfig;
import com.iqiyi.passportsdk.api.http.HttpClient2;
import com.iqiyi.passportsdk.request.RequestProxy;
import com.iqiyi.passportsdk.request.annotation.ApiUrl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the services that the host app hands to the passport sdk and the proxies of its API modules.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    /**
     * Keyed by module interface. Each interface holds at most one proxy, because registration
     * skips keys that are already present.
     */
    private final Map<Class, Object> services = new HashMap<>();
    private DeviceInfo2 deviceInfo;
    private HttpClient2 httpClient;
    private PassportTool passportTool;
    private PassportAction passportAction;
    private ThemeConfig themeConfig;

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void setDeviceInfo(DeviceInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setHttpClient(HttpClient2 httpClient) {
        this.httpClient = httpClient;
    }

    public void setPassportTool(PassportTool passportTool) {
        this.passportTool = passportTool;
    }

    public void setPassportAction(PassportAction passportAction) {
        this.passportAction = passportAction;
    }

    public void setThemeConfig(ThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    /**
     * getAccountConfig returns the DeviceInfo2 from setDeviceInfo. Likewise getAccountCache
     * returns the HttpClient2, getUserDataStore the PassportAction, getAccountStore the
     * PassportTool and getNetworkConfig the ThemeConfig.
     */
    public DeviceInfo2 getAccountConfig() {
        return deviceInfo;
    }

    public HttpClient2 getAccountCache() {
        return httpClient;
    }

    public PassportAction getUserDataStore() {
        return passportAction;
    }

    public PassportTool getAccountStore() {
        return passportTool;
    }

    public ThemeConfig getNetworkConfig() {
        return themeConfig;
    }

    /** An interface whose methods carry {@link ApiUrl} gets a request-building proxy; other classes are not services. */
    public synchronized void registerModule(Class moduleClass) {
        // Plain classes and interfaces already registered return at once, so repeated calls keep
        // the first proxy.
        if (!moduleClass.isInterface() || services.containsKey(moduleClass)) {
            return;
        }
        // getMethods includes inherited public methods. The first annotated one found is enough to
        // create the proxy, and an interface with none is not stored.
        for (Method method : moduleClass.getMethods()) {
            if (method.isAnnotationPresent(ApiUrl.class)) {
                services.put(moduleClass, RequestProxy.createProxy(moduleClass));
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> serviceClass) {
        return (T) services.get(serviceClass);
    }
}
