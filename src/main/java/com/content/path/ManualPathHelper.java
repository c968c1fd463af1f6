package com.content.path;

import android.os.Environment;

import java.io.File;

/**
 * Finds a game's manual: the folder <external storage>/<content url>/<package name>, holding the
 * archive manual.zip.
 */
public final class ManualPathHelper {
    public static String getManualPath(String contentUrl, String packageName) {
        File content = new File(Environment.getExternalStorageDirectory(), contentUrl);
        return new File(content, packageName).getPath();
    }

    public static boolean isValidPath(String path) {
        return new File(path).isDirectory();
    }

    public static String getZipPath(String path) {
        return new File(path, "manual.zip").getPath();
    }
}
