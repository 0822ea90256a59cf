/*
 * Holds a total count and a list of forms, each with a form number, name, mobile, city and
 * creation time.
 */
package com.netease.neteaseyunyanapp.response;

import java.util.List;

public class CusFormsList {

    /**
     * total is set from outside and is not computed from data, so it can differ from the list's
     * size.
     */
    private int total;
    private List<Data> data;

    public int getTotal() {
        return total;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String formNo;
        private String name;
        private String mobile;
        private String cityName;
        private long createTime;

        public String getFormNo() {
            return formNo;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCityName() {
            return cityName;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
