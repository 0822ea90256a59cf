/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.mid.sdk.core.util;

public class MidUtil {

    /** a mid is valid when it is set and not all zeros */
    public static boolean isMidValid(String mid) {
        return mid != null && mid.replace("0", "").length() > 0;
    }
}
