package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's ShareLinkContent. The stand-in dialog posts nothing, so the
 * link is not kept.
 */
public class ShareLinkContent {
    public static class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
