// Stand-in for React Native's RCTEventEmitter: the JavaScript module that receives native view
// events (ReactContext.getJSModule gives it).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
