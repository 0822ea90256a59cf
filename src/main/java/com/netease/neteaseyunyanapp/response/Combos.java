/*
 * Describes one combo: its business, name, picture addresses, cities, price with unit, and a list
 * of intro images; the class has getters only.
 */
package com.netease.neteaseyunyanapp.response;

import java.io.Serializable;
import java.util.List;

public class Combos implements Serializable {

    private long id;
    private long businessId;
    private String businessName;
    private String name;
    private List<String> pics;
    private List<String> cities;
    /**
     * The price is text, and its unit is kept in a separate field.
     */
    private String yunyanPrice;
    private String yunyanPriceUnit;
    /**
     * Each Intro gives a picture address with its width and height, so the aspect ratio is known
     * before the picture loads; for example, 750 by 1500 gives a height twice the width.
     */
    private List<Intro> intro;

    public long getId() {
        return id;
    }

    public long getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getName() {
        return name;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<String> getCities() {
        return cities;
    }

    public String getYunyanPrice() {
        return yunyanPrice;
    }

    public String getYunyanPriceUnit() {
        return yunyanPriceUnit;
    }

    public List<Intro> getIntro() {
        return intro;
    }

    public static class Intro implements Serializable {
        private String picUrl;
        private int width;
        private int height;

        public String getPicUrl() {
            return picUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
