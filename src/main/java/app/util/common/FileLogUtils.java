/*
 * Builds log lines one thread at a time and writes them to a daily file on a background thread.
 * Callers add marker tokens and text with append, which grows a StringBuilder held in a
 * ThreadLocal. They end the line with flush, logSuccess or logFailure. flush hands the finished
 * line to writeLog, which queues a write task on the single-thread executor that init creates.
 * init must run first: until then the executor is null, so flushed lines are dropped, although the
 * thread's buffer is still cleared.
 */
package app.util.common;

import android.content.Context;

import com.welrevio.client.api.utils.SGInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileLogUtils {

    private static final String TAG = "SGLogUtils# ";

    /**
     * Short tokens that callers append to tag parts of a line. logSuccess and logFailure add the
     * success, fail and error tokens themselves.
     */
    public static final String MARK_LOCAL_DEVICE = "LD|";
    public static final String MARK_LOCAL_CONFIG = "lcfg|";
    public static final String MARK_LOCAL = "lc|";
    public static final String MARK_LOCAL_ACTION = "la|";
    public static final String MARK_LOG = "L|";
    public static final String MARK_LOG_ACTION = "LA|";
    public static final String MARK_CPO = "CPO|";
    public static final String MARK_PERSIST = "P|";
    public static final String MARK_BUFFER = "b|";
    public static final String MARK_RESULT = "r|";
    public static final String MARK_PROCESS = "p|";
    public static final String MARK_FAIL = "fail|";
    public static final String MARK_SUCCESS = "succ|";
    public static final String MARK_ERROR = "e|";

    private final static int LEVEL_DEFAULT = 1;
    /**
     * The pool has one worker and at most 100 waiting writes. With DiscardOldestPolicy, a full
     * queue drops the oldest waiting line to make room for the new one.
     */
    private final static int THREAD_COUNT = 1;
    private final static long KEEP_ALIVE_MILLIS = 0L;
    private final static int QUEUE_CAPACITY = 100;

    //每个线程单独存
    private static ThreadLocal<StringBuilder> threadBuffer = new ThreadLocal<>();
    /**
     * Set only by init and read on every write. A line flushed before init is therefore lost.
     */
    private static ThreadPoolExecutor executor = null;
    private static String logFilePath = null;

    public static void flush() {
        StringBuilder builder = threadBuffer.get();
        if (builder != null) {
            // Ends the line with the platform line separator, so each flush adds exactly one line
            // to the file.
            writeLog(builder.append(System.getProperty("line.separator")).toString());
            // Removing the buffer makes the next append start a fresh line.
            threadBuffer.remove();
        }
    }

    private static void writeLog(final String log) {
        ThreadPoolExecutor pool = executor;
        if (pool != null) {
            // The pool has exactly one thread, so writes run in the order lines were flushed, even
            // when they come from different threads.
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileUtils.writeFile(logFilePath, log, true);
                    } catch (Exception e) {
                        if (SGInfo.isDebug()) {
                            LogUtils.errorWithThrowable(TAG + "writeLogInfo Exception " + e.toString(), e);
                        }
                    }
                }
            });
        }
    }

    public static void init(Context appContext) {
        executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, KEEP_ALIVE_MILLIS,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // The name is the init day's eight-digit date plus a fixed suffix. The path is fixed at
        // that moment, so a process still running after midnight keeps writing to that day's file.
        String logFileName = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date())
                + "_1.1.0.2491.txt";
        logFilePath = appContext.getCacheDir().getAbsolutePath()
                + File.separator + "welrevio_logs" + File.separator + logFileName;
    }

    public static void logSuccess() {
        append(MARK_SUCCESS);
        flush();
    }

    public static String formatCaller(String str) {
        return str + ":" + new Throwable().getStackTrace()[1].getLineNumber() + "#";
    }

    public static void append(String msg) {
        StringBuilder builder = threadBuffer.get();
        // The first append on a thread, or the first after a flush, starts a new buffer.
        if (builder == null) {
            builder = new StringBuilder();
        }
        builder = builder.append(msg);
        threadBuffer.set(builder);
    }

    public static void logFailure(boolean isPersist) {
        // With isPersist true the line ends "e|fail|"; otherwise it ends "fail|".
        if (isPersist) {
            append(MARK_ERROR);
        }
        append(MARK_FAIL);
        flush();
    }

}
