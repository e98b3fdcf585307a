// Stand-in for React Native's ReactRootView: the view in which JavaScript's main component would
// render. Here it starts the React context and shows the component's name.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {

    private String mJSModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        mJSModuleName = moduleName;
        reactInstanceManager.createReactContext();
        TextView component = new TextView(getContext());
        component.setText(moduleName);
        addView(component);
        System.out.println("React Native: running \"" + moduleName + "\"");
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }
}
