/*
 * Holds a form number and a random string, read through getters only.
 */
package com.netease.neteaseyunyanapp.response;

public class CusForms {

    private String formNo;
    private String random;

    public String getFormNo() {
        return formNo;
    }

    public String getRandom() {
        return random;
    }
}
