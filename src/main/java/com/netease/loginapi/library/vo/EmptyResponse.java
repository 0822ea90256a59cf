/*
 * A RawResponse subtype that adds no fields or overrides, so it parses exactly as RawResponse
 * does.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.RawResponse;

public class EmptyResponse extends RawResponse {

}
