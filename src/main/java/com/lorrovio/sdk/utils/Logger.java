/*
 * Echoes a tagged message to standard output and the Android log. When URL printing is configured,
 * it also appends the message to a text file at the external storage root.
 */
package com.lorrovio.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

public class Logger {

    private static final String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wan.txt";
    /**
     * Read once when this class loads, so AppConfig.init must have run before the first log call
     * for the config setting to apply.
     */
    private static final boolean logToFile = SdkInit.AppConfig.isUrlPrintEnabled();

    public static void log(String tag, String str) {
        System.out.println("url:" + str);
        Log.d(tag, str);
        if (logToFile) {
            FileWriter writer = null;
            try {
                //第二个参数true,是否进行文件写入是追加操作（append）,否则覆盖文件。该默认值为false。
                writer = new FileWriter(logFilePath, true);
                // Tag and message are written back to back with no separator; a null message
                // writes nothing after the tag.
                writer.write(tag);
                writer.write(str != null ? str : "");
                System.out.println("url:" + str);
                writer.write("\n");
                Log.d(tag, str);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
