/*
 * Login answer holding the user and a token. Each later call sends the token with userId; after
 * logout the same token gets code 401.
 */
package com.bribevex.android.jwlandroidlib.bean;

/**
 * 登录结果: the user and the token that every later call sends
 */
public class UserBean extends BaseBean<UserBean.Data> {

    public static class Data {
        private User user;
        /**
         * Null when login fails (code 403), so callers read it only after a successful login.
         */
        private String token;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "user=" + user +
                    ", token='" + token + '\'' +
                    '}';
        }
    }
}
