/*
 * Carries a caller-supplied context map together with a random UUID string made in the
 * constructor, so every AdRequest, each Builder.build() result included, gets a fresh ID.
 */
package io.vallavik.sdk.adnetwork.ads;

import androidx.annotation.Keep;

import java.util.Map;
import java.util.UUID;

@Keep
public final class AdRequest {

    public static final Companion Companion = new Companion();

    private final Map<String, Object> context;

    private AdRequest(Builder builder) {
        this(builder.getContext());
    }

    public AdRequest(Map<String, ? extends Object> context) {
        // The map is stored as given through an unchecked cast, not copied, so later changes by
        // the caller show through getContext().
        this.context = (Map<String, Object>)context;
        this.id = UUID.randomUUID().toString();
    }

    public final Map<String, Object> getContext() {
        return this.context;
    }

    private final String id;

    public final String getId() {
        return this.id;
    }

    @Keep
    public static final class Builder {
        private Map<String, ? extends Object> context;

        public Builder() {
        }

        public final Map<String, Object> getContext() {
            // Returns null until setContext has been called, and build() then makes a request with
            // a null context.
            return (Map<String, Object>) this.context;
        }

        public final void setContext(Map<String, ? extends Object> context) {
            this.context = context;
        }


        public final AdRequest build() {
            return new AdRequest(this);

        }
    }



    public static final class Companion {
    }
}
