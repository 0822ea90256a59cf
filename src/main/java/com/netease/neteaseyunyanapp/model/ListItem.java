/*
 * Base row type for lists; ContentItem extends it, and the type string is its only state.
 */
package com.netease.neteaseyunyanapp.model;

import java.io.Serializable;

/**
 * 列表中的一行，type决定显示方式
 */
public class ListItem implements Serializable {

    private String type;

    public ListItem() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
