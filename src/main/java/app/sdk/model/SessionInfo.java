/*
 * Holds the response as plain mutable fields that are set one by one: two top-level strings and an
 * Account that wraps a single Profile of six strings. Nothing is checked or defaulted, so any
 * field the caller never sets stays null.
 */
package app.sdk.model;

/**
 * The answer of an order request (OrderService): the server code in token, the trade number in
 * userId, and the order fields in the account's profile.
 */
public class SessionInfo {
    private String token;
    private String userId;
    /**
     * Can be set but has no getter here, so nothing outside this class can read the account or its
     * profile back through SessionInfo.
     */
    private Account account;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public static class Account {
        private Profile profile;

        public void setProfile(Profile profile) {
            this.profile = profile;
        }

        public static class Profile {
            private String userName;
            private String avatarUrl;
            private String email;
            private String birthday;
            private String realName;
            private String phone;

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            /**
             * This is the only Profile field with a getter; the other five can be written from
             * outside but not read.
             */
            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
