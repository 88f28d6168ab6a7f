/*
 * File helpers for the engine's data: every name is a file in the app's files folder, where the
 * engine reads what it is told of by name and writes payinfo.txt and extendData.txt.
 */
package com.garneto.axonlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AxonUtils {
    static final String TAG = "AxonUtils";

    public static String concatFilePath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getPath();
    }

    public static boolean deleteFile(String filePath) {
        return new File(filePath).delete();
    }

    public static void DEBUG(String msg) {
        Log.d(TAG, msg);
    }

    /** Writes the bitmap as PNG under fileName, recycling it afterwards when recycle is true. */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName, boolean recycle) throws IOException {
        try (OutputStream out = new FileOutputStream(concatFilePath(context, fileName))) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode " + fileName);
            }
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /** The whole text of the file, or null when it is absent or unreadable. */
    public static String readStringFromFile(Context context, String fileName) {
        File file = new File(concatFilePath(context, fileName));
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + fileName, e);
            return null;
        }
    }
}
