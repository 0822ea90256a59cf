package com.netease.loginapi.http;

// 空的占位类
class EmptyHolder {
}
