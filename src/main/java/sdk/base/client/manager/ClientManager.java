package sdk.base.client.manager;

import android.app.Activity;

/**
 * Marks the start (the game activity's onCreate) and the end (exit) of the client's session; it
 * holds nothing else.
 */
public class ClientManager {
    private static ClientManager instance;

    public static ClientManager getInstance() {
        if (instance == null) {
            instance = new ClientManager();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public void release() {
    }
}
