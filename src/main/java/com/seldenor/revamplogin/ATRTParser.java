/*
 * Models the password login response as nested objects: RESPONSECODE at the top, then
 * data.loginWithPassword holding token details and a list of user entries, each reached through
 * getters.
 */
package com.seldenor.revamplogin;

import java.util.List;

/** Body of the atrt REST call (read by Gson); data is present when the password was accepted. */
public class ATRTParser {
    public int RESPONSECODE;
    /**
     * Null when the body has no data object, so callers check each level before going deeper,
     * since every level below may also be null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private LoginWithPassword loginWithPassword;

        public LoginWithPassword getLoginWithPassword() {
            return loginWithPassword;
        }
    }

    public static class LoginWithPassword {
        private TokenInfo tokenInfo;
        /**
         * Null when absent from the body, and may also be an empty list.
         */
        private List<UserInfo> userInfo;

        public TokenInfo getTokenInfo() {
            return tokenInfo;
        }

        public List<UserInfo> getUserInfo() {
            return userInfo;
        }
    }

    public static class TokenInfo {
        private String accessToken;
        private String refreshToken;
        /**
         * A boxed Integer, so an absent expiresIn stays null instead of 0.
         */
        private Integer expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public Integer getExpiresIn() {
            return expiresIn;
        }
    }

    public static class UserInfo {
        private String encId;

        public String getEncId() {
            return encId;
        }
    }
}
