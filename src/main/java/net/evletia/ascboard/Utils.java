/*
 * Reads and writes whole text files and assets as UTF-8. The two file helpers swallow IOException:
 * writeFile only prints it, and readFile prints it and returns null. readTextFromAsset lets the
 * exception reach the caller. Both readers go through readText.
 */
package net.evletia.ascboard;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 file and asset helpers for LocalData.
 */
public class Utils {

    public static void writeFile(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A failed write is only printed, so the caller gets no sign that the file was not
            // written.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file can't be read.
     */
    public static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readTextFromAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return readText(in);
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies buffers until read returns -1 and decodes only once all bytes are in, so a
        // multi-byte UTF-8 character split across two 8192-byte buffers is still decoded whole.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
