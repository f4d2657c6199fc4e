// Stand-in for the Kakao SDK's AuthType (com.kakao.sdk.auth.model).
package com.kakao.sdk.auth.model;

public enum AuthType {
    REAUTHENTICATE
}
