package sdk.facade.model;

/**
 * The session a token request returns: its code, the access token, the user id, the expiry and
 * the account. The token is written as id, sessionToken or credential and read as token or
 * accessToken; the user id is written as uid, userId or channelUserId.
 */
public class UserSession {
    private int code;
    private String token;
    private String uid;
    private long expireTime;
    private long createTime;
    private String deviceId;
    private boolean newUser;
    private String nickName;
    private String accountName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.code = status;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return token;
    }

    public void setId(String id) {
        this.token = id;
    }

    public void setSessionToken(String sessionToken) {
        this.token = sessionToken;
    }

    public void setCredential(String credential) {
        this.token = credential;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.uid = userId;
    }

    public void setChannelUserId(String channelUserId) {
        this.uid = channelUserId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = Long.parseLong(expireTime);
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTimestamp(long timestamp) {
        this.createTime = timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return accountName;
    }

    public String getUsername() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Clears every field and sets the code to -1, the parsers' failure code.
     */
    public void reset() {
        code = -1;
        token = null;
        uid = null;
        expireTime = 0;
        createTime = 0;
        deviceId = null;
        newUser = false;
        nickName = null;
        accountName = null;
    }
}
