/*
 * Robolectric tests of what starting the app sets up and of leaving it with the back button. The
 * first test checks the React root view, a showing dialog, the registered native modules, the
 * current activity, the crash handler, the start and binding of CallRemindService, and image files
 * copied under the files folder. The second catches System.exit with a SecurityManager to read its
 * status.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.ViewGroup;

import com.calnedex.callRemind.CallRemindService;
import com.calnedex.codingSupportDetect.CodingSupportDetectModule;
import com.calnedex.common.CommonModule;
import com.calnedex.control.ControlModule;
import com.calnedex.handler.CrashCatchHandler;
import com.calnedex.intentdeal.IntentDealModule;
import com.calnedex.push.PushModule;
import com.calnedex.utils.CallRemindUtils;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

public class StartTest extends AppTest {

    @Test
    public void startsTheReactAppWithItsModulesServicesAndAssets() {
        startApp();

        ViewGroup content = activity.findViewById(android.R.id.content);
        RNGestureHandlerEnabledRootView rootView = (RNGestureHandlerEnabledRootView) content.getChildAt(0);
        // app_mobile is the JavaScript main component the root view was started with.
        assertEquals("app_mobile", rootView.getJSModuleName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        for (Class<? extends com.facebook.react.bridge.NativeModule> type : java.util.Arrays.asList(ControlModule.class,
                PushModule.class, CommonModule.class, CodingSupportDetectModule.class, IntentDealModule.class)) {
            // The simple name is the failure message, so a failing run names the missing module.
            assertNotNull(type.getSimpleName(), module(type));
        }
        // Resuming the activity has made it the React context's current activity.
        assertSame(activity, reactContext().getCurrentActivity());
        assertSame(CrashCatchHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        ComponentName service = new ComponentName(activity, CallRemindService.class);
        // getNextStartedService gives the earliest started service not yet taken, so
        // CallRemindService must be the first one started.
        assertEquals(service, shadowOf(activity).getNextStartedService().getComponent());
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections()
                .contains(CallRemindUtils.serviceConnection));

        assertTrue(new File(activity.getFilesDir(), "Image/logo.png").isFile());
        assertTrue(new File(activity.getFilesDir(), "Image/icons/placeholder.png").isFile());
    }

    @Test
    public void backingOutOfTheRootScreenEndsTheProcess() {
        startApp();
        // Stays -1 if System.exit is never reached.
        int[] exitStatus = {-1};
        // Allowing every permission keeps the rest of the run, including removing this manager,
        // from being refused; checkExit records the status and throws so System.exit cannot end
        // the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("the test's JVM stays");
            }
        });
        try {
            activity.onBackPressed();
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, exitStatus[0]);
    }
}
