/*
 * Static helpers start the call-reminder service and manage lock-screen window flags, all through
 * MainActivity.getMainActivity(). startCallRemind sends CallRemindService a "command" extra of
 * "on". onDismissScreen sends "show", but only while the keyguard is up. Both return early when
 * RomUtil.isVivo() is true and getVivoLockStatus reports 1. addScreenListener clears, on every
 * screen-off, the show-when-locked and dismiss-keyguard flags that addScreenLightFlag sets.
 */
package com.calnedex.utils;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.calnedex.MainActivity;
import com.calnedex.callRemind.CallRemindService;
import com.calnedex.callRemind.ScreenListener;

public class CallRemindUtils {
    /**
     * One shared connection that only logs. Unbinding needs this same instance, because
     * bindCallRemindService binds with it.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e("MainActivity", "服务与活动成功绑定");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e("MainActivity", "服务与活动成功断开");
        }
    };

    public static void clearScreenLightFlag(){
        // Removes the same two flags that addScreenLightFlag adds, so after this the window no
        // longer shows over or dismisses the lock screen.
        MainActivity.getMainActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
    }

    public static void addScreenLightFlag(){
        MainActivity.getMainActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
    }

    public static boolean getLockScreenState() {
        KeyguardManager mKeyguardManager = (KeyguardManager) MainActivity.getMainActivity().getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input. The branch returns exactly that value.
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        }else {
            return false;
        }
    }

    public static void startCallRemind(){
        MainActivity mainActivity = MainActivity.getMainActivity();
        //首先，判断是否为在vivo的锁屏异常的特定机型下且用户未同意开启服务
        if (RomUtil.isVivo()&&getVivoLockStatus(mainActivity)==1) {
           return ;
        }
        Intent intent = new Intent(MainActivity.getMainActivity(), CallRemindService.class);
        // Marks this request as "on". onDismissScreen sends "show" to the same service instead.
        intent.putExtra("command", "on");
        MainActivity.getMainActivity().startService(intent);
    }

    public static void onDismissScreen(){

        MainActivity mainActivity = MainActivity.getMainActivity();
        //首先，判断是否为在vivo的锁屏异常的特定机型下且用户未同意开启服务
        if (RomUtil.isVivo()&&getVivoLockStatus(mainActivity)==1) {
            return;
        }

        KeyguardManager km = (KeyguardManager) MainActivity.getMainActivity().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLock = km.inKeyguardRestrictedInputMode();
        // When the screen is unlocked nothing is sent, so the "show" command only reaches the
        // service while the keyguard is showing.
        if (isLock) {
            Intent intent = new Intent(MainActivity.getMainActivity(), CallRemindService.class);
            intent.putExtra("command", "show");
            MainActivity.getMainActivity().startService(intent);
        }
    }

    /**
     * Queries the content provider for the row whose pkgname equals this app's package and returns
     * its currentstate integer. It returns 1 in three cases: the provider gives a null cursor, no
     * row matches, or anything throws. The two callers treat 1 as a reason to stop. For example, a
     * row holding 0 lets startCallRemind start the service.
     */
    public static int getVivoLockStatus(Context cxt) {
        String pkgName = cxt.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action");
        String[] selectionArgs = {pkgName};
        try {
            Cursor cr = cxt.getContentResolver().query(uri, null, "pkgname = ?", selectionArgs, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    int status = cr.getInt(cr.getColumnIndex("currentstate"));
                    // Closed before returning, because only the first row is read.
                    cr.close();
                    return status;
                } else {
                    cr.close();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return 1; // 默认为关闭
    }

    public static void startCallRemindService(){
        // No "command" extra is set here, unlike startCallRemind and onDismissScreen.
        Intent intent = new Intent(MainActivity.getMainActivity(), CallRemindService.class);
        MainActivity.getMainActivity().startService(intent);
    }
    public static void bindCallRemindService(){
        Intent intent = new Intent(MainActivity.getMainActivity(), CallRemindService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        MainActivity.getMainActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void addScreenListener(){
        // A new listener is made and kept by no field here, so each call registers another one.
        ScreenListener screenListener = new ScreenListener(MainActivity.getMainActivity());
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                System.out.println("屏幕打开了");
            }
            @Override
            public void onScreenOff() {
                System.out.println("屏幕关闭了");
                // Screen-off is the only event here that changes state: it drops the lock-screen
                // flags. The other two callbacks only print.
                CallRemindUtils.clearScreenLightFlag();
            }
            @Override
            public void onUserPresent() {
                System.out.println("屏幕解锁了");
            }
        });
    }
}
