/*
 * Records an uncaught exception as a crash log before letting the process end. init registers the
 * one shared instance as the default handler and picks LOG_PATH. When a thread then throws without
 * catching, uncaughtException shows a toast and gathers package and Build details into mInfoMap.
 * It writes those details with the stack trace to a timestamped file under LOG_PATH, then passes
 * the exception on to the handler that was installed before. init must run first, since the
 * context and the log path are only set there.
 */
package com.calnedex.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.calnedex.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @des 客户端崩溃日志捕获
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashCatchHandler";

    /**
     * Set only by init. Both choices sit under the app's internal files directory, and the
     * CARSH_LOG subdirectory is used only while external storage is mounted.
     */
    public static String LOG_PATH;

    private static CrashCatchHandler INSTANCE = new CrashCatchHandler();

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Map<String, String> mInfoMap = new LinkedHashMap<>();

    /**
     * Names have one-second resolution, so two logs written in the same second get the same name
     * and the later write replaces the earlier file.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashCatchHandler() {}

    public static CrashCatchHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this as the default handler for every thread. The previously installed default
     * handler is kept and called after the crash log is written; it ends the process.
     */
    public void init(Context context) {
        this.mContext = context;
        // Without this check a second init call would store this handler as its own delegate, and
        // uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LOG_PATH = this.mContext.getFilesDir().getPath() + "/CARSH_LOG";
        } else {
            LOG_PATH = this.mContext.getFilesDir().getPath();
        }
        System.out.println(LOG_PATH + "手机崩溃日志路径");
    }

    /**
     * Order matters here: the log is written before the previous handler runs, because that
     * handler ends the process.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        System.out.println("客户端 捕获异常！" + e.getClass() + "");
        // A toast needs a looper on the calling thread, which a background thread may not have.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
        collectDeviceInfo(mContext);
        saveCrashLog(e);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
        }
    }

    /**
     * A missing package entry is only logged, and the Build fields are still read. Each field of
     * Build is read by reflection with a null receiver. A field whose value is null, or that
     * cannot be read, throws inside its own try and is skipped without stopping the rest.
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                String packageName = pi.applicationInfo.packageName;
                mInfoMap.put("包名", packageName);
                mInfoMap.put("设备标识", MainApplication.getMainApplication().getTerminalId());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "收集设备信息出错", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mInfoMap.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e(TAG, "收集崩溃日志出错", e);
            }
        }
    }


    /**
     * Writes one "key = value" line per mInfoMap entry in insertion order, then the stack trace
     * and, if present, the cause's trace. Returns the file name, such as "<time>-crash.log", or
     * null when the directory or file cannot be written.
     */
    private String saveCrashLog(Throwable e) {
        StringBuilder crashBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : mInfoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            crashBuilder.append(key + " = " + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();

        if (cause != null) {
            cause.printStackTrace(printWriter);
        }

        printWriter.close();
        String result = writer.toString();
        crashBuilder.append(result);

        try {
            long timestamp = System.currentTimeMillis();
            String time = this.mDateFormat.format(new Date(timestamp));
            String fileName = time + "-crash.log";
            File dir = new File(LOG_PATH);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            try (FileOutputStream fos = new FileOutputStream(dir.getAbsolutePath() + File.separator + fileName)) {
                fos.write(crashBuilder.toString().getBytes());
            }
            return fileName;
        } catch (Exception e2) {

            Log.e(TAG, "写入文件异常", e2);
            return null;
        }
    }

}
