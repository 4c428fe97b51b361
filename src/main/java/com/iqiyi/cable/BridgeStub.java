/*
 * Serves cross-process calls on the provider side. It resolves the requested class, reuses or
 * creates one instance of it, finds a public method by name and parameter types, and invokes that
 * method by reflection. invoke wraps the return value in an IPCInvokeResult, while invokeAsync
 * reports failures through an IPCCallback built from the invocation's binder. Both paths validate
 * the invocation first and share the per-class instance cache.
 */
package com.iqiyi.cable;

import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.cable.util.CableLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BridgeStub extends IPCable.IPCableStub {

    /**
     * Holds one instance per implementation class, shared by every call in this process. A class
     * can be created here only if it has an accessible no-argument constructor.
     */
    private final static Map<Class<?>, Object> classInstances = new ConcurrentHashMap<>();

    static BridgeStub getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static BridgeStub INSTANCE = new BridgeStub();
    }

    private BridgeStub() {
    }

    /**
     * Returns null when validation fails or when any step throws, such as a missing method, a
     * failing constructor or an exception inside the called method. The error is only logged.
     */
    @Override
    public IPCInvokeResult invoke(IPCInvocation invocation) throws RemoteException {
        if (!isValidInvocation(invocation)) {
            return null;
        }

        String methodName = "";
        Class<?> implClass = null;
        IPCInvokeResult invokeResult = null;
        try {
            methodName = invocation.getMethodName();
            implClass = invocation.getImplClass();
            Object implInstance = getImplInstance(implClass);
            // getMethod finds only public methods, including inherited ones, and the parameter
            // types must match the declared ones exactly.
            Method method = implClass.getMethod(methodName, invocation.getParamTypes());
            Object value = method.invoke(implInstance, invocation.getArgs());
            invokeResult = new IPCInvokeResult(value, implClass.getName(), methodName);
        } catch (Exception e) {
            CableLog.error("Bridge", "invoke err %s", e);
        }
        return invokeResult;
    }

    /**
     * A callback binder is required. Without one there is nowhere to send a result, so the call is
     * dropped after logging.
     */
    @Override
    public void invokeAsync(IPCInvocation invocation) throws RemoteException {
        if (invocation.getBinder() == null) {
            CableLog.error("Bridge", "isNotAsyncInvocation %s", invocation);
            return;
        }

        IPCCallback callback = IPCCallback.IPCCallbackStub.asInterface(invocation.getBinder());
        if (!isValidInvocation(invocation)) {
            callback.onResult(null);
            return;
        }

        try {
            Class<?> implClass = invocation.getImplClass();
            String implClassName = implClass.getName();
            String methodName = invocation.getMethodName();
            String cmd = implClassName + "." + methodName;
            Object[] args = invocation.getArgs();
            // The last argument must be a boxed Integer. An empty array, null args or another type
            // throws here, and the catch then sends null to the callback.
            int size = (int) args[args.length - 1];
            Object implInstance = getImplInstance(implClass);
            Method method = implClass.getMethod(methodName, invocation.getParamTypes());
            args[args.length - 1] = new Object() {};
            method.invoke(implInstance, args);
        } catch (Exception e) {
            CableLog.error("Bridge", "invokeAsync err %s", e);
            callback.onResult(null);
        }
    }

    private Object getImplInstance(Class<?> implClass) throws InstantiationException, IllegalAccessException {
        Object implInstance;
        if (classInstances.containsKey(implClass)) {
            implInstance = classInstances.get(implClass);
        } else {
            implInstance = implClass.newInstance();
            classInstances.put(implClass, implInstance);
        }
        return implInstance;
    }

    private boolean isValidInvocation(IPCInvocation invocation) {
        if (invocation == null) {
            CableLog.warn("Bridge", "invocation null");
            return false;
        }
        if (invocation.getImplClass() == null) {
            CableLog.warn("Bridge", "mImplClass null");
            return false;
        }
        if (TextUtils.isEmpty(invocation.getMethodName())) {
            CableLog.warn("Bridge", "mMethodName null");
            return false;
        }
        return true;
    }

}
