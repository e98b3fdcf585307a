package com.calnedex.push;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Exposed to JS as "PushModule". Offline push payloads reach JavaScript through MainActivity's
 * "pushInfo" event and IntentDealModule's first push intent.
 */
public class PushModule extends ReactContextBaseJavaModule {

    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "PushModule";
    }
}
