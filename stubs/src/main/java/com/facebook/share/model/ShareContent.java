// Stand-in for the Facebook SDK's ShareContent (com.facebook.share.model): content for the share dialog.
package com.facebook.share.model;

public abstract class ShareContent {
}
