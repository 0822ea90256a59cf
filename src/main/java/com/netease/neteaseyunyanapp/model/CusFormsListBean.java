/*
 * Wraps one CusFormsList.Data entry as a ListItem whose inherited type is set to
 * "CUS_FORMS_LIST_BEAN" when it is constructed.
 */
package com.netease.neteaseyunyanapp.model;

import com.netease.neteaseyunyanapp.response.CusFormsList;

public class CusFormsListBean extends ListItem {

    private CusFormsList.Data data;

    public CusFormsListBean(CusFormsList.Data data) {
        this.data = data;
        super.setType("CUS_FORMS_LIST_BEAN");
    }

    public CusFormsList.Data getData() {
        return data;
    }
}
