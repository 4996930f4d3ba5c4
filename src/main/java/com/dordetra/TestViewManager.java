/*
 * Registers a React Native view manager under the JS name "TestView"; each instance it creates is
 * a plain, empty Android View.
 */
package com.dordetra;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class TestViewManager extends SimpleViewManager<View> {

    @Override
    public String getName() {
        return "TestView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
