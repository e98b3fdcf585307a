/*
 * Tests that callbacks from outside JavaScript reach it. The two WeChat entry activities hand
 * their launch intent to WeChatModule and finish. Two WebView events are dispatched through
 * RCTEventEmitter with their view tag, event name and payload, and are read from the React
 * context's recorded jsCalls rather than from device events.
 */
package com.calnedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calnedex.wxapi.WXEntryActivity;
import com.calnedex.wxapi.WXPayEntryActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.reactnativecommunity.webview.events.TopFileDownloadReportEvent;
import com.reactnativecommunity.webview.events.TopOnLongPressImageEvent;
import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class CallbackEventsTest extends AppTest {

    @Test
    public void weChatCallbacksAreHandedOnAndClose() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(WXEntryActivity.class, WXPayEntryActivity.class)) {
            // The _wxapi_command_type extra marks the intent as a WeChat callback. Only create
            // runs, so handing the intent on and finishing must both happen in onCreate.
            Intent callback = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("_wxapi_command_type", 1);
            Activity activity = Robolectric.buildActivity(type, callback).create().get();
            List<Intent> handled = WeChatModule.handledIntents;
            // assertSame requires the very intent object, as the latest one recorded by
            // WeChatModule.
            assertSame(callback, handled.get(handled.size() - 1));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void webViewEventsReachJavaScriptWithTheirViewTagNameAndData() {
        startApp();
        ReactContext reactContext = reactContext();
        WritableMap download = Arguments.createMap();
        download.putString("downloadUrl", "https://example.com/a.pdf");
        WritableMap image = Arguments.createMap();
        image.putString("imageUrl", "https://example.com/b.png");

        new TopFileDownloadReportEvent(11, download).dispatch(reactContext.getJSModule(RCTEventEmitter.class));
        new TopOnLongPressImageEvent(12, image).dispatch(reactContext.getJSModule(RCTEventEmitter.class));

        List<Object[]> calls = reactContext.jsCalls;
        // Each receiveEvent call carries view tag, event name and map; the two events must be the
        // last two calls, in dispatch order.
        assertArrayEquals(new Object[]{"receiveEvent", 11, "topFileDownloadReport", download}, calls.get(calls.size() - 2));
        assertArrayEquals(new Object[]{"receiveEvent", 12, "topOnLongPressImage", image}, calls.get(calls.size() - 1));
    }
}
