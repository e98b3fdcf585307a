// Stand-in for the FocusBorder library's FocusBorder (a renderer, drawn plainly here): its
// global focus listener asks the callback for Options on each focus change in the activity's
// window, scales the newly focused view by them and returns the previously focused one to 1.
// The border's looks that the Builder takes are not drawn.
package com.owen.focus;

import android.app.Activity;
import android.view.View;

public interface FocusBorder {

    void boundGlobalFocusListener(OnFocusCallback callback);

    interface OnFocusCallback {
        Options onFocus(View oldFocus, View newFocus);
    }

    class Options {
        final float scaleX;
        final float scaleY;

        Options(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }

    class OptionsFactory {
        public static Options get(float scaleX, float scaleY) {
            return new Options(scaleX, scaleY);
        }
    }

    class Builder {
        public Builder asColor() { return this; }
        public Builder shadowWidth(int unit, float width) { return this; }
        public Builder shadowColor(int color) { return this; }
        public Builder borderWidth(int unit, float width) { return this; }
        public Builder borderColor(int color) { return this; }
        public Builder padding(float padding) { return this; }
        public Builder animDuration(long duration) { return this; }
        public Builder shimmerColor(int color) { return this; }
        public Builder shimmerDuration(long duration) { return this; }
        public Builder breathingDuration(long duration) { return this; }
        public Builder animMode(AbsFocusBorder.Mode mode) { return this; }

        public FocusBorder build(Activity activity) {
            return callback -> activity.getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
                        Options options = callback.onFocus(oldFocus, newFocus);
                        if (oldFocus != null) {
                            oldFocus.setScaleX(1f);
                            oldFocus.setScaleY(1f);
                        }
                        if (options != null && newFocus != null) {
                            newFocus.setScaleX(options.scaleX);
                            newFocus.setScaleY(options.scaleY);
                        }
                    });
        }
    }
}
