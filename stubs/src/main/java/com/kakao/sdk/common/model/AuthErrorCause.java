// Stand-in for the Kakao SDK's AuthErrorCause (com.kakao.sdk.common.model).
package com.kakao.sdk.common.model;

public enum AuthErrorCause {
    InvalidRequest,
    AccessDenied,
    Unknown
}
