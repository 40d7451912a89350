/*
 * Holds one request's method, URL, body, callback and attempt count, as built by HttpClient and
 * read by the executing task; the fields are set only in the constructor.
 */
package app.http;

class HttpRequest {

    private String url;
    private String body;
    private String method;
    private HttpCallback callback;
    /**
     * Total number of attempts, not extra retries: 1 means a single try.
     */
    private int retryTimes;

    HttpRequest(String method, final String url, final String body,
                HttpCallback callback, int retryTimes) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.retryTimes = retryTimes;
    }

    public String getBody() {
        return body;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public String getMethod() {
        return method;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getUrl() {
        return url;
    }

}
