package sdk.facade.callback;

import sdk.facade.model.AdvertiseData;
import sdk.facade.model.PrePayData;
import sdk.facade.model.UserSession;

/**
 * The answers of NetWorkMgr's requests.
 */
public class SdkCallbacks {

    /**
     * A token request (device, e-mail login, register): the code and, on success, the session.
     */
    public interface TokenCallback {
        void onResult(int code, UserSession session);
    }

    /**
     * The login type this device is linked to.
     */
    public interface LoginCallback {
        void onResult(int code, int loginType);
    }

    public interface PayResultCallback {
        void onResult(PrePayData result);
    }

    public interface AdvertiseCallback {
        void onResult(int code, AdvertiseData data);
    }
}
