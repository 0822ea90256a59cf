/*
 * Pairs a User with an int position, both set by the constructor and read through getters, with no
 * validation.
 */
package com.netease.neteaseyunyanapp.model;

import com.netease.neteaseyunyanapp.response.User;

// 记录用户对应的position
public class PositionedUser {
    int position;
    private User user;

    public PositionedUser(int position, User user) {
        this.position = position;
        this.user = user;
    }

    public int getPosition() {
        return position;
    }

    public User getUser() {
        return user;
    }
}
