package com.netease.neteaseyunyanapp.model;

/**
 * EventBus event that has OrdersActivity reload its lists: index 0 both, 1 the forms, 2 the orders
 */
public class OrdersReloadEvent {
    public int index;

    public OrdersReloadEvent(int index) {
        this.index = index;
    }
}
