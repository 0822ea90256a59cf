/*
 * Event kinds with fixed integer codes read through getValue: 1 to 3 for the first three, then
 * 1000 to 1005 for the rest, two of them network kinds.
 */
package com.tencent.wxop.stat.event;

public enum EventType {
    PAGE_VIEW(1), SESSION_ENV(2), ERROR(3), CUSTOM(1000), ADDITION(1001), MONITOR_STAT(1002), MTA_GAME_USER(1003),
    NETWORK_MONITOR(1004), NETWORK_DETECTOR(1005);

    private int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
