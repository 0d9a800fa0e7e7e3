/*
 * Reads and writes whole files as raw bytes or as text, using UTF-8 when no charset is given.
 * Writes open a FileOutputStream on the path and send the whole array in one call. Reads load the
 * file's full length with a single read and then decode it for text. Failures show up only as a
 * false or null result, and text writes report nothing at all.
 */
package com.drarodor.cloud2.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Reads and writes whole files. Writing truncates any existing file at the path first.
 */
public class FileUtils {

    /**
     * Both constants are "utf-8": defaultCharset is used by writeText and ENCODING by readText.
     */
    private static final String defaultCharset = "utf-8";
    private static final String ENCODING = "utf-8";

    /**
     * Returns false when opening or writing throws. A null data array leaves the file empty and
     * still returns true.
     */
    public static boolean writeBytes(String filePath, byte[] data) {

        try {
            File file = new File(filePath);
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

        writeTextWithCharset(filePath, text, defaultCharset);
    }

    /**
     * Exceptions, including an unknown charset name, are swallowed, so the caller gets no sign of
     * failure. A null text still leaves the file empty.
     */
    public static void writeTextWithCharset(String filePath, String text, String charset) {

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

    /**
     * Returns null when the path is missing or not a regular file, when one read returns fewer
     * bytes than the file length, or when anything throws. An empty file gives len 0, read returns
     * 0, and the result is an empty array.
     */
    public static byte[] readBytes(String filename) {
        InputStream ins = null;
        byte[] bytes = null;
        try {
            File f = new File(filename);
            if (f.exists() && f.isFile()) {
                ins = new FileInputStream(f);
                int len = (int) f.length();
                byte[] buffer = new byte[len];
                // a short read yields null
                if (ins.read(buffer, 0, len) == len) {
                    bytes = buffer;
                }
            }
        } catch (Exception e) {
            try {
                String error = "readFile:readSmallFile:" + e.getMessage().trim() + ":" + filename;
            } catch (Exception e2) {
            }
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e3) {
                }
            }
        }
        return bytes;
    }

    public static String readText(String filename) {
        return readText(filename, ENCODING);
    }

    /**
     * Returns null when readBytes gives null or the charset name is not supported. An empty file
     * decodes to "".
     */
    public static String readText(String filename, String charsetName) {
        String text = null;
        byte[] bytes = readBytes(filename);
        if (bytes != null) {
            try {
                text = new String(bytes, charsetName);
                return text;
            } catch (UnsupportedEncodingException e) {
                return text;
            }
        }
        return text;
    }

}
