/*
 * Immutable holder for one file-upload request: the URL, form parameters, files to attach, the
 * callback and a retry count. Each is set once in the constructor and is only read back through
 * getters.
 */
package app.http;

import java.io.File;
import java.util.Map;

public class HttpTaskConfig {
   private String url;
    private Map<String, Object> params;
    private Map<String, File> files;
    private HttpCallback callback;
    private int retryCount;


    /**
     * The maps are stored by reference, so later changes made by the caller show through the
     * getters.
     */
    public HttpTaskConfig(String url, Map<String, Object> params, Map<String, File> files, HttpCallback callback, int retryCount) {
        this.url = url;
        this.params = params;
        this.files = files;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getUrl() {
        return url;
    }
}
