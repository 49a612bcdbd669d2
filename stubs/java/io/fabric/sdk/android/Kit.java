// Stand-in for the Fabric SDK: the type of a kit that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
