// Stand-in for react-native-splash-screen's SplashScreen: shows the app's launch_screen layout in
// a dialog over the activity (JavaScript hides it once it has rendered).
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;

public class SplashScreen {

    public static void show(Activity activity, boolean fullScreen) {
        Dialog dialog = new Dialog(activity, fullScreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(activity.getResources().getIdentifier("launch_screen", "layout", activity.getPackageName()));
        dialog.setCancelable(false);
        dialog.show();
        System.out.println("SplashScreen: launch screen shown");
    }
}
