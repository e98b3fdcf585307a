// Stand-in for React Native's WritableMap: a JavaScript object that native code fills.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
