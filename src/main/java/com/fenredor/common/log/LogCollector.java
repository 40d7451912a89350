/*
 * One shared instance runs a background thread that starts logcat for this process, copies each
 * line into the current file, and rotates files by elapsed time. start, stop and the thread's
 * store of process all lock the instance, so stop can kill logcat from any thread. Killing logcat
 * ends the read loop, and the finally block closes the current file without calling the listener.
 */
package com.fenredor.common.log;

import android.content.Context;

import app.util.common.IoUtils;
import app.util.common.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * Captures this process's logcat into <cacheDir>/welrevio/<ms>.log files. A file is closed and
 * handed to the listener once it has run intervalSeconds; the file open at stop() stays on disk
 * for the next start of the app to upload.
 */
public class LogCollector {

    public interface FileListener {
        void onFileReady(String fullFileName);
    }

    private static final LogCollector instance = new LogCollector();

    private Thread worker;
    private Process process;

    public static LogCollector getInstance() {
        return instance;
    }

    /**
     * Does nothing while a capture is running.
     */
    public synchronized void start(Context context, final FileListener listener, final int intervalSeconds) {
        // This guard blocks a second capture; stop clears worker so a later start can begin again.
        if (worker != null) {
            return;
        }
        final File dir = new File(context.getCacheDir(), "welrevio");
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Converts seconds to milliseconds in long arithmetic, so 300 becomes 300000.
                collect(dir, listener, intervalSeconds * 1000L);
            }
        }, "welrevio-log-collector");
        worker.start();
    }

    public synchronized void stop() {
        if (process != null) {
            // Destroying logcat ends the stream that collect reads, so its loop stops and the
            // worker exits.
            process.destroy();
            process = null;
        }
        worker = null;
    }

    private void collect(File dir, FileListener listener, long intervalMs) {
        BufferedReader reader = null;
        Writer writer = null;
        try {
            dir.mkdirs();
            // --pid keeps only this process's lines, and -v time puts date and time before each
            // line.
            Process p = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time",
                    "--pid=" + android.os.Process.myPid()});
            // Stored under the same lock as start and stop so that stop sees the running process.
            synchronized (this) {
                process = p;
            }
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Files are named by creation time in milliseconds, so their names sort in capture
            // order.
            File file = new File(dir, System.currentTimeMillis() + ".log");
            writer = new FileWriter(file);
            long fileStart = System.currentTimeMillis();
            String line;
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.write("\n");
                // Rotation is checked only after a line arrives, so a quiet log keeps a file open
                // past intervalMs; with 60000 ms, a file is cut at the first line written 60 s or
                // more after it opened.
                if (System.currentTimeMillis() - fileStart >= intervalMs) {
                    writer.close();
                    // The listener runs on the worker thread after the file is closed, and the
                    // next file is not opened until it returns.
                    listener.onFileReady(file.getAbsolutePath());
                    file = new File(dir, System.currentTimeMillis() + ".log");
                    writer = new FileWriter(file);
                    fileStart = System.currentTimeMillis();
                }
            }
        } catch (IOException e) {
            LogUtils.errorWithThrowable("LogCollector--->collect", e);
        } finally {
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(reader);
        }
    }
}
