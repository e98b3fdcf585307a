/*
 * Lets React Native switch the speaker on or off and choose an audio route from what is connected.
 * checkAudioDevice gives a connected Bluetooth headset priority over a wired headset and falls
 * back to the speaker when neither is present. It reports the chosen headset kind to JavaScript as
 * an "audioDeviceChange" event.
 */
package com.calnedex.control;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.calnedex.MainActivity;
import com.calnedex.utils.AudioUtils;
import com.calnedex.utils.CommonUtils;

public class ControlModule extends ReactContextBaseJavaModule {

    /**
     * Static, holding the context of the most recently constructed instance.
     */
    private static ReactApplicationContext context;

    public ControlModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "ControlModule";
    }

    @ReactMethod
    public void controlAudio(String data, Callback callback) {
        // Any other string changes nothing. The callback is invoked in every case.
        if ("openSpeaker".equals(data)) {
            AudioUtils.openSpeaker();
        } else if ("closeSpeaker".equals(data)) {
            AudioUtils.closeSpeaker();
        }
        callback.invoke();
    }

    @ReactMethod
    public void checkAudioDevice() {
        // The adapter is null on a device without Bluetooth, and that case falls through to the
        // wired-headset check.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        WritableMap param = Arguments.createMap();
        if (mBluetoothAdapter != null
                && BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
            //已连接蓝牙
            System.out.println("音频设备为蓝牙");
            AudioUtils.closeSpeaker();
            param.putString("audioDevice", "bluetooth");
            CommonUtils.sendEvent("audioDeviceChange", param);
        } else {
            AudioManager audioManager = (AudioManager) MainActivity.getMainActivity().getSystemService(Context.AUDIO_SERVICE);
            // Only the two headset branches send an event. When no headset is found, the speaker
            // is opened and JavaScript is not notified.
            if (audioManager.isWiredHeadsetOn()) {
                //已连接耳机
                System.out.println("音频设备为耳机");
                AudioUtils.closeSpeaker();
                param.putString("audioDevice", "headset");
                CommonUtils.sendEvent("audioDeviceChange", param);
            } else {
                //打开扬声器
                AudioUtils.openSpeaker();
            }
        }
    }
}
