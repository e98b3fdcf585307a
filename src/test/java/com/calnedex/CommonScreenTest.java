/*
 * Tests CommonModule's screen calls against the shadowed display, resources and window. The calls
 * cover detecting a navigation bar from the display heights, detecting a pad by screen size,
 * setting the secure flag that blocks screenshots, and opening the app's market page.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Display;
import android.view.WindowManager;

import com.calnedex.common.CommonModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

public class CommonScreenTest extends AppTest {

    private CommonModule common;
    private final Object[] answer = new Object[1];

    @Before
    public void start() {
        startApp();
        common = module(CommonModule.class);
    }

    @Test
    public void theMenuBarIsSeenWhenTheRealHeightExceedsTheUsableByMoreThanTheStatusBar() {
        // The status bar height comes from the platform's status_bar_height dimension, so the test
        // follows whatever the resources give.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setHeight(2200);
        // The gap between real and usable height is the status bar plus 96, which reports a menu
        // bar. For example, with a 24 px status bar the real height is 2320 against 2200, a gap of
        // 120. A gap of exactly the status bar, or none, reports no menu bar.
        display.setRealHeight(2200 + statusBar + 96);
        common.getMenuBarIsEnable(args -> answer[0] = args[0]);
        assertEquals(true, answer[0]);

        display.setRealHeight(2200 + statusBar);
        common.getMenuBarIsEnable(args -> answer[0] = args[0]);
        assertEquals(false, answer[0]);

        display.setRealHeight(2200);
        common.getMenuBarIsEnable(args -> answer[0] = args[0]);
        assertEquals(false, answer[0]);
    }

    @Test
    public void aLargeScreenIsAPad() {
        common.checkForPad(args -> answer[0] = args[0]);
        assertEquals(false, answer[0]);

        // +large adds the large screen-size qualifier to the current configuration, after which
        // the same call reports a pad.
        RuntimeEnvironment.setQualifiers("+large");
        common.checkForPad(args -> answer[0] = args[0]);
        assertEquals(true, answer[0]);
    }

    @Test
    public void screenshotsCanBeBannedAndAllowed() {
        common.banScreenshot();
        // Masks the window flags to FLAG_SECURE alone, so other flags do not affect the
        // comparison.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        common.allowScreenshot();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void jumpMarketOpensThisAppsMarketPage() {
        common.jumpMarket();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market Uri carries the app's package name as its id.
        assertEquals("market://details?id=com.calnedex", intent.getDataString());
    }
}
