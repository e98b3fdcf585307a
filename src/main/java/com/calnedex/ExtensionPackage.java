/*
 * Registers the app's own native modules with React Native. createNativeModules builds a new list
 * of five modules that share the one ReactApplicationContext it is passed. createViewManagers adds
 * no native views.
 */
package com.calnedex;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.calnedex.codingSupportDetect.CodingSupportDetectModule;
import com.calnedex.common.CommonModule;
import com.calnedex.control.ControlModule;
import com.calnedex.intentdeal.IntentDealModule;
import com.calnedex.push.PushModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExtensionPackage implements ReactPackage {
    @Override
    @NonNull
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A new list and new module objects are made on each call, so every React instance gets
        // its own modules; they appear in the order they are added.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new ControlModule(reactContext));
        modules.add(new PushModule(reactContext));
        modules.add(new CommonModule(reactContext));
        modules.add(new CodingSupportDetectModule(reactContext));
        modules.add(new IntentDealModule(reactContext));

        return modules;
    }

    @Override
    @NonNull
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // No custom native views are exposed, so an empty immutable list is returned.
        return Collections.emptyList();
    }
}
