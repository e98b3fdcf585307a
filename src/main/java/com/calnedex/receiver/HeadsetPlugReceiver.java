/*
 * Keeps the speakerphone in step with the current audio output and reports each switch to
 * JavaScript as an "audioDeviceChange" event whose audioDevice is "speaker", "bluetooth" or
 * "headset". The receiver checks Bluetooth connections, A2DP profile changes, the adapter turning
 * off, wired headset plugs and Bluetooth links coming up. Connecting an external device turns the
 * speaker off, and losing one turns it on. The tested actions are all different strings, so an
 * intent enters at most one branch and params gets at most one entry.
 */
package com.calnedex.receiver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.calnedex.utils.AudioUtils;
import com.calnedex.utils.CommonUtils;

public class HeadsetPlugReceiver extends BroadcastReceiver {

    private static final String TAG = "HeadsetPlugReceiver";
    private static final String eventName = "audioDeviceChange";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        WritableMap params = Arguments.createMap();
        System.out.println("note:=== 音频action"+action);
        // 蓝牙音视频设备连接状态变化
        if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            // Only devices whose major class is audio/video count, so a keyboard or phone
            // connecting or dropping leaves the speaker alone.
            if(BluetoothClass.Device.Major.AUDIO_VIDEO==((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getBluetoothClass().getMajorDeviceClass()){

                // A missing extra defaults to disconnected and so turns the speaker on. The
                // connecting and disconnecting states send nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    AudioUtils.closeSpeaker();
                    params.putString("audioDevice", "bluetooth");
                    CommonUtils.sendEvent(eventName, params);
                }else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    AudioUtils.openSpeaker();
                    params.putString("audioDevice", "speaker");
                    CommonUtils.sendEvent(eventName, params);
                }

            }
        }

        if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED) {

                AudioUtils.closeSpeaker();
                params.putString("audioDevice", "bluetooth");
                CommonUtils.sendEvent(eventName, params);

            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                AudioUtils.openSpeaker();
                params.putString("audioDevice", "speaker");
                CommonUtils.sendEvent(eventName, params);
            }
        }
        // The if/else chain starts here. Only the adapter turning off turns the speaker on.
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // The fallback STATE_DISCONNECTED is 0 and never equals STATE_OFF (10), so an intent
            // without the extra changes nothing. STATE_TURNING_OFF and STATE_ON are ignored as
            // well.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_DISCONNECTED);
            if (state == BluetoothAdapter.STATE_OFF) {
                AudioUtils.openSpeaker();
                params.putString("audioDevice", "speaker");
                CommonUtils.sendEvent(eventName, params);
            }
        }else if(Intent.ACTION_HEADSET_PLUG.equals(action)) {
            //耳机插拔
            if (intent.hasExtra("state")) {

                // The extra is 0 when a wired headset is unplugged and 1 when it is plugged in;
                // any other value sends nothing.
                if (intent.getIntExtra("state", 0) == 0) {
                    AudioUtils.openSpeaker();
                    params.putString("audioDevice","speaker");
                    CommonUtils.sendEvent(eventName, params);
                }else if(intent.getIntExtra("state", 0) == 1){
                    AudioUtils.closeSpeaker();
                    params.putString("audioDevice","headset");
                    CommonUtils.sendEvent(eventName, params);
                }
            }
        }else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            // Reacts only while the headset profile still reads connecting as the link comes up;
            // if it already reads connected or disconnected, no event is sent.
            if (BluetoothProfile.STATE_CONNECTING == headsetState) {
                AudioUtils.closeSpeaker();
                //打开了蓝牙耳机
                params.putString("audioDevice","bluetooth");
                CommonUtils.sendEvent(eventName, params);
            }
        }

    }
}
