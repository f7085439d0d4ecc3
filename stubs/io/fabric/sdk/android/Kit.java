package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (crash reporting, not served by any registry).
 */
public abstract class Kit {
}
