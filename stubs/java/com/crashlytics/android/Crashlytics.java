/* Stand-in for the Crashlytics crash-reporting kit handed to Fabric.with (see io.fabric.sdk.android.Fabric). */
package com.crashlytics.android;

public class Crashlytics {
}
