// Stand-in for React Native's JavaOnlyArray: a WritableArray that is a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {

    @Override
    public void pushString(String value) {
        add(value);
    }
}
