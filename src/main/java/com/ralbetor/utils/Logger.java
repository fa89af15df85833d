/*
 * Sends each message to Android Logcat and, when Settings.LOG is on, also appends it to a text
 * file on external storage. File writes are queued on a single-thread executor, so lines land in
 * call order and off the caller's thread. The first write looks up the app version once, and every
 * line afterwards carries it. A cached line count in mCountOfLines decides when the file has grown
 * past 20000 lines and its oldest tenth must be cut.
 */
package com.ralbetor.utils;

import android.util.Log;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.config.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Logger {
    private static final String DEBUG = "D";
    private static final String ERROR = "E";
    private static final String WARN = "W";
    private static final String INFO = "I";
    private static final String DIR_NAME = "/sdcard/";
    private static final String FILE_NAME = "ralbetor.log";
    private static final int MAX_COUNT_OF_LINES = 20000;
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT_MAIN_LOGS = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    /**
     * Core and maximum size are both one and the queue is unbounded, so write tasks never run at
     * the same time and are never rejected.
     */
    private static final ThreadPoolExecutor LOGS_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * -1 means the count is unknown and forces getCountOfLines to rescan the whole file.
     */
    private static int mCountOfLines = -1;
    private static String sAppVersion;
    private static boolean sLoggerInitialized = false;

    public static void e(String tag, String message) {
        Log.e(tag, message);
        writeToFile(ERROR, tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
        writeToFile(DEBUG, tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
        writeToFile(WARN, tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        writeToFile(INFO, tag, message);
    }

    private static void writeToFile(final String logType, final String logTag, final String logMessage) {
        if (Settings.LOG) {
            writeToFile(logType, logTag, logMessage, true);
        }
    }

    private static void writeToFile(final String logType, final String logTag, final String logMessage, final boolean inSeparateThread) {
        // The time is taken before queuing, so the stamp shows when the message was logged, not
        // when the worker reached it.
        final long time = System.currentTimeMillis();
        if (Settings.LOG) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String dateFormatted = SIMPLE_DATE_FORMAT_MAIN_LOGS.format(new Date(time));
                    FileWriter writer = null;
                    File file = new File(DIR_NAME + FILE_NAME);
                    try {
                        //определить версию приложения
                        writer = new FileWriter(file, true);
                        // This runs on the first write only. If the version lookup fails, a note
                        // is written and unknown is used from then on.
                        if (!sLoggerInitialized) {   //первая инициализация Logger
                            sLoggerInitialized = true;
                            try {
                                sAppVersion = RalbetorApplication.getInstance().getPackageManager()
                                        .getPackageInfo(RalbetorApplication.getInstance().getPackageName(), 0).versionName;
                            } catch (Exception e) {
                                writer.write("\r\nAPP VERSION: UNKNOWN, e=" + e.getMessage());
                                sAppVersion = "unknown";
                            }
                        }
                        // Each line holds the formatted time, the version, then the type letter
                        // and tag joined as D/Tag, then the message.
                        writer.write(dateFormatted + " " + sAppVersion + "  " + logType + "/" + logTag + ": " + logMessage + "\r\n");
                        // Past the limit, a separator block is written and flushed first, so it is
                        // already in the file when deleteFirstLines copies it.
                        if (getCountOfLines(file) > MAX_COUNT_OF_LINES) { //если превышено число lines, удаляем первые 10% строк
                            writer.write("\r\n--------------------------------------");
                            writer.write("\r\nCLEAN LOGS, OLD 10%");
                            writer.write("\r\nDATE: " + dateFormatted);
                            writer.write("\r\n--------------------------------------\r\n");
                            writer.flush();
                            deleteFirstLines(file);
                        }
                        // Counting the line just written keeps the cache current without reopening
                        // the file. After a trim, the -1 set in deleteFirstLines becomes 0 here,
                        // which still forces a rescan on the next write.
                        mCountOfLines++;
                    } catch (IOException e) {
                    } finally {
                        //закрываем writer
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            };
            if (inSeparateThread) {
                LOGS_THREAD_POOL_EXECUTOR.execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    private static void deleteFirstLines(File file) throws IOException {
        File temp = new File(DIR_NAME + FILE_NAME + ".tmp");
        if (temp.exists()) {
            temp.delete();
        }
        BufferedReader reader = new BufferedReader(new FileReader(file));
        FileWriter writer = new FileWriter(temp, true);
        int index = mCountOfLines > 0 ? mCountOfLines / 10 : 2000;
        int counter = 0;
        String str;

        while ((str = reader.readLine()) != null) {
            counter++;
            if (index <= counter) {
                writer.write(str + "\r\n");
            }
        }
        writer.close();
        reader.close();
        // The trimmed copy replaces the log by rename, and the count is reset so the next write
        // measures the new file.
        temp.renameTo(file);
        mCountOfLines = -1;
    }

    private static int getCountOfLines(File file) throws IOException {
        if (mCountOfLines <= 0) {
            LineNumberReader linnumberReader = new LineNumberReader((new FileReader(file)));
            // Skipping to the end lets LineNumberReader count every line terminator without
            // keeping the text.
            linnumberReader.skip(Long.MAX_VALUE);
            linnumberReader.close();
            mCountOfLines = linnumberReader.getLineNumber();
            return mCountOfLines;
        } else {
            return mCountOfLines;
        }
    }
}
