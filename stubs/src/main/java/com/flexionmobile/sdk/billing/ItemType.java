// Stand-in for Flexion billing's item type (com.flexionmobile.sdk.billing).
package com.flexionmobile.sdk.billing;

public enum ItemType {
    IN_APP,
    SUBSCRIPTION
}
