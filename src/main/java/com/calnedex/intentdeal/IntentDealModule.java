/*
 * Exposes to JavaScript, under the name IntentDealModule, two strings held in MainApplication: the
 * first intent string and the first push intent string. For each, check hands the current value to
 * a callback without changing it. send emits it as intentStr in an "intentOperation" event and
 * then clears it to null, so a second send does not repeat the value. update replaces it.
 */
package com.calnedex.intentdeal;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.calnedex.MainActivity;
import com.calnedex.MainApplication;

public class IntentDealModule extends ReactContextBaseJavaModule {
    public IntentDealModule(ReactApplicationContext context) {
        super(context);
    }
    @NonNull
    @Override
    public String getName() {
        return "IntentDealModule";
    }

    @ReactMethod
    public void checkFirstIntent(Callback callback) {
        callback.invoke(MainApplication.getMainApplication().getFirstIntentStr());
    }

    @ReactMethod
    public void sendFirstIntent(){
        WritableMap map = Arguments.createMap();
        map.putString("intentStr", MainApplication.getMainApplication().getFirstIntentStr());
        MainActivity.getMainActivity().sendEvent("intentOperation", map);
        // Cleared only after the event is emitted, so the value read above is the one delivered.
        MainApplication.getMainApplication().setFirstIntentStr(null);
    }

    @ReactMethod
    public void updateFirstIntent(String intentStr) {
        MainApplication.getMainApplication().setFirstIntentStr(intentStr);
    }

    @ReactMethod
    public void checkFirstPushIntent(Callback callback) {
        callback.invoke(MainApplication.getMainApplication().getFirstPushIntentStr());
    }

    @ReactMethod
    public void sendFirstPushIntent(){
        WritableMap map = Arguments.createMap();
        map.putString("intentStr", MainApplication.getMainApplication().getFirstPushIntentStr());
        MainActivity.getMainActivity().sendEvent("intentOperation", map);
        MainApplication.getMainApplication().setFirstPushIntentStr(null);
    }

    @ReactMethod
    public void updateFirstPushIntent(String intentStr) {
        MainApplication.getMainApplication().setFirstPushIntentStr(intentStr);
    }
}
