/*
 * Robolectric tests of the call reminder: the CommonModule calls from JavaScript, the
 * CallRemindService they start, and the window flags that let the activity show over the lock
 * screen. The keyguard shadow plays the lock state. runStartedService plays Android by building
 * the service from the intent the app queued, so each test checks both what was asked for and what
 * the service then did. Service starts left over from launch are cleared first, so the next
 * started service is the one under test.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;

import com.calnedex.callRemind.CallRemindService;
import com.calnedex.common.CommonModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

public class CallRemindTest extends AppTest {

    /**
     * The two flags together; lockFlags masks the window flags down to just these.
     */
    private static final int LOCK_FLAGS =
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

    private ShadowApplication app;
    private CommonModule common;

    @Before
    public void start() {
        startApp();
        app = shadowOf(activity.getApplication());
        app.clearStartedServices();
        common = module(CommonModule.class);
    }

    private void setLocked(boolean locked) {
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // Sets what the KeyguardManager reports for restricted input mode, which these tests treat
        // as the phone being locked.
        shadowOf(keyguard).setinRestrictedInputMode(locked);
    }

    private int lockFlags() {
        return activity.getWindow().getAttributes().flags & LOCK_FLAGS;
    }

    /** Android's part: runs the service with the intent that the app started it with. */
    private CallRemindService runStartedService(String expectedCommand) {
        Intent intent = app.getNextStartedService();
        assertEquals(new ComponentName(activity, CallRemindService.class), intent.getComponent());
        assertEquals(expectedCommand, intent.getStringExtra("command"));
        // create and then startCommand with flags 0 and startId 1 run the service's lifecycle with
        // the queued intent.
        return Robolectric.buildService(CallRemindService.class, intent).create().startCommand(0, 1).get();
    }

    private void assertStartsMainActivity(CallRemindService service) {
        assertEquals(new ComponentName(activity, MainActivity.class), shadowOf(service).getNextStartedActivity().getComponent());
    }

    @Test
    public void theScreenListenerClearsTheLockFlagsWhenTheScreenGoesOff() {
        activity.getWindow().addFlags(LOCK_FLAGS);
        // Screen on and user present must leave both flags set, with the action as the failure
        // message; only screen off clears them, checked after the loop.
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_OFF}) {
            assertEquals(action, LOCK_FLAGS, lockFlags());
            activity.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, lockFlags());
    }

    @Test
    public void aReminderOnTheLockScreenShowsTheAppOverIt() {
        setLocked(true);
        common.startCallRemind();

        CallRemindService service = runStartedService("on");

        assertEquals(LOCK_FLAGS, lockFlags());
        assertStartsMainActivity(service);
        // The service is expected to go to the foreground with notification id 1001 and to hold a
        // wake lock.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The wake lock keeps its flags in a private field read by reflection; masking with
        // WAKE_LOCK_LEVEL_MASK leaves the level, which must be PARTIAL_WAKE_LOCK.
        int flags = ReflectionHelpers.getField(wakeLock, "mFlags");
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, flags & PowerManager.WAKE_LOCK_LEVEL_MASK);
    }

    @Test
    public void aReminderWithTheAppUnlockedInFrontStartsNothing() {
        setLocked(false);
        common.startCallRemind();

        CallRemindService service = runStartedService("on");

        // When unlocked, the service still runs with command on, but it starts no activity and
        // sets no lock flags.
        assertNull(shadowOf(service).getNextStartedActivity());
        assertEquals(0, lockFlags());
    }

    @Test
    public void dismissingTheScreenWhileLockedShowsTheAppAndClearsTheFlags() {
        setLocked(true);
        activity.getWindow().addFlags(LOCK_FLAGS);
        Object[] unlock = new Object[1];
        // isUnLock answers true through the callback while the keyguard shadow reports locked.
        common.isUnLock(value -> unlock[0] = value);
        assertEquals(true, unlock[0]);

        common.onDismissScreen();

        // onDismissScreen starts the service with command show; the flags must be cleared and
        // MainActivity started.
        CallRemindService service = runStartedService("show");
        assertEquals(0, lockFlags());
        assertStartsMainActivity(service);
    }

    @Test
    public void onVivoWithoutItsPermissionProviderNoReminderStarts() {
        // Makes Build report vivo as the maker. Without that maker's permission provider present,
        // neither call may start a service.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        setLocked(true);

        common.startCallRemind();
        common.onDismissScreen();

        assertNull(app.getNextStartedService());
    }
}
