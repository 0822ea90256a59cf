/*
 * Three encryption choices: none, HTTPS, or AES; no behavior attached.
 */
package com.netease.hearttouch.hthttpdns.model;

public enum EncryptType {
    NONE,
    HTTPS,
    AES
}
