/*
 * Holds an event id, its properties and an array of string arguments.
 */
package com.tencent.stat.event;

import java.util.Properties;

public class EventData {
    String eventId;
    Properties properties;
    String[] arguments;
}
