/*
 * Supplies React Native with this app's native modules and with the view managers TestViewManager
 * and LinesMapViewManager. New instances are built on every call, and each module gets the
 * application context passed in.
 */
package com.dordetra;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class IntentReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Exposes IntentModule, AlipayModule and WxpayModule to JS.
        return Arrays.<NativeModule>asList(new IntentModule(reactContext), new AlipayModule(reactContext),
                new WxpayModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new TestViewManager(), new LinesMapViewManager());
    }
}
