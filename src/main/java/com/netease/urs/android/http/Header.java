/*
 * Header is a name-value pair; HttpClient makes one for each value of each response header field.
 */
package com.netease.urs.android.http;

/**
 * An HTTP header.
 */
public class Header extends NameValuePair {
	public Header(String name, String value) {
		super(name, value);
	}
}
