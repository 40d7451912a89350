package app.util.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers. closeQuietly comes from IoUtils.
 */
public class FileUtils extends IoUtils {

    /**
     * Sleeps ms milliseconds. An interrupt ends the sleep early and keeps the interrupt flag set.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * True when the file was deleted.
     */
    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * One entry per line of the UTF-8 file, without line terminators.
     */
    public static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            closeQuietly(reader);
        }
        return lines;
    }

    /**
     * Writes content as UTF-8 to path, appending or replacing, and creates the parent folders.
     */
    public static void writeFile(String path, String content, boolean append) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
        try {
            writer.write(content);
        } finally {
            closeQuietly(writer);
        }
    }
}
