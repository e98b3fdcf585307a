package com.calnedex;

import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (MainActivity under MainApplication) and plays JavaScript's part:
 * it reaches native modules in the running React context and reads the events sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity startApp() {
        return startApp(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected MainActivity startApp(Intent launchIntent) {
        controller = Robolectric.buildActivity(MainActivity.class, launchIntent).setup();
        activity = controller.get();
        return activity;
    }

    protected ReactContext reactContext() {
        return MainApplication.getMainApplication().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    protected <T extends NativeModule> T module(Class<T> type) {
        return reactContext().getNativeModule(type);
    }

    /** The maps of the device events named eventName that reached JavaScript, in order. */
    protected List<WritableMap> events(String eventName) {
        List<WritableMap> maps = new ArrayList<>();
        for (Object[] call : reactContext().jsCalls) {
            if ("emit".equals(call[0]) && eventName.equals(call[1])) {
                maps.add((WritableMap) call[2]);
            }
        }
        return maps;
    }
}
