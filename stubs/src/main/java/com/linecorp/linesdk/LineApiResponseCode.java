// Stand-in for the LINE SDK's LineApiResponseCode (com.linecorp.linesdk).
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
