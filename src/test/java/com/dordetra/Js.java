package com.dordetra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts the app as Android does and plays its JS side through the React Native host. */
final class Js {

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static ReactInstanceManager host(MainActivity activity) {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** Runs the main looper until the condition holds, as async answers arrive. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A JS promise, as the app settles it. */
    static final class JsPromise implements Promise {
        volatile Object value;
        volatile String code;
        volatile Throwable error;

        boolean settled() {
            return value != null || code != null || error != null;
        }

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
        }

        @Override
        public void reject(Throwable throwable) {
            error = throwable;
        }
    }
}
