/*
 * Stand-in for io.fabric.sdk.android.Fabric (io.fabric.sdk.android:fabric), which is not on Maven Central and whose
 * service is gone: it holds the kits it was built with, and the first Fabric passed to with() is the one in use.
 * Nothing goes to the network.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
	private static volatile Fabric singleton;
	private final Map<Class<?>, Kit> kits = new HashMap<>();

	private Fabric(Kit[] kits) {
		for (Kit kit : kits) {
			this.kits.put(kit.getClass(), kit);
		}
	}

	public static synchronized Fabric with(Fabric fabric) {
		if (singleton == null) {
			singleton = fabric;
		}
		return singleton;
	}

	public static <T extends Kit> T getKit(Class<T> type) {
		if (singleton == null) {
			throw new IllegalStateException("Must Initialize Fabric before using singleton()");
		}
		return type.cast(singleton.kits.get(type));
	}

	public static class Builder {
		private Kit[] kits = {};

		public Builder(Context context) {
		}

		public Builder kits(Kit... kits) {
			this.kits = kits;
			return this;
		}

		/** Fabric's own log level; the stand-in logs the same either way. */
		public Builder debuggable(boolean debuggable) {
			return this;
		}

		public Fabric build() {
			return new Fabric(kits);
		}
	}
}
