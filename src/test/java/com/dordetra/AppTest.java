/*
 * Robolectric tests that boot the main activity through Js and drive the React host directly. They
 * check the registered module and view names and the IntentModule calls that start activities,
 * hand launch data to JS or finish. They also cover the web-page fallback when another app is
 * absent, and ScreenUtils under a fixed screen configuration.
 */
package com.dordetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.dordetra.qrcode.utils.ScreenUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void start() {
        // With a null intent, Robolectric supplies a default launch intent that has no extras.
        MainActivity activity = Js.start(null);
        ReactInstanceManager host = Js.host(activity);
        // The printed names help when the checks below fail; they assert nothing themselves.
        System.out.println("main component: " + host.getMainComponentName());
        System.out.println("modules: " + host.getNativeModules().keySet());
        System.out.println("view managers: " + host.getViewManagers().keySet());
        assertEquals("DordeTra", host.getMainComponentName());
        // containsAll lets the packages register more modules than the three that JS calls.
        assertTrue(host.getNativeModules().keySet().containsAll(List.of("IntentModule", "Alipay", "Wxpay")));
        assertTrue(host.getViewManagers().keySet().containsAll(List.of("TestView", "LinesMapView")));
        // Ties the running bridge to the activity that Js.start created.
        assertSame(activity, host.getCurrentReactContext().getCurrentActivity());
    }

    @Test
    public void startActivityFromJsStartsTheClassAndKeepsThePromise() throws Throwable {
        MainActivity activity = Js.start(null);
        Js.JsPromise promise = new Js.JsPromise();
        // The two numbers go in as doubles, the way the bridge passes JS numbers, and must come
        // back as the params1 and params2 extras.
        Js.host(activity).invoke("IntentModule", "startActivityFromJS", VideoImageActivity.class.getName(), 1.5, 2.5, promise);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1.5, started.getDoubleExtra("params1", 0), 0);
        assertEquals(2.5, started.getDoubleExtra("params2", 0), 0);
        // The module keeps the caller's promise in a static field, so a later activity such as the
        // QR scanner can settle it.
        assertSame(promise, IntentModule.promise);

        // A class name that cannot be loaded must reach JS as an illegal-argument error instead of
        // starting anything.
        assertThrows(JSApplicationIllegalArgumentException.class, () -> Js.host(activity)
                .invoke("IntentModule", "startActivityFromJS", "com.dordetra.Missing", 0.0, 0.0, promise));
    }

    @Test
    public void dataToJsAndFinish() throws Throwable {
        List<Object> answers = new ArrayList<>();
        // The data extra is a JSON string, and dataToJS must hand it back unchanged as the
        // callback's first argument.
        MainActivity withData = Js.start(new Intent().putExtra("data", "{\"id\":7}"));
        Js.host(withData).invoke("IntentModule", "dataToJS",
                (com.facebook.react.bridge.Callback) args -> answers.add(args[0]), null);
        MainActivity withoutData = Js.start(null);
        Js.host(withoutData).invoke("IntentModule", "dataToJS",
                (com.facebook.react.bridge.Callback) args -> answers.add(args[0]), null);
        // The second activity has no data extra, so its callback gets the fixed no-data text.
        assertEquals(List.of("{\"id\":7}", "没有数据"), answers);

        // The activity expected to finish is withoutData, the one started most recently.
        Js.host(withoutData).invoke("IntentModule", "finish");
        assertTrue(withoutData.isFinishing());
    }

    @Test
    public void startOtherActivityOpensTheComponentElseTheDownloadPage() throws Throwable {
        MainActivity activity = Js.start(null);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName other = new ComponentName("com.other", "com.other.Main");
        // The browser activity answers https VIEW intents so the fallback has a target.
        packageManager.addActivityIfNotPresent(other);
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, filter);
        // With checkActivities on, starting a component not registered here fails, which is what
        // drives the fallback.
        shadowOf(activity.getApplication()).checkActivities(true);

        Js.host(activity).invoke("IntentModule", "startOtherActivity", "com.other", "com.other.Main");
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());

        // com.missing is not registered, so the module must fall back to a VIEW intent for its
        // download page.
        Js.host(activity).invoke("IntentModule", "startOtherActivity", "com.missing", "com.missing.Main");
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("https://app.example/down/down.html", fallback.getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void screenUtilsGivesTheScreenSize() {
        // The app is started before ScreenUtils is read; the returned activity is not used.
        Js.start(null);
        assertEquals(360, ScreenUtils.getScreenWidth());
        assertEquals(640, ScreenUtils.getScreenHeight());
    }

    @Test
    public void createsTheTestView() {
        // createView builds through the TestView manager, so a non-null view shows that the name
        // resolves.
        assertNotNull(Js.host(Js.start(null)).createView("TestView"));
    }
}
