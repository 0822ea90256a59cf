package com.netease.neteaseyunyanapp.model;

public class Index2 {
    public int index;

    public Index2(int index) {
        this.index = index;
    }
}
