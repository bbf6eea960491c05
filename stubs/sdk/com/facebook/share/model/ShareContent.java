// Stand-in for the Facebook SDK (facebook-share): the base of the contents a ShareDialog shares.
package com.facebook.share.model;

public abstract class ShareContent {

    private final ShareHashtag shareHashtag;

    protected ShareContent(Builder<?, ?> builder) {
        this.shareHashtag = builder.shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public abstract static class Builder<P extends ShareContent, E extends Builder<P, E>> {
        private ShareHashtag shareHashtag;

        @SuppressWarnings("unchecked")
        public E setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return (E) this;
        }

        public abstract P build();
    }
}
