/*
 * Declares no fields or methods; it only provides the type.
 */
package com.netease.hearttouch.hthttpdns.utils;

public class SdkSettings {
}
