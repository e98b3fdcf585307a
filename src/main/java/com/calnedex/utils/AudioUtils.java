/*
 * Turns the device speakerphone off or on through the AudioManager fetched from the main activity.
 * Both methods catch and print any exception, so callers get no failure signal. Before switching
 * on, openSpeaker also records the media stream volume.
 */
package com.calnedex.utils;

import android.content.Context;
import android.media.AudioManager;

import com.calnedex.MainActivity;

public class AudioUtils {
    /**
     * Media stream volume saved by the last openSpeaker call; it is 0 until then.
     */
    static int currVolume; //当前音量
    /**
     * 关闭外放
     */
    public static void closeSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) MainActivity.getMainActivity().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Only switches when the speakerphone is on, so repeated calls change nothing.
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        } catch (Exception e) {
            System.out.println("外放关闭error" + e);
            e.printStackTrace();
        }
    }

    /**
     * 打开外放
     */
    public static void openSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) MainActivity.getMainActivity().getSystemService(Context.AUDIO_SERVICE);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前媒体音量
            if (!audioManager.isSpeakerphoneOn()) {
                // The mode is reset to normal only on the off-to-on path; an already enabled
                // speakerphone keeps its current mode.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);// 使用扬声器播放
            }
        } catch (Exception e) {
            System.out.println("外放开启error" + e);
            e.printStackTrace();
        }
    }
}
