/*
 * The React Native host activity that renders the JavaScript component "app_mobile" and links it
 * to device events. onCreate shows the splash screen, installs the crash handler, registers two
 * broadcast receivers (audio or Bluetooth changes, and download completion), starts the
 * call-remind service, copies bundled images and, on TV, adds a focus border; onDestroy
 * unregisters the same receivers. sendEvent sends named events to JavaScript through a lazily
 * cached React context. onNewIntent swaps in the new intent so the next onResume can forward any
 * push payload in its "parm1" extra. Key presses are recorded for focus handling, and
 * configuration changes are rebroadcast as an intent.
 */
package com.calnedex;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.calnedex.handler.CrashCatchHandler;
import com.calnedex.receiver.HeadsetPlugReceiver;
import com.calnedex.utils.CallRemindUtils;
import com.calnedex.utils.CommonUtils;
import com.calnedex.utils.FileUtils;
import com.calnedex.utils.FocusUtils;
import com.calnedex.utils.TVUtils;
import com.microsoft.codepush.react.CodePush;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

    /**
     * Set by the constructor, so it points to the most recently constructed instance and is null
     * before the first one is built.
     */
    private static MainActivity mainActivity;

    /**
     * Kept in a field so onDestroy can unregister the same object that onCreate registered.
     */
    private HeadsetPlugReceiver headsetPlugReceiver;

    private BroadcastReceiver downloadCompleteReceiver;

    public MainActivity() {
        mainActivity = this;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Filled on the first call that finds a current context. While React has not built one, the
     * lookup returns null, the event is only logged, and the next call tries again.
     */
    private ReactContext mainReactContext = null;

    /**
     * Emits through RCTDeviceEventEmitter, so JavaScript listeners subscribed under eventName
     * receive params, which may be null.
     */
    public void sendEvent(String eventName, @Nullable WritableMap params) {
        System.out.println("客户端 sendEvent");
        if (mainReactContext == null) {
            mainReactContext = getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        }
        if (mainReactContext != null) {
            mainReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
        } else {
            System.out.println("客户端 " + " mainReactContext 为null");
        }

    }

    /**
     * One HeadsetPlugReceiver gets the wired headset plug events and the Bluetooth adapter state,
     * connection, A2DP and ACL-connected events.
     */
    public void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * On each completed download, sends a "fileDownloadFinish" event to JavaScript. It always
     * carries downloadId and, for image files, the image and screen sizes, all as strings.
     */
    public void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type;
                // The id is -1 when the broadcast carries no download id. For an unknown or failed
                // download both lookups below return null.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager manager = (DownloadManager) getBaseContext().getSystemService(Context.DOWNLOAD_SERVICE);
                Uri fileUri = manager.getUriForDownloadedFile(id);
                type = manager.getMimeTypeForDownloadedFile(id);

                WritableMap params = Arguments.createMap();
                //如果是图片文件类型，则返回宽高信息
                if (type != null && type.startsWith("image")) {
                    FileUtils fileUtils = new FileUtils(getApplicationContext());
                    System.out.println("note:====" + "手机文件路径 " + fileUtils.getFilePathByUri(fileUri));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the image header is read, which fills outWidth and outHeight without
                    // allocating a bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(fileUtils.getFilePathByUri(fileUri), options);
                    options.inSampleSize = 1;
                    //获图片的宽高
                    int bitmapWidth = options.outWidth;
                    int bitmapHeight = options.outHeight;
                    WindowManager wm = MainActivity.this.getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    // Screen size of the default display in pixels, sent with the image size so
                    // JavaScript can compare the two.
                    int screenWidth = display.getWidth();
                    int screenHeight = display.getHeight();
                    params.putString("width", String.valueOf(bitmapWidth));
                    params.putString("height", String.valueOf(bitmapHeight));
                    params.putString("screenWidth", String.valueOf(screenWidth));
                    params.putString("screenHeight", String.valueOf(screenHeight));

                }
                // For example, download id 42 is sent as "42", and a broadcast without an id is
                // sent as "-1".
                params.putString("downloadId", String.valueOf(id));
                CommonUtils.sendEvent("fileDownloadFinish", params);

            }
        };
        registerReceiver(downloadCompleteReceiver, filter);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; on return it checks whether overlay permission is now
        // granted and logs only when it is.
        if (requestCode == 1) {
            if (Settings.canDrawOverlays(this)) {
                //检测用户对应用授权悬浮窗的情况
                System.out.println("悬浮窗权限申请成功");
            }
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Replaces the default root view with the gesture handler's root view so the gesture
        // library can receive touches.
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

    @Override
    public void invokeDefaultOnBackPressed() {

       // After the default back handling, the app finishes, asks to kill its background processes
       // and exits the process; any exception along the way is ignored.
       super.invokeDefaultOnBackPressed();

       System.out.println("客户端 退出");
        try{
            finish();
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // killBackgroundProcesses needs API level 8 or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                am.killBackgroundProcesses(getApplicationContext().getPackageName());
            }
            System.exit(0);
        }catch (Exception e){

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreen.show(this, true);
        System.out.println("客户端 被重新创建");

        // Installed before the rest of onCreate runs.
        CrashCatchHandler.getInstance().init(getApplicationContext());
        registerHeadsetPlugReceiver();
        registerDownloadReceiver();
        //启动通话或者闹钟提醒 组件
        CallRemindUtils.startCallRemindService();
        CallRemindUtils.bindCallRemindService();
        CallRemindUtils.addScreenListener();

        //开启拷贝app的图片到手机
        FileUtils.copyAssetsDir2Phone(this,"Image");

        // The focus border is added only when CommonUtils reports a TV device.
        if (CommonUtils.isTV()) {
            TVUtils.addFocusBorder();
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in onCreate, so each created activity unregisters exactly
        // the pair it registered.
        unregisterReceiver(headsetPlugReceiver);
        unregisterReceiver(downloadCompleteReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Kept so that a focus move onto a recorded view can replay this key.
        FocusUtils.getInstance().setLastKeyEvent(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebroadcasts the new Configuration, a Parcelable, under the action
        // "onConfigurationChanged" with extra "newConfig" so receivers elsewhere can react.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        this.sendBroadcast(intent);
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must match the name under which the JavaScript side registers its root component.
        return "app_mobile";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending intent handling in CommonUtils runs on every resume, before any push payload is
        // checked.
        CommonUtils.dealWithIntent();
        System.out.println(" CodePush.getServiceUrl()"+ CodePush.getServiceUrl());
        // The extra is removed once read, so a later resume does not send the same payload again.
        String  pushIntentStr = getIntent().getStringExtra("parm1");
        if(pushIntentStr!=null){
            System.out.println("离线push推送2：" + pushIntentStr);
            WritableMap result = Arguments.createMap();
            result.putString("data", pushIntentStr);
            sendEvent("pushInfo", result);
            // Also stored on the application object, so the payload can still be read after the
            // extra is removed below.
            MainApplication.getMainApplication().setFirstPushIntentStr(pushIntentStr);
            getIntent().removeExtra("parm1");
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        /*将新的intent设置到基类**/
        setIntent(intent);
        System.out.println("状态改变为：onNewIntent");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 0 when the activity is brought back by a new
        // intent.
        notificationManager.cancel(0);

    }
}
