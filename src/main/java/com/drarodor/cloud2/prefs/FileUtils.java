package com.drarodor.cloud2.prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes whole files. Any existing file at the path is truncated first.
 */
public class FileUtils {

    private static final String defaultCharset = "utf-8";

    public static boolean writeBytes(String filePath, byte[] data) {

        try {
            File file = new File(filePath);
            // The file is created or emptied here, before data is checked. A null array therefore
            // leaves an empty file and still returns true.
            OutputStream out = new FileOutputStream(file);

            if ((out != null) && (data != null)) {
                out.write(data);
                out.close();
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static void writeText(String filePath, String text) {

        // Uses the UTF-8 charset.
        writeTextWithCharset(filePath, text, defaultCharset);
    }

    public static void writeTextWithCharset(String filePath, String text, String charset) {

        // All failures, including an unknown charset name, are swallowed; the caller gets no
        // signal.
        try {
            File file = new File(filePath);
            OutputStream out = new FileOutputStream(file);

            if ((out != null) && (text != null)) {
                out.write(text.getBytes(charset));
                out.close();
            }

        } catch (Exception e) {
        }

    }

}
