/*
 * Robolectric tests of how the app hands launch and push intents to JavaScript through
 * IntentDealModule, and how its main activity treats new intents and configuration changes. Tests
 * start the app with extras on a launch intent, then read emitted events with events or catch a
 * module callback's result in answer, while controller drives the pause, resume, new-intent and
 * configuration-change calls.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.calnedex.intentdeal.IntentDealModule;
import com.calnedex.utils.CommonUtils;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class IntentTest extends AppTest {

    /**
     * Lambdas cannot assign a local, so the callbacks store args[0] here; JUnit 4 makes a new
     * instance for each test, so it starts null in each one.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void newProcess() {
        // intentCount is static and outlives a test in the same JVM, so each test zeroes it first.
        CommonUtils.intentCount = 0;
    }

    private Intent launchIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    private List<WritableMap> intentOperations() {
        return events("intentOperation");
    }

    @Test
    public void theLaunchIntentIsKeptFirstAndLaterIntentsAreSent() {
        startApp(launchIntent().putExtra("intentJson", "{\"page\":\"first\"}"));
        // checkFirstIntent passes the kept launch JSON to its callback as the first argument.
        module(IntentDealModule.class).checkFirstIntent(args -> answer[0] = args[0]);
        assertEquals("{\"page\":\"first\"}", answer[0]);
        assertFalse(activity.getIntent().hasExtra("intentJson"));

        // The first pause and resume after launch sends no intentOperation event for the added
        // extra; the next one sends the intent's JSON then present as intentStr.
        activity.getIntent().putExtra("intentJson", "{\"page\":\"second\"}");
        controller.pause().resume();
        assertEquals(0, intentOperations().size());

        activity.getIntent().putExtra("intentJson", "{\"page\":\"third\"}");
        controller.pause().resume();
        assertEquals("{\"page\":\"third\"}", intentOperations().get(0).getString("intentStr"));
    }

    @Test
    public void anOfflinePushIsSentAndKeptAsTheFirstPushIntent() {
        startApp(launchIntent().putExtra("parm1", "{\"msg\":\"call\"}"));
        // parm1 reaches JavaScript at once as a pushInfo event's data and is also kept for
        // checkFirstPushIntent.
        assertEquals("{\"msg\":\"call\"}", events("pushInfo").get(0).getString("data"));
        module(IntentDealModule.class).checkFirstPushIntent(args -> answer[0] = args[0]);
        assertEquals("{\"msg\":\"call\"}", answer[0]);
    }

    @Test
    public void firstIntentsAreSentOnceAndCanBeReplaced() {
        startApp();
        IntentDealModule intents = module(IntentDealModule.class);
        intents.updateFirstIntent("intent-a");
        intents.updateFirstPushIntent("push-b");
        intents.sendFirstIntent();
        intents.sendFirstPushIntent();
        // The events come in send order, so index 0 is the intent and index 1 the push.
        assertEquals("intent-a", intentOperations().get(0).getString("intentStr"));
        assertEquals("push-b", intentOperations().get(1).getString("intentStr"));
        intents.checkFirstIntent(args -> answer[0] = args[0]);
        // After sending, both checks leave answer null.
        assertNull(answer[0]);
        intents.checkFirstPushIntent(args -> answer[0] = args[0]);
        assertNull(answer[0]);
    }

    @Test
    public void aNewIntentReplacesTheIntentAndClearsNotificationZero() {
        startApp();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(0, new Notification());
        // Id 7 is posted beside id 0 to show that only id 0 is cancelled.
        notifications.notify(7, new Notification());
        Intent newIntent = launchIntent().putExtra("parm1", "push");

        controller.newIntent(newIntent);

        assertSame(newIntent, activity.getIntent());
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aConfigurationChangeIsBroadcast() {
        startApp();
        // A copy of the current configuration with only the orientation changed.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        controller.configurationChange(landscape);

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked; the list holds every broadcast the application has
        // sent.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("onConfigurationChanged", broadcast.getAction());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE,
                ((Configuration) broadcast.getParcelableExtra("newConfig")).orientation);
    }
}
