/*
 * Robolectric tests of how focused views are scaled on a television and of FocusUtils's record of
 * focusable view ids. startOn starts the app, adds two focusable views with ids 101 and 102 to the
 * React root view and idles the main looper; focusOn moves focus and idles again so focus
 * listeners and posted work finish before the asserts. Each test first calls tabReset on the
 * FocusUtils instance.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calnedex.utils.FocusUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class TvFocusTest extends AppTest {

    private final FocusUtils focus = FocusUtils.getInstance();
    private View first;
    private View second;

    @Before
    public void newProcess() {
        focus.tabReset();
    }

    /** Starts the app on a television, as its configuration and UiModeManager report it, or not. */
    private void startOn(boolean television) {
        // Off a television neither setting is touched, so both keep Robolectric's defaults.
        if (television) {
            RuntimeEnvironment.setQualifiers("+television");
            UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
            shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        startApp();
        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        first = focusableView(rootView, 101);
        second = focusableView(rootView, 102);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View focusableView(ViewGroup parent, int id) {
        View view = new View(activity);
        view.setId(id);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        parent.addView(view, 40, 40);
        return view;
    }

    private void focusOn(View view) {
        view.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onATvTheFocusedViewIsScaledAndTheOldOneReturned() {
        startOn(true);
        focusOn(first);
        assertEquals(1.1f, first.getScaleX(), 0f);
        assertEquals(1.1f, first.getScaleY(), 0f);

        focusOn(second);
        // Moving focus on puts the old view back to scale 1.
        assertEquals(1f, first.getScaleX(), 0f);
        assertEquals(1.1f, second.getScaleX(), 0f);
    }

    @Test
    public void aViewLeftWithTheLastTabIsNotScaledAndReplaysTheLastKey() {
        startOn(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The private field lastKeyEvent holds DPAD_DOWN's keycode after the dispatch, read by
        // reflection.
        assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, (int) ReflectionHelpers.getField(focus, "lastKeyEvent"));

        focus.recordFocus(101);
        focus.tabGoto();
        focusOn(first);
        // Once 101 is recorded and tabGoto called, focusing it leaves it unscaled.
        assertEquals(1f, first.getScaleX(), 0f);

        focus.tabBack();
        // tabBack hides the record from isContains until the next tabGoto shows it again.
        assertFalse(focus.isContains(101));
        focus.tabGoto();
        assertTrue(focus.isContains(101));

        focus.tabReset();
        focus.tabGoto();
        // Focusing second first makes the move to first a real focus change; requesting focus on a
        // view that already has it would not notify the listener.
        focusOn(second);
        focusOn(first);
        assertEquals(1.1f, first.getScaleX(), 0f);
    }

    @Test
    public void getAllFocusRecordsTheFocusableViewsUnderTheContentView() {
        startOn(true);
        // A view with no id is added before getAllFocus runs, beside 101 and 102.
        focusableView((ViewGroup) first.getParent(), View.NO_ID);
        focus.getAllFocus();
        focus.tabGoto();
        assertTrue(focus.isContains(101));
        assertTrue(focus.isContains(102));

        View newWithoutId = focusableView((ViewGroup) first.getParent(), View.NO_ID);
        focusOn(newWithoutId);
        // A view added after getAllFocus is still scaled when focused.
        assertEquals(1.1f, newWithoutId.getScaleX(), 0f);
    }

    @Test
    public void offATvFocusScalesNothing() {
        startOn(false);
        focusOn(first);
        assertTrue(first.isFocused());
        // Off a television the view still takes focus but stays unscaled.
        assertEquals(1f, first.getScaleX(), 0f);
    }
}
