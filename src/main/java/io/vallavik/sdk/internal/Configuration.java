/*
 * Holds the SDK settings: two write keys and two endpoint URLs that are worked out once in the
 * constructor. Callers usually go through Factory.create, which runs a caller block against a new
 * Builder and then builds. The endpoints join an Environment prefix with the hosts of a
 * NetworkConfig. NetworkConfig is a value type whose equals, hashCode and toString cover all three
 * of its strings.
 */
package io.vallavik.sdk.internal;

import androidx.annotation.Keep;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


@Keep
public final class Configuration {

	public static final Factory Companion = new Factory();
	private final String batchEndpoint;
	private final String initContainerEndpoint;
	private final String writeKey;
	/**
	 * This may be null, because the Builder never sets a default for it and its setter does not
	 * check.
	 */
	private final String writeKeyForAdNetwork;

	private Configuration(String writeKey, String writeKeyForAdNetwork,
			Environment environment, NetworkConfig networkConfig) {
		this.writeKey = writeKey;
		this.writeKeyForAdNetwork = writeKeyForAdNetwork;

		final String analyticsVersion = networkConfig.getAnalyticsVersion();
		final String version = analyticsVersion != null ? analyticsVersion : "";
		batchEndpoint = "https://" + environment.getPrefix() + networkConfig.getAnalyticsHost() + "/" + version;
		initContainerEndpoint = "https://" + environment.getPrefix() + networkConfig.getAdNetworkHost();
	}

	/**
	 * The marker is ignored. This is the public route to the private constructor, and
	 * Builder.build passes null for it.
	 */
	public Configuration(String writeKey, String writeKeyForAdNetwork,
			Environment environment, NetworkConfig networkConfig, DefaultConstructorMarker marker) {
		this(writeKey, writeKeyForAdNetwork, environment, networkConfig);
	}

	public final String getBatchEndpoint() {
		return batchEndpoint;
	}

	public final String getInitContainerEndpoint() {
		return initContainerEndpoint;
	}

	public final String getWriteKey() {
		return writeKey;
	}

	public final String getWriteKeyForAdNetwork() {
		return writeKeyForAdNetwork;
	}

	@Keep
	public enum Environment {

		/**
		 * The prefix is put directly in front of each host name.
		 */
		TEST("test-"),
		STAGING("staging-"),
		PRODUCTION("");

		private final String prefix;

		Environment(String prefix) {
			this.prefix = prefix;
		}

		public final String getPrefix() {
			return prefix;
		}
	}

	public static final class NetworkConfig {

		public final String adNetworkHost;
		public final String analyticsHost;
		public final String analyticsVersion;

		public NetworkConfig() {
			this(0);
		}

		/**
		 * The int is ignored. This gives the default hosts and an empty analytics version.
		 */
		public NetworkConfig(int marker) {
			this("adnetwork-core.vendor.example", "tags.vendor.example", "");
		}

		public NetworkConfig(String adNetworkHost, String analyticsHost, String analyticsVersion) {
			Intrinsics.checkNotNullParameter(adNetworkHost, "adNetworkHost");
			Intrinsics.checkNotNullParameter(analyticsHost, "analyticsHost");
			Intrinsics.checkNotNullParameter(analyticsVersion, "analyticsVersion");
			this.adNetworkHost = adNetworkHost;
			this.analyticsHost = analyticsHost;
			this.analyticsVersion = analyticsVersion;
		}

		public final String getAdNetworkHost() {
			return adNetworkHost;
		}

		public final String getAnalyticsHost() {
			return analyticsHost;
		}

		public final String getAnalyticsVersion() {
			return analyticsVersion;
		}

		@Override public final boolean equals(Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof NetworkConfig)) return false;
			NetworkConfig networkConfig = (NetworkConfig) obj;
			if (!Intrinsics.areEqual(adNetworkHost, networkConfig.adNetworkHost)) return false;
			if (!Intrinsics.areEqual(analyticsHost, networkConfig.analyticsHost)) {
				return false;
			}
			return Intrinsics.areEqual(analyticsVersion, networkConfig.analyticsVersion);
		}

		@Override public final int hashCode() {
			// Works out to (adNetworkHost*31 + analyticsHost)*31 + analyticsVersion, using the
			// same three fields as equals so equal configs hash alike.
			return analyticsVersion.hashCode() + (analyticsHost.hashCode() + adNetworkHost.hashCode() * 31) * 31;
		}

		@Override public final String toString() {
			String str = this.adNetworkHost;
			String str2 = this.analyticsHost;
			String str3 = this.analyticsVersion;
			return "NetworkConfig(adNetworkHost=" + str + ", analyticsHost=" + str2 + ", analyticsVersion=" + str3 + ")";
		}
	}

	@Keep
	public static final class Builder {

		/**
		 * With these defaults, build() works with no setter called: PRODUCTION, the default hosts,
		 * an empty write key and a null ad-network key.
		 */
		private NetworkConfig networkConfig = new NetworkConfig(0);
		private String writeKey = "";
		private String writeKeyForAdNetwork;
		private Environment environment = Environment.PRODUCTION;

		public final Configuration build() {
			return new Configuration(writeKey, writeKeyForAdNetwork, environment, networkConfig, null);
		}

		public final Builder setEnvironment(Environment environment) {
			Intrinsics.checkNotNullParameter(environment, "environment");
			this.environment = environment;
			return this;
		}

		public final Builder setNetworkConfig(NetworkConfig networkConfig) {
			Intrinsics.checkNotNullParameter(networkConfig, "networkConfig");
			this.networkConfig = networkConfig;
			return this;
		}

		public final Builder setWriteKey(String writeKey) {
			Intrinsics.checkNotNullParameter(writeKey, "value");
			this.writeKey = writeKey;
			return this;
		}

		/**
		 * Null is accepted here without a check.
		 */
		public final Builder setWriteKeyForAdNetwork(String writeKeyForAdNetwork) {
			this.writeKeyForAdNetwork = writeKeyForAdNetwork;
			return this;
		}
	}

	public static final class Factory {
		/**
		 * Each call starts a new Builder, so settings never carry over between calls, and the
		 * block's Unit result is ignored.
		 */
		public static Configuration create(Function1<? super Builder, Unit> block) {
			Intrinsics.checkNotNullParameter(block, "block");
			final Builder builder = new Builder();
			block.invoke(builder);
			return builder.build();
		}
	}
}
