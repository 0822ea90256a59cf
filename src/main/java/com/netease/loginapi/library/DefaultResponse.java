package com.netease.loginapi.library;

/**
 * Adds no fields, so only result, msg and headers are kept.
 */
public class DefaultResponse extends BaseResponse {
}
