package app.sdk.model;

/**
 * The answer of the channel login (AuthService): the access token (body's userInfo), the shown
 * name (body's config) and the two ids (start time = uid, end time = cpUid).
 */
public class ResponseData {
    private int status;
    private ResponseBody body;
    private Long startTime;
    private Long endTime;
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

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public static class ResponseBody {
        private Meta userInfo;
        private Timing config;
        private String requestId;

        public Meta getUserInfo() {
            return userInfo;
        }

        public void setMeta(Meta meta) {
            this.userInfo = meta;
        }

        public Timing getConfig() {
            return config;
        }

        public void setTiming(Timing timing) {
            this.config = timing;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        /**
         * The access token: its id (the credential), the user's uid, and its times.
         */
        public static class Meta {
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

            public String getCredential() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNewUser(boolean newUser) {
                this.newUser = newUser;
            }

            public String getUserId() {
                return String.valueOf(uid);
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getEmail() {
                return email;
            }
        }

        /**
         * The two ids (start = cpUid, end = uid) and the shown name (zone).
         */
        public static class Timing {
            private long startMillis;
            private String zone;
            private long endMillis;

            public void setStartMillis(long startMillis) {
                this.startMillis = startMillis;
            }

            public String getDisplayName() {
                return zone;
            }

            public void setZone(String zone) {
                this.zone = zone;
            }

            public void setEndMillis(long endMillis) {
                this.endMillis = endMillis;
            }
        }
    }
}
