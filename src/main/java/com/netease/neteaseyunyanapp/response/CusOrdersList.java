/*
 * Holds a total and a list of orders. Each order carries customer details, a form time, the
 * businesses it was pushed to, a signed flag with a business id, and supervision records. There
 * are only getters, and nothing ties the nested lists to the flags.
 */
package com.netease.neteaseyunyanapp.response;

import java.util.List;

public class CusOrdersList {

    private int total;
    private List<Data> data;

    public int getTotal() {
        return total;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private long id;
        private String orderNo;
        private String cusName;
        private String mobile;
        private String cityName;
        private long formTime;
        /**
         * Each CusOrderPush names one business with its logo address, and the list can hold
         * several.
         */
        private List<CusOrderPush> cusOrderPush;
        private boolean sign;
        /**
         * signedBusiness is a long id kept apart from sign. This class does not check that it is
         * set only when sign is true, or that it matches a businessId in cusOrderPush.
         */
        private long signedBusiness;
        /**
         * hasSupervision is stored beside cusSupervision rather than derived from whether that
         * list is empty.
         */
        private boolean hasSupervision;
        private List<CusSupervision> cusSupervision;

        public long getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCusName() {
            return cusName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCityName() {
            return cityName;
        }

        public long getFormTime() {
            return formTime;
        }

        public List<CusOrderPush> getCusOrderPush() {
            return cusOrderPush;
        }

        public boolean isSign() {
            return sign;
        }

        public long getSignedBusiness() {
            return signedBusiness;
        }

        /**
         * The getter is named isHasSupervision, following the is-prefix form for a boolean field
         * called hasSupervision.
         */
        public boolean isHasSupervision() {
            return hasSupervision;
        }

        public List<CusSupervision> getCusSupervision() {
            return cusSupervision;
        }

        public static class CusOrderPush {
            private long businessId;
            private String businessName;
            private String logoUrl;

            public long getBusinessId() {
                return businessId;
            }

            public String getBusinessName() {
                return businessName;
            }

            public String getLogoUrl() {
                return logoUrl;
            }
        }

        public static class CusSupervision {
            private int supId;
            private long bookTime;
            private long serviceTime;

            public int getSupId() {
                return supId;
            }

            public long getBookTime() {
                return bookTime;
            }

            public long getServiceTime() {
                return serviceTime;
            }
        }
    }
}
