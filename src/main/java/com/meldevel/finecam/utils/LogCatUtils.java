/*
 * Captures this app's logcat lines into size-rotated files, keeps a shared list of log file paths,
 * and wraps android.util.Log. start must run before getLogcat because it creates the list that
 * both methods and the capture thread use. Both methods pick the folder the same way. Without
 * write permission, or on Android 11 and up without all-files access, they use the app-specific
 * external log folder; otherwise they use a log folder under a public folder named after the app.
 * The capture thread appends matching lines to the current file, opens a new one past the size
 * limit, and deletes the oldest entry once there are more than five.
 */
package com.meldevel.finecam.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.meldevel.finecam.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogCatUtils {
    /**
     * Log file paths, where index 0 is the next to be deleted. The capture thread adds and removes
     * entries while getLogcat clears and refills the list, hence the synchronized wrapper.
     */
    private static List<String> logs;
    // Size past which a log file is rotated, both before a logcat starts and while it runs.
    private static final long MAX_LOG_BYTES = 10 * 1024 * 1024;
    public static void start(Context context) {
        // Each call replaces the list and starts one more capture thread.
        logs = Collections.synchronizedList(new ArrayList<>());
        File dir;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dir = context.getExternalFilesDir("log");
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            dir = context.getExternalFilesDir("log");
        }else {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name) + "/log");
        }
        // No app-specific folder while external storage is unavailable, so nothing to write to.
        if (dir == null) {
            return;
        }
        File finalDir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Files left from earlier runs join the list in File.list order and count toward the
        // five-file limit.
        if (dir.isDirectory() && dir.listFiles() != null) {
            for (String fName : dir.list()) {
                logs.add(dir.getAbsolutePath() + "/" + fName);
            }
        }

        new Thread(()->{
            String logPath = null;
            while (true) {
                // The first pass always creates a file because logPath is null. After a logcat
                // ends, the same file is reused unless it has grown past 10 MiB (10 * 1024 * 1024
                // = 10,485,760 bytes).
                if (logPath == null || new File(logPath).length() > MAX_LOG_BYTES) {
                    // Millisecond timestamps give each new file a distinct name in creation order.
                    logPath = finalDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".log";
                    logs.add(logPath);
                    // Example: with five paths listed, adding a sixth deletes the file at index 0
                    // and removes it from the list, leaving five.
                    if (logs.size() > 5) {
                        FileUtils.delete(logs.get(0));
                        logs.remove(0);
                    }
                }
                Process process = null;
                try {
                    // No shell runs the command, so the package filter is applied to each line here.
                    process = Runtime.getRuntime().exec(new String[]{"logcat"});
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                    String line;
                    // The first line read is never written. If logcat gives no output at all,
                    // break ends the thread for good.
                    if (bufferedReader.readLine() != null)
                        // Once the file exceeds the size limit, logcat is ended and the outer loop
                        // starts a new file and a new logcat.
                        while (new File(logPath).length() <= MAX_LOG_BYTES && (line = bufferedReader.readLine()) != null) {
                            // Only lines containing the package name are kept. Each is appended
                            // through FileUtils.saveFile, which reopens the file for every line.
                            if (line.contains(context.getPackageName()))
                                FileUtils.saveFile(logPath, line + "\n");
                        }
                    else break;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Also closes the process's streams.
                    if (process != null) process.destroy();
                }
            }
        }).start();
    }

    /**
     * Rebuilds the shared list from the folder contents and returns that same list, not a copy, so
     * the capture thread may change it while a caller reads it. Iterating it needs a synchronized
     * block on the list. Throws if start has not run, because logs is null then.
     */
    public static List<String> getLogcat(Context context) {
        logs.clear();
        File dir = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dir = context.getExternalFilesDir("log");
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            dir = context.getExternalFilesDir("log");
        }else {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name) + "/log");
        }
        if (dir != null && dir.isDirectory() && dir.listFiles() != null) {
            for (String fName : dir.list()) {
                logs.add(dir.getAbsolutePath() + "/" + fName);
            }
        }
        return logs;
    }

    public static void info(String tag,String data) {
        Log.i(tag,data);
    }
    /**
     * Object overloads use the runtime class name of tag as the log tag, so a null tag throws.
     */
    public static void info(Object tag,String data) {
        Log.i(tag.getClass().getName(),data);
    }
    public static void debug(String tag,String data) {
        Log.d(tag,data);
    }
    public static void debug(Object tag,String data) {
        Log.d(tag.getClass().getName(),data);
    }
    public static void error(String tag,String data) {
        Log.e(tag,data);
    }
    public static void error(Object tag,String data) {
        Log.e(tag.getClass().getName(),data);
    }
    public static void verbose(String tag,String data) {
        Log.v(tag,data);
    }
    public static void verbose(Object tag,String data) {
        Log.v(tag.getClass().getName(),data);
    }
    public static void warn(String tag,String data) {
        Log.w(tag,data);
    }
    public static void warn(Object tag,String data) {
        Log.w(tag.getClass().getName(),data);
    }
}
