package com.drarodor.cloud2.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileUtil2 {
    private static final String ENCODING = "utf-8";

    /**
     * Returns null for a missing path, a directory, any exception, or a read that returns fewer
     * bytes than the file length. The stream is always closed in the finally block.
     */
    public static byte[] readBytes(String filename) {
        InputStream ins = null;
        byte[] bytes = null;
        try {
            File f = new File(filename);
            if (f.exists() && f.isFile()) {
                ins = new FileInputStream(f);
                // The whole file is read into one buffer sized by its length, with a single read
                // call.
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
     * Returns null when the bytes cannot be read or the charset name is not supported. An existing
     * empty file gives an empty string.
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
