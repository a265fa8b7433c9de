/*
 * Holds the content URI, description and optional link of content committed through an input
 * method behind one interface, so callers read the same values on any API level. A
 * CommittedContentInfo delegates either to a platform-backed implementation that forwards each
 * call to InputContentInfo, or to a legacy one that keeps plain fields, requests no permission and
 * unwraps to null. Code that needs the platform object calls unwrap and must handle the null case.
 */
package app.ixvenix;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class CommittedContentInfo {
    public final InputContentInfoImpl impl;

    /**
     * Access to the committed content, backed by the platform {@link InputContentInfo} or by plain fields.
     */
    public interface InputContentInfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        /**
         * Returns the wrapped {@link InputContentInfo}, or {@code null} for the plain-field implementation.
         */
        Object unwrap();
    }

    /**
     * Picks the implementation by the running API level: on API 25 and up the three values build a
     * platform InputContentInfo, below it they are kept as plain fields.
     */
    public CommittedContentInfo(Uri uri, ClipDescription clipDescription, Uri link) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            impl = new Api25InputContentInfo(uri, clipDescription, link);
        } else {
            impl = new LegacyInputContentInfo(uri, clipDescription, link);
        }
    }

    /**
     * Uses the given implementation as is, for example one wrapping an InputContentInfo received
     * from the platform.
     */
    public CommittedContentInfo(InputContentInfoImpl impl) {
        this.impl = impl;
    }

    public static final class LegacyInputContentInfo implements InputContentInfoImpl {
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;
        public LegacyInputContentInfo(Uri contentUri, ClipDescription description,
                               Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        public Uri getLinkUri() {
            return linkUri;
        }

        @Override
        public void requestPermission() {
            // No platform object to request a permission from.
        }

        @Override
        public Object unwrap() {
            return null;
        }
    }

    public static final class Api25InputContentInfo implements InputContentInfoImpl {
        /**
         * Every getter, requestPermission and unwrap forward to or return this object.
         */
        public final InputContentInfo contentInfo;

        public Api25InputContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
            contentInfo = new InputContentInfo(contentUri, description, linkUri);
        }

        /**
         * Takes Object so callers need not name InputContentInfo; any other type throws
         * ClassCastException here, while null is stored and fails on the first forwarded call.
         */
        public Api25InputContentInfo(Object object) {
            contentInfo = (InputContentInfo) object;
        }

        @Override
        public Uri getContentUri() {
            return contentInfo.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return contentInfo.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return contentInfo.getLinkUri();
        }

        @Override
        public void requestPermission() {
            contentInfo.requestPermission();
        }

        @Override
        public Object unwrap() {
            return contentInfo;
        }
    }
}
