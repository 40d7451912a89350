/*
 * Packs the upload arguments into an HttpTaskConfig, reordering them to match its constructor, and
 * hands the config to execute on a new HttpFileExecuteTask.
 */
package app.http;

import java.io.File;
import java.util.Map;

public class HttpTaskLauncher {

    public static void postWithFile(String url, int retryCount, Map<String,Object> params, Map<String,File> files, HttpCallback callback) {
        HttpTaskConfig config = new HttpTaskConfig(url, params, files, callback, retryCount);
        new HttpFileExecuteTask().execute(config);
    }
}
