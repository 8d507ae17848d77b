/*
 * Runs an external command and collects its standard output line by line.
 */
package com.meldevel.finecam.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行命令行并返回输出
 */
public class AdbCmd {
    private static final String TAG = AdbCmd.class.getName();

    /**
     * Output lines of the command, or an empty list when it cannot run.
     */
    public List<String> excute(String[] cmd) {
        List<String> lines = new ArrayList<>();
        try {
            // The array form passes each element as one argument with no shell, so pipes and shell
            // quoting don't apply.
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            // The wait comes only after the output has been read to the end; the exit code is not
            // checked.
            process.waitFor();
        } catch (Exception e) {
            // Any failure, including an interrupt during waitFor, is only logged, and lines read
            // before it are still returned.
            LogCatUtils.error(TAG, "excute failed:" + e.getMessage());
        }
        return lines;
    }
}
