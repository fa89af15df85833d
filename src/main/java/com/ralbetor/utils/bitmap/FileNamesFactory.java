/*
 * Keeps one process-wide list of generated PNG paths, each named by the current milliseconds under
 * external storage; the holder creates the instance on first getInstance.
 */
package com.ralbetor.utils.bitmap;

import java.util.ArrayList;

public class FileNamesFactory {

    private ArrayList<String> fileNames = new ArrayList<>();

    public static FileNamesFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the latest generated path, or an empty string before any exists.
     */
    public String getLast() {
        synchronized (fileNames) {
            if (fileNames.size() > 0) {
                return fileNames.get(fileNames.size() - 1);
            } else {
                return "";
            }
        }
    }

    public String generateNewAndGet() {
        String fileName = android.os.Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".png";
        synchronized (fileNames) {
            fileNames.add(fileName);
        }
        return fileName;
    }

    /**
     * Hands out the internal list itself, without the lock the other methods take.
     */
    public ArrayList<String> getAll() {
        return fileNames;
    }

    private static class InstanceHolder {
        private static FileNamesFactory INSTANCE = new FileNamesFactory();
    }
}
