// Stand-in for React Native's ReactInstanceManager. Its bridge and JS engine are native libraries,
// so JS's part is played by invoke (a module's @ReactMethod) and createView (a native view's tag).
package com.facebook.react;

import android.app.Application;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

    private final ReactApplicationContext mContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private String mMainComponentName;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mContext)) {
                mModules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(mContext)) {
                mViewManagers.put(manager.getName(), manager);
            }
        }
    }

    /**
     * Never null in this stub, because the context is made in the constructor; React Native's
     * gives null until its context has been created.
     */
    public ReactApplicationContext getCurrentReactContext() {
        return mContext;
    }

    void runApplication(String mainComponentName) {
        mMainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    public Map<String, NativeModule> getNativeModules() {
        return mModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    /** Calls a module's @ReactMethod by name, as a JS call does; what it throws comes through. */
    public void invoke(String module, String method, Object... args) throws Throwable {
        NativeModule target = mModules.get(module);
        for (Method candidate : target.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                candidate.setAccessible(true);
                try {
                    candidate.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return;
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    /** Creates a native view as rendering its JS tag does. */
    public View createView(String name) {
        return mViewManagers.get(name)
                .createView(new ThemedReactContext(mContext, mContext.getCurrentActivity()));
    }
}
