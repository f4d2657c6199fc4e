// Stand-in for the Facebook SDK's CodeChallengeMethod (com.facebook.login): PKCE challenge methods.
package com.facebook.login;

public enum CodeChallengeMethod {
    S256,
    PLAIN
}
