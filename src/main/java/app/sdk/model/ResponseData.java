/*
 * Holds the parsed channel login reply as plain getters and setters: the outer object carries
 * status, both ids and a signature, and its body nests the access token, the user info and a
 * request id. Callers read the credential, user id and expiry from the token and the shown name
 * from the user info.
 */
package app.sdk.model;

/**
 * The answer of the channel login (AuthService): the access token, the shown name (body's
 * userInfo) and the two ids (uid and cpUid).
 */
public class ResponseData {
    /**
     * Has a getter but no setter in this class, so it keeps 0 unless assigned by other means.
     */
    private int status;
    private ResponseBody body;
    /**
     * Boxed Long, so getUid and getCpUid return null until set, unlike the primitive long ids in
     * the nested types, which default to 0.
     */
    private Long uid;
    private Long cpUid;
    private String signature;

    public int getStatus() {
        return status;
    }

    public ResponseBody getBody() {
        return body;
    }

    public void setBody(ResponseBody body) {
        this.body = body;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCpUid() {
        return cpUid;
    }

    public void setCpUid(Long cpUid) {
        this.cpUid = cpUid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public static class ResponseBody {
        private AccessToken accessToken;
        private UserInfo userInfo;
        private String requestId;

        public AccessToken getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(AccessToken accessToken) {
            this.accessToken = accessToken;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        /**
         * The access token: its id (the credential), the user's uid, and its times.
         */
        public static class AccessToken {
            private int appId;
            private int createTime;
            private String deviceId;
            private int expireTime;
            private String id;
            private boolean newUser;
            private long uid;
            private String nickName;
            private String email;

            public void setAppId(int appId) {
                this.appId = appId;
            }

            /**
             * Returns the creation time; both times are int, so values above 2147483647 do not
             * fit.
             */
            public int getTimestamp() {
                return createTime;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public int getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(int expireTime) {
                this.expireTime = expireTime;
            }

            /**
             * The credential is the token's id field.
             */
            public String getCredential() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNewUser(boolean newUser) {
                this.newUser = newUser;
            }

            /**
             * Converts the primitive uid, so an unset uid yields "0" rather than null.
             */
            public String getUserId() {
                return String.valueOf(uid);
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            /**
             * nickName and email have getters but no setters in this class, so they stay null
             * unless filled by other means.
             */
            public String getNickName() {
                return nickName;
            }

            public String getEmail() {
                return email;
            }
        }

        /**
         * The two ids and the shown name.
         */
        public static class UserInfo {
            private long cpUid;
            private String showName;
            private long uid;

            public void setCpUid(long cpUid) {
                this.cpUid = cpUid;
            }

            /**
             * Returns showName, null until setShowName runs.
             */
            public String getDisplayName() {
                return showName;
            }

            public void setShowName(String showName) {
                this.showName = showName;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }
        }
    }
}
