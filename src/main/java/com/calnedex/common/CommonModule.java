/*
 * Bridges small app-wide operations to React Native: storing app info on the application object,
 * crash-file upload, lock state, navigation-bar detection, opening the market page, call reminders
 * and screenshot protection. Most methods hand off to CallRemindUtils, CommonUtils or
 * MainApplication. The rest work through the current activity or MainActivity.
 */
package com.calnedex.common;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.calnedex.MainActivity;
import com.calnedex.MainApplication;
import com.calnedex.utils.CallRemindUtils;
import com.calnedex.utils.CommonUtils;

public class CommonModule extends ReactContextBaseJavaModule {

    /**
     * Static, so it holds the context of whichever instance was constructed last and is shared by
     * all instances.
     */
    private static ReactApplicationContext context;

    public CommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @ReactMethod
    public void setAppInfo(ReadableMap info, Promise promise) {
        // The three values are stored on the application singleton, then the promise resolves with
        // an empty string.
        String bmsUrl = info.getString("bmsUrl");
        String terminalId = info.getString("terminalId");
        String softwareVersion = info.getString("softwareVersion");
        MainApplication.getMainApplication().setBmsUrl(bmsUrl);
        MainApplication.getMainApplication().setTerminalId(terminalId);
        MainApplication.getMainApplication().setSoftwareVersion(softwareVersion);
        promise.resolve("");
    }

    @NonNull
    @Override
    public String getName() {
        return "CommonModule";
    }

    @ReactMethod
    public void uploadCrashFile() {
        CommonUtils.uploadCrashFile();
    }

    @ReactMethod
    public void isUnLock(Promise promise){
        promise.resolve(CallRemindUtils.getLockScreenState());
    }

    @ReactMethod
    public void getMenuBarIsEnable(Callback callback) {
        MainActivity mainActivity = MainActivity.getMainActivity();
        boolean hasBackKeys = false;
        // An identifier of 0 means the resource was not found, which leaves the status bar height
        // at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen","android");
        int statusBarHeight = 0;

        if (resourceId > 0){
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //新版本android获取屏幕高度
            Display display = mainActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // A navigation bar is assumed when the real height differs from the usable height by
            // something other than zero or the status bar height. Example: real 2340, usable 2200,
            // status bar 80 is compared against 2280 and 2200, giving true. With real 2280, the
            // gap equals the status bar and the result is false.
            hasBackKeys = realSize.y != size.y + statusBarHeight && realSize.y != size.y;
        } else {
            // Before API 17, a bar is assumed when the device reports neither a permanent menu key
            // nor a back key.
            boolean menu = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!menu && !back) {
                //有横向提示栏,或纵向提示栏
                hasBackKeys = true;
            }else{
                //没有导航键
                hasBackKeys = false;
            }
        }
        callback.invoke(hasBackKeys);
    }

    @ReactMethod
    public void jumpMarket() {
        // Opens this app's page in the device's market app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void startCallRemind(){
        CallRemindUtils.startCallRemind();
    }

    @ReactMethod
    public void onDismissScreen(){
        CallRemindUtils.onDismissScreen();
    }

    @ReactMethod
    public void checkForPad(Callback callback){
        callback.invoke(CommonUtils.isPad(getReactApplicationContext()));
    }

    @ReactMethod
    public void banScreenshot() {
        // The window flag is changed on the UI thread, and the current activity is looked up again
        // inside the runnable.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCurrentActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    @ReactMethod
    public void allowScreenshot() {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

}
