/*
 * Holds one package banner entry as a ListItem: name, city, source, a price with its unit kept as
 * a separate string, and a list of banner image URLs. Each field has a plain getter and setter.
 * The URL list is stored and returned as the same object, and nothing here parses or checks the
 * price string.
 */
package com.netease.neteaseyunyanapp.model;

import java.util.List;

public class ComboBannerBean extends ListItem {
    private String name;
    private String city;
    private String price;
    private String source;
    private String priceUnit;
    private List<String> bannerUrlList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public List<String> getBannerUrlList() {
        return bannerUrlList;
    }

    public void setBannerUrlList(List<String> bannerUrlList) {
        this.bannerUrlList = bannerUrlList;
    }

    /**
     * Prints every field under the label ComboBannerViewBean, with the URL list in its own
     * toString form.
     */
    @Override
    public String toString() {
        return "ComboBannerViewBean{" +
                "name='" + name + '\'' +
                ", city='" + city + '\'' +
                ", price='" + price + '\'' +
                ", source='" + source + '\'' +
                ", priceUnit='" + priceUnit + '\'' +
                ", bannerUrlList=" + bannerUrlList +
                '}';
    }
}
