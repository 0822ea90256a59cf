/*
 * Wraps one CusOrdersList.Data entry as a ListItem whose inherited type is set to
 * "CUS_ORDERS_LIST_BEAN" when it is constructed.
 */
package com.netease.neteaseyunyanapp.model;

import com.netease.neteaseyunyanapp.response.CusOrdersList;

public class CusOrdersListBean extends ListItem {

    private CusOrdersList.Data data;

    public CusOrdersListBean(CusOrdersList.Data data) {
        this.data = data;
        super.setType("CUS_ORDERS_LIST_BEAN");
    }

    public CusOrdersList.Data getData() {
        return data;
    }
}
