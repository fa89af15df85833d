// Stand-in for Fabric's Kit: the base of the reporting and sharing kits passed to Fabric.with.
// Plain marker class.
package io.fabric.sdk.android;

public abstract class Kit {
}
