package app.http;

/**
 * Http Callback.
 */
public interface HttpCallback
{

    /**
     * called on success of request
     * @param response response
     */
    void onSuccess(String response);

    /**
     * called on failure of request.
     * @param code error code.
     */
    void onFailure(int code);
}
