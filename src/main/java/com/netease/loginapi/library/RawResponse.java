package com.netease.loginapi.library;

/**
 * A reply whose body is read as text (getResultText), not as JSON.
 */
public class RawResponse extends ResponseResult {
}
