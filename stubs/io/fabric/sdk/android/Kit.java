/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (io.fabric.sdk.android:fabric), which is not on Maven Central and
 * whose service is gone: a kit that Fabric holds.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
