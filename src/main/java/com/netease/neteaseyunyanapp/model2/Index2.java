package com.netease.neteaseyunyanapp.model2;

public class Index2 {
    public int index;

    public Index2(int index) {
        this.index = index;
    }
}
