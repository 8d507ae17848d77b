/*
 * Helpers that classify files by name, delete, append to, read and list files on the device. The
 * type checks go from a File to its name, then to an extension test or to URLConnection's MIME
 * type table, and return false on null. Deletion sends directories to an rm -r process and plain
 * files to File.delete. Both saveFile overloads create any missing parent folders and the file,
 * then append to it. listFiles reads a directory through an ls -a command run by AdbCmd, except
 * for the Android/data folder on Android 11 and up.
 */
package com.meldevel.finecam.utils;

import android.os.Build;
import android.os.Environment;

import com.meldevel.finecam.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static boolean isVideo(String path) {
        if (path == null)
            return false;
        try {
            // getContentTypeFor looks only at the extension, so "clip.mp4" gives "video/mp4" and
            // returns true. An unknown extension gives null, and the NullPointerException from
            // startsWith is caught below, so the answer is false.
            String type = URLConnection.getFileNameMap().getContentTypeFor(path);
            return type.startsWith("video");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static boolean isVideo(File file) {
        if (file == null)
            return false;
        return isVideo(file.getName());
    }
    public static boolean isImage(String path) {
        if (path == null)
            return false;
        // Lower-casing first lets a name such as IMG_01.JPG match the jpg test.
        String fileName = path.toLowerCase();
        return fileName.endsWith(".png") ||
                fileName.endsWith("jpg") ||
                fileName.endsWith("jpeg") ||
                fileName.endsWith("heic");
    }
    public static boolean isImage(File file) {
        if (file == null)
            return false;
        return isImage(file.getName());
    }

    public static boolean isAudio(File file) {
        if (file == null)
            return false;
        return isAudio(file.getName());
    }
    /**
     * Private and reached only through the File overload; it uses the same MIME lookup as isVideo
     * but checks for the "audio" prefix.
     */
    private static boolean isAudio(String path) {
        if (path == null)
            return false;
        try {
            String type = URLConnection.getFileNameMap().getContentTypeFor(path);
            return type.startsWith("audio");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns true when nothing exists at the path, and when a directory is passed to deleteFolder
     * whatever that returns. It returns false only when an exception is thrown here.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        try {
            if (file.exists())
                if (file.isDirectory())
                    deleteFolder(path);
                else file.delete();
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean deleteFolder(String path) {
        // Pass the path as a single argument so paths with spaces stay intact
        String[] cmd = { "rm", "-r", path };
        Runtime runtime = Runtime.getRuntime();
        try {
            // exec starts rm and returns without waiting, so true means only that the process
            // started; the folder may still exist when this returns.
            runtime.exec(cmd);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Appends the string's bytes in the platform default charset. A null string writes nothing but
     * still creates the file. Returns false on any IOException.
     */
    public static boolean saveFile(String filePath,String data){
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                if (!f.getParentFile().exists())
                    f.getParentFile().mkdirs();
                f.createNewFile();
            }
            try (FileOutputStream outStream = new FileOutputStream(f, true)) {
                outStream.write(data == null?"".getBytes():data.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Appends like the String overload, so repeated saves to one path grow the file rather than
     * replace it.
     */
    public static boolean saveFile(String filePath,byte[] data){
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                if (!f.getParentFile().exists())
                    f.getParentFile().mkdirs();
                f.createNewFile();
            }
            try (FileOutputStream outStream = new FileOutputStream(f, true)) {
                outStream.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static List<File> listFiles(String root) {
        // On Android 11 and up, listing the storage's Android/data folder returns one entry, the
        // app's own folder there, without running ls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data").equals(root)) {
            List<File> files = new ArrayList<>();
            files.add(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                    MainApplication.getContext().getPackageName()));
            return files;
        }
        // Each output line of ls -a is taken as one entry name, and "." and ".." are dropped, so
        // an empty directory gives an empty list.
        List<String> files = new AdbCmd().excute(new String[] { "ls", "-a", root });
        List<File> fileList = new ArrayList<>();
        for (String f : files)
            if (!f.equals(".") && !f.equals(".."))
                fileList.add(new File(root + "/" + f));
        return fileList;
    }

    public static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.exists())
            return null;
        try (FileInputStream fis = new FileInputStream(file)) {
            // available() sizes the buffer and one read fills it. The method returns null when the
            // file is absent or the read fails.
            byte[] data = new byte[fis.available()];
            fis.read(data);
            return data;
        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
