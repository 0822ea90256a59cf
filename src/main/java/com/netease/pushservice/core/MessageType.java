/*
 * Names the message kinds used as topics: requests such as register and bind, their "ack" replies,
 * delivery kinds, ping and pong, and service_* connection events. Receivers look these up with
 * valueOf on topic strings, so renaming a constant breaks those lookups.
 */
package com.netease.pushservice.core;

public enum MessageType {
    register,             //注册
    reg_bind,
    bind,                 //绑定
    cancel_bind,          //解绑定
    ordinary,
    reportInfo,
    reconnect,            //重连
    reconnect2,           //重连
    reconnect2_ack,       //重连
    uninstall,            //卸载
    verify,
    ack,

    registerack,          //注册ack
    bindack,              //绑定ack
    cancel_bindack,       //解绑定ack
    uninstallack,         //卸载ack
    reportInfoack,
    ordinaryack,

    broadcast,            //广播
    specify,              //指定
    ping,
    pong,
    attachment,           //附件
    offline,

    service_connect,
    service_connect_failed,
    service_disconnect,
    service_send_failed,
    service_heartbeat_failed
}
