/*
 * Robolectric tests of how the running app reacts to audio-route broadcasts, to ControlModule's
 * audio calls and to DownloadManager completion broadcasts. Results are checked through the
 * AudioManager speaker state and the device events sent to JavaScript. Each broadcast is followed
 * by idling the main looper, so receivers have run before the asserts. Downloads are registered as
 * already completed on a DownloadManager shadow that also answers file Uri and MIME type queries.
 * Image downloads are then expected to carry pixel and screen sizes, and other or unknown
 * downloads only their id.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;

import com.calnedex.control.ControlModule;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Installs the DownloadManager shadow below for every test in the class, so the app's download
 * receiver can resolve completed downloads.
 */
@Config(shadows = AudioDownloadTest.DeviceDownloadManager.class)
public class AudioDownloadTest extends AppTest {

    /**
     * Answers for a completed download what the device's DownloadManager would: its file and type,
     * or null for an unknown or failed download.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        /**
         * Looks the id up among downloads added through addCompletedDownload and returns a file:
         * Uri of the stored path, or null for an unknown id such as 999 in the last test.
         */
        @Implementation
        protected Uri getUriForDownloadedFile(long id) {
            CompletedDownload download = getCompletedDownload(id);
            return download == null ? null : Uri.fromFile(new File(download.getPath()));
        }

        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Returns the MIME type given at addCompletedDownload, which is how the receiver can
            // tell image/png from text/plain.
            CompletedDownload download = getCompletedDownload(id);
            return download == null ? null : download.getMimeType();
        }
    }

    private AudioManager audioManager;

    @Before
    public void start() {
        startApp();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        // sendBroadcast only queues the delivery; idling the main looper runs the receivers before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastAudioDevice() {
        List<WritableMap> events = events("audioDeviceChange");
        // Null when no audioDeviceChange event has been sent yet; otherwise the audioDevice of the
        // newest event.
        return events.isEmpty() ? null : events.get(events.size() - 1).getString("audioDevice");
    }

    @Test
    public void wiredHeadsetPlugSwitchesTheSpeaker() {
        audioManager.setSpeakerphoneOn(true);
        // State 1 means plugged in: the speaker must go off and JavaScript must hear headset.
        // State 0 below reverses both.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals("headset", lastAudioDevice());

        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals("speaker", lastAudioDevice());

        // An intent with no state extra must send no event, so the count stays at the two from
        // plugging in and unplugging.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        assertEquals(2, events("audioDeviceChange").size());
    }

    @Test
    public void bluetoothProfileAndAdapterStatesSwitchTheSpeaker() {
        audioManager.setSpeakerphoneOn(true);
        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals("bluetooth", lastAudioDevice());

        // Turning the adapter on keeps bluetooth as the route, and turning it off returns audio to
        // the speaker.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals("bluetooth", lastAudioDevice());
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals("speaker", lastAudioDevice());

        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals("speaker", lastAudioDevice());
    }

    @Test
    public void controlModuleSwitchesAndChecksTheAudioDevice() {
        ControlModule control = module(ControlModule.class);
        control.controlAudio("openSpeaker", args -> { });
        assertTrue(audioManager.isSpeakerphoneOn());
        control.controlAudio("closeSpeaker", args -> { });
        assertFalse(audioManager.isSpeakerphoneOn());

        // With no wired headset reported, checkAudioDevice is expected to turn the speaker back on
        // without sending any event, so lastAudioDevice is still null.
        control.checkAudioDevice();
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals(null, lastAudioDevice());

        // Once the AudioManager reports a wired headset, the same check turns the speaker off and
        // reports headset.
        audioManager.setWiredHeadsetOn(true);
        control.checkAudioDevice();
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals("headset", lastAudioDevice());
    }

    private long completedDownload(File file, String mimeType) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Records the file as already downloaded with the given MIME type, not media-scannable and
        // without a notification. The completion broadcast then plays the system's part after a
        // real download.
        long id = manager.addCompletedDownload(file.getName(), "download", false, mimeType, file.getPath(), 1, false);
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return id;
    }

    @Test
    public void finishedDownloadsAreReportedWithImageSizes() throws Exception {
        File image = new File(activity.getFilesDir(), "photo.png");
        // A 30 by 20 pixel PNG, so the event's width and height can be compared with known
        // numbers.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        long imageId = completedDownload(image, "image/png");
        File text = new File(activity.getFilesDir(), "notes.txt");
        // notes.txt is never written; only its text/plain type matters, and its event must carry
        // the id alone.
        long textId = completedDownload(text, "text/plain");
        // 999 was never registered, so the shadow answers null for it and the event must hold only
        // downloadId 999.
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 999L));

        List<WritableMap> events = events("fileDownloadFinish");
        // Events arrive in broadcast order: image, text, then the unknown id.
        assertEquals(3, events.size());
        WritableMap imageEvent = events.get(0);
        Display display = activity.getWindowManager().getDefaultDisplay();
        assertEquals(String.valueOf(imageId), imageEvent.getString("downloadId"));
        assertEquals("30", imageEvent.getString("width"));
        assertEquals("20", imageEvent.getString("height"));
        // The screen size is the default display's, reported as strings like the other values.
        assertEquals(String.valueOf(display.getWidth()), imageEvent.getString("screenWidth"));
        assertEquals(String.valueOf(display.getHeight()), imageEvent.getString("screenHeight"));
        assertEquals(java.util.Collections.singletonMap("downloadId", String.valueOf(textId)), events.get(1));
        assertEquals(java.util.Collections.singletonMap("downloadId", "999"), events.get(2));
    }
}
