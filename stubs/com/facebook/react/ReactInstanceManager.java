// Stand-in for React Native's ReactInstanceManager: makes the one ReactApplicationContext of the
// running app, in which every package's createNativeModules is called once, and tells it which
// activity is in front.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    void createReactContext() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module);
                System.out.println("React Native: native module " + module.getName());
            }
        }
        mCurrentReactContext = reactContext;
    }

    void onHostResume(Activity activity) {
        mCurrentReactContext.onHostResume(activity);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }
}
