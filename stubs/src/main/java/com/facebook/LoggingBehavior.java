// Stand-in for the Facebook SDK's LoggingBehavior (com.facebook): what the SDK's debug log covers.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
