/*
 * Tests the app's crash handling. The app installs its own default uncaught exception handler,
 * which writes a log under files/CARSH_LOG and passes the throwable on to the handler that was in
 * place before it. CommonModule.uploadCrashFile posts logs to the bmsUrl given through setAppInfo
 * and is expected to delete each log only once its upload succeeds. A local BmsServer receives the
 * uploads and stores their files in a temporary folder.
 */
package com.calnedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.calnedex.common.CommonModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import bms.BmsServer;

public class CrashUploadTest extends AppTest {

    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();

    /** What the platform's own handler, installed before the app's, was handed. */
    private final List<Throwable> handedOn = new ArrayList<>();

    @Before
    public void start() {
        // Must precede startApp, so the app's handler, installed during launch, finds this one as
        // its predecessor and hands crashes to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startApp();
    }

    /** JavaScript gives the app its info, then the app crashes; returns the crash log. */
    private File crashWith(String bmsUrl) {
        WritableMap info = Arguments.createMap();
        info.putString("bmsUrl", bmsUrl);
        info.putString("terminalId", "00:11:22:33:44:55");
        info.putString("softwareVersion", "2.1.0");
        module(CommonModule.class).setAppInfo(info, value -> { });
        // Calls the app's handler directly on the test thread; exactly one -crash.log file is
        // expected afterwards.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        File[] logs = new File(activity.getFilesDir(), "CARSH_LOG").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith("-crash.log"));
        return logs[0];
    }

    @Test
    public void aCrashOnAThreadWithoutALooperIsLoggedThenHandedOn() throws Exception {
        IllegalStateException crash = new IllegalStateException("background");
        // A plain Thread has no Looper. Its uncaught exception goes to the default handler, which
        // must log it and hand the same object on.
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();

        assertEquals(1, new File(activity.getFilesDir(), "CARSH_LOG").listFiles().length);
        assertEquals(Collections.singletonList(crash), handedOn);
    }

    private static boolean gone(File file) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, because the upload may finish after
        // uploadCrashFile has returned.
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(50);
        }
        return !file.exists();
    }

    @Test
    public void aCrashIsLoggedWithTheDeviceInfoAndStackTrace() throws Exception {
        String log = new String(Files.readAllBytes(crashWith("http://127.0.0.1:1").toPath()));
        assertTrue(log.contains("包名 = com.calnedex\n"));
        assertTrue(log.contains("设备标识 = 00:11:22:33:44:55\n"));
        assertTrue(log.contains("MANUFACTURER = " + Build.MANUFACTURER + "\n"));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        assertTrue(log.contains("at com.calnedex.CrashUploadTest"));
    }

    @Test
    public void uploadedLogsReachTheServerAndAreDeleted() throws Exception {
        // Port 0, with the actual port read back from getPort, so the bmsUrl points at this
        // server.
        BmsServer server = new BmsServer(0, serverFolder.getRoot());
        try {
            File log = crashWith("http://127.0.0.1:" + server.getPort());
            byte[] logBytes = Files.readAllBytes(log.toPath());
            // The upload's fileName is the log name without .log, so x-crash.log gives x-crash,
            // and the server stores the bytes under that name.
            String name = log.getName().replace(".log", "");

            module(CommonModule.class).uploadCrashFile();

            assertTrue(gone(log));
            Map<String, String> upload = server.uploads.get(0);
            // The terminalId is expected both as the mac header and as the mac form field.
            assertEquals("00:11:22:33:44:55", upload.get("mac header"));
            assertEquals("00:11:22:33:44:55", upload.get("mac"));
            assertEquals(name, upload.get("fileName"));
            assertArrayEquals(logBytes, Files.readAllBytes(new File(serverFolder.getRoot(), name).toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLogStaysWhenNothingListensAtTheServerUrl() throws Exception {
        int closedPort;
        // Opens and closes a socket on a free port, so the upload very likely finds nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        File log = crashWith("http://127.0.0.1:" + closedPort);

        module(CommonModule.class).uploadCrashFile();

        // A failed upload must leave the log in place; gone waits the full 5 seconds before
        // reporting that it still exists.
        assertFalse(gone(log));
    }
}
