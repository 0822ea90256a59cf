package com.netease.pushservice.message2;

public class PushError {

    private int code;
    private String text;

    public PushError() {

    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }
}
