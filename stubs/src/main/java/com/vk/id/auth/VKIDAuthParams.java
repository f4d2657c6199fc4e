// Stand-in for the VK ID SDK's VKIDAuthParams (com.vk.id.auth): the PKCE challenge and state of one authorization.
package com.vk.id.auth;

/**
 * Holds only the code challenge and state; the VK ID SDK's params also take scopes, locale and
 * theme.
 */
public class VKIDAuthParams {
    private final String codeChallenge;
    private final String state;

    VKIDAuthParams(String codeChallenge, String state) {
        this.codeChallenge = codeChallenge;
        this.state = state;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    public String getState() {
        return state;
    }

    public static class Builder {
        private String codeChallenge;
        private String state;

        public void setCodeChallenge(String codeChallenge) {
            this.codeChallenge = codeChallenge;
        }

        public void setState(String state) {
            this.state = state;
        }

        public VKIDAuthParams build() {
            return new VKIDAuthParams(codeChallenge, state);
        }
    }
}
