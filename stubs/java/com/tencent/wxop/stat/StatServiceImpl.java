/*
 * Stand-in for the Tencent stat SDK class of this name (not served by any registry):
 * only the members the event classes call, with values taken from the Context, its prefs and Build.
 */
package com.tencent.wxop.stat;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StatServiceImpl {
    /** key-values sent with every KV event of the given id */
    public static final Map<String, Properties> COMMON_KEY_VALUES = new HashMap<String, Properties>();

    public static Properties getCommonKeyValueForKVEvent(String eventId) {
        return COMMON_KEY_VALUES.get(eventId);
    }
}
