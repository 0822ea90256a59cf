/*
 * Stand-in for the Fabric crash-reporting SDK's entry point (a crash-reporting service, not
 * rebuilt here): with() sets up nothing and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
