/*
 * Holds an error code and its text, both set through setters; no getters are declared.
 */
package com.netease.pushservice.message;

public class PushError {

    private int code;
    private String text;

    public PushError() {

    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String text) {
        this.text = text;
    }
}
