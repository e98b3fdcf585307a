/*
 * Static helpers for the main activity. They forward events to the JavaScript side through
 * MainActivity.sendEvent, upload stored crash files, detect TV or large-screen devices, and read a
 * first-run flag. dealWithIntent handles an "intentJson" extra. Its static counter separates the
 * first call, which hands the string to MainApplication, from later calls, which emit an
 * "intentOperation" event.
 */
package com.calnedex.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.calnedex.MainActivity;
import com.calnedex.MainApplication;
import com.calnedex.handler.UploadFileThread;

import java.io.File;

public class CommonUtils {
    /**
     * Number of dealWithIntent calls in this process. Nothing here resets it.
     */
    public static int intentCount = 0;
    public static void sendEvent(String eventName, @Nullable WritableMap writableMap){
        MainActivity.getMainActivity().sendEvent(eventName,writableMap);
    }

    public static void uploadCrashFile() {
        try {
            // listFiles returns null when this directory does not exist, hence the null check
            // below.
            String path =  MainActivity.getMainActivity().getFilesDir().getPath()+"/CARSH_LOG";
            File file = new File(path);
            File[] array = file.listFiles();

            if (array != null) {
                for(int i=0;i<array.length;i++){
                    File crashFile = array[i];
                    // Starts one thread per file, so all uploads run at once and this method does
                    // not wait for them.
                    new Thread(new UploadFileThread(crashFile)).start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTV(){
        UiModeManager uiModeManager = (UiModeManager) MainActivity.getMainActivity().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPad(Context context) {
        // Masks the screen-size bits. Large and extra-large layouts both pass the >= test.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isFirstRun(){
        SharedPreferences pref = MainActivity.getMainActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
        // Defaults to true when the key was never written. Nothing here writes it.
        boolean isFirstRun = pref.getBoolean("isFirstRun", true);
        return isFirstRun;
    }

    public static void dealWithIntent() {
        try {
            Intent intent = MainActivity.getMainActivity().getIntent();
            Bundle bundle = intent.getExtras();
            // The counter rises before it is tested, so the first call sees 1 and only stores the
            // string. The second call does neither action. From the third call on, the event is
            // sent.
            intentCount++;
            if(bundle != null) {
                String intentStr = bundle.getString("intentJson");
                if(intentCount < 2) {
                    // On the first call this runs even when intentStr is null.
                    MainApplication.getMainApplication().setFirstIntentStr(intentStr);
                }
                if(intentStr != null) {
                    WritableMap intentMap = Arguments.createMap();
                    intentMap.putString("intentStr",intentStr);
                    if(intentCount > 2){
                        CommonUtils.sendEvent("intentOperation",intentMap);
                    }
                    // Removes the extra so the same intent, read again, yields null and is not
                    // forwarded twice.
                    intent.removeExtra("intentJson");
                }
            } else {
                System.out.println("Bundle为空");
            }

        } catch (Exception e) {
            System.out.println("Intent获取报错" + e);
        }
    }
}
