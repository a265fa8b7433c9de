/*
 * Gson model for one ad container: its id, a Core block, lists of inventories and demand-side
 * platforms, a Capping block and a few descriptive strings. configurationID carries no
 * SerializedName and among the shown members is filled only through setConfigurationID. Equality
 * and hashing use just id, core, inventories, platforms and capping, so two containers differing
 * only in name, publisherId, status, url or configurationID are equal.
 */
package io.vallavik.sdk.adnetwork.models.container;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Container {

    @SerializedName("id")
    private int id;

    @SerializedName("core")
    private Core core;

    @SerializedName("inventories")
    private List<Inventory> inventories;

    @SerializedName("dsps")
    private List<DemandSidePlatform> platforms;

    @SerializedName("capping")
    private Capping capping;

    @SerializedName("name")
    private String name;

    @SerializedName("publisher_id")
    private String publisherId;

    @SerializedName("status")
    private String status;

    @SerializedName("url")
    private String url;

    /**
     * Not read by equals, hashCode or toString, so it never affects comparison or logging output.
     */
    private String configurationID;

    public final Capping getCapping() {
        return this.capping;
    }

    public final void setConfigurationID(String id) {
        this.configurationID = id;
    }

    public final String getConfigurationID() {
        return this.configurationID;
    }

    public final Core getCore() {
        return this.core;
    }

    public final int getId() {
        return this.id;
    }

    public final List<Inventory> getInventories() {
        return this.inventories;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Container)) return false;

        final Container container = (Container) other;

        if (this.id != container.id) return false;
        // Intrinsics.areEqual is Kotlin's null-safe equality: two nulls count as equal, otherwise
        // the left value's equals decides.
        if (!Intrinsics.areEqual(this.core, container.core)) return false;
        if (!Intrinsics.areEqual(this.inventories, container.inventories)) return false;
        if (!Intrinsics.areEqual(this.platforms, container.platforms)) return false;
        return Intrinsics.areEqual(this.capping, container.capping);
    }

    public final List<DemandSidePlatform> getPlatforms() {
        return platforms;
    }

    @Override
    public final int hashCode() {
        int result = this.id;
        // core, inventories and capping are dereferenced directly, so hashCode throws
        // NullPointerException unless all three are non-null after parsing.
        result = 31 * result + core.hashCode();
        result = 31 * result + this.inventories.hashCode();
        // Only platforms is null-guarded here, contributing 0 when the "dsps" key was absent or
        // null.
        result = 31 * result + (platforms == null ? 0 : platforms.hashCode());
        result = 31 * result + capping.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        final String TAG = "Container(";
        return TAG +
                "id=" + this.id +
                ", core=" + this.core +
                ", inventories=" + this.inventories +
                ", platforms=" + this.platforms +
                ", capping=" + this.capping +
                ")";
    }

    /**
     * Nested model for the "core" JSON object holding four strings: url, type, name and domain.
     */
    public final static class Core {

        @SerializedName("url")
        private String url;

        public final String getUrl() {
            return this.url;
        }

        @SerializedName("type")
        private String type;

        @SerializedName("name")
        private String name;

        @SerializedName("domain")
        private String domain;

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Core)) return false;

            final Core core = (Core) other;

            // Compared null-safely, so a Core missing some keys still compares correctly.
            if (!Intrinsics.areEqual(this.url, core.url)) return false;
            if (!Intrinsics.areEqual(this.type, core.type)) return false;
            if (!Intrinsics.areEqual(this.name, core.name)) return false;
            return Intrinsics.areEqual(this.domain, core.domain);
        }

        @Override
        public final int hashCode() {
            // Unlike equals, this calls hashCode on every string, so all four fields must be
            // non-null or a NullPointerException is thrown.
            int result = this.url.hashCode();
            result = 31 * result + this.type.hashCode();
            result = 31 * result + this.name.hashCode();
            result = 31 * result + this.domain.hashCode();
            return result;
        }

        @Override
        public final String toString() {
            final String TAG = "Core(";
            return TAG +
                    "url=" + this.url +
                    ", type=" + this.type +
                    ", name=" + this.name +
                    ", domain=" + this.domain +
                    ")";
        }
    }
}
