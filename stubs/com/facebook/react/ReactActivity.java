// Stand-in for React Native's ReactActivity: starts the application's React host for this activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactInstanceManager manager =
                ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().setCurrentActivity(this);
        manager.runApplication(getMainComponentName());
    }
}
