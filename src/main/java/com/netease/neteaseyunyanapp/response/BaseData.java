/*
 * Groups six sets of reference data, each an inner class that pairs an int version with a list of
 * its own Data type. Areas, PicTags and ArticleTopics form trees through a children list of the
 * same type, while OpenCities, HouseTypes and DecorationTimes are flat lists. All group and Data
 * classes are non-static inner classes, so each instance is tied to an enclosing instance. Every
 * entry type is named Data, so code that uses more than one must qualify the name, as in
 * BaseData.Areas.Data.
 */
package com.netease.neteaseyunyanapp.response;

import java.util.List;

/**
 * 基础数据：地区、开通城市、户型、装修时间、图片标签、文章话题，各组带版本号
 */
public class BaseData {

    /**
     * The outer setters let each group be replaced on its own; a group field is null until it is
     * set or filled.
     */
    private Areas areas;
    private OpenCities openCities;
    private HouseTypes houseTypes;
    private DecorationTimes decorationTimes;
    private PicTags picTags;
    private ArticleTopics articleTopics;

    public Areas getAreas() {
        return areas;
    }

    public void setAreas(Areas areas) {
        this.areas = areas;
    }

    public OpenCities getOpenCities() {
        return openCities;
    }

    public void setOpenCities(OpenCities openCities) {
        this.openCities = openCities;
    }

    public HouseTypes getHouseTypes() {
        return houseTypes;
    }

    public void setHouseTypes(HouseTypes houseTypes) {
        this.houseTypes = houseTypes;
    }

    public DecorationTimes getDecorationTimes() {
        return decorationTimes;
    }

    public void setDecorationTimes(DecorationTimes decorationTimes) {
        this.decorationTimes = decorationTimes;
    }

    public PicTags getPicTags() {
        return picTags;
    }

    public void setPicTags(PicTags picTags) {
        this.picTags = picTags;
    }

    public ArticleTopics getArticleTopics() {
        return articleTopics;
    }

    public void setArticleTopics(ArticleTopics articleTopics) {
        this.articleTopics = articleTopics;
    }

    public class Areas {
        /**
         * The version belongs to the whole group, not to single entries.
         */
        private int version;
        private List<Data> data;

        public int getVersion() {
            return version;
        }

        public List<Data> getData() {
            return data;
        }

        public class Data {
            private String id;
            private String name;
            /**
             * Areas nest to any depth here. Code that walks them must stop when children is null
             * or empty, since the class does not say which of the two marks the bottom.
             */
            private List<Data> children;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<Data> getChildren() {
                return children;
            }
        }
    }

    public class OpenCities {
        private int version;
        private List<Data> data;

        public int getVersion() {
            return version;
        }

        public List<Data> getData() {
            return data;
        }

        public class Data {
            private String cityCode;
            private String cityName;
            private String provinceCode;
            /**
             * hot is a per-city flag. provinceCode is a plain string, and this class does not link
             * it to any Areas entry.
             */
            private boolean hot;

            public String getCityCode() {
                return cityCode;
            }

            public String getCityName() {
                return cityName;
            }

            public String getProvinceCode() {
                return provinceCode;
            }

            public boolean isHot() {
                return hot;
            }
        }
    }

    /**
     * HouseTypes and DecorationTimes have the same shape, an id and a name per entry, but they are
     * separate types and cannot be assigned to each other.
     */
    public class HouseTypes {
        private int version;
        private List<Data> data;

        public int getVersion() {
            return version;
        }

        public List<Data> getData() {
            return data;
        }

        public class Data {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }

    public class DecorationTimes {
        private int version;
        private List<Data> data;

        public int getVersion() {
            return version;
        }

        public List<Data> getData() {
            return data;
        }

        public class Data {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }

    public class PicTags {
        private int version;
        private List<Data> data;

        public int getVersion() {
            return version;
        }

        public List<Data> getData() {
            return data;
        }

        /**
         * PicTags.Data is the only entry type here with setters, so its entries can be edited in
         * place.
         */
        public class Data {
            private String id;
            private String name;
            /**
             * parented, level and leaf describe a tag's place in the tree but are stored, not
             * derived. Nothing here checks that level matches the nesting depth or that leaf
             * agrees with children being empty.
             */
            private String parented;
            private int level;
            private boolean leaf;
            private List<Data> children;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getParented() {
                return parented;
            }

            public void setParented(String parented) {
                this.parented = parented;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public boolean isLeaf() {
                return leaf;
            }

            public void setLeaf(boolean leaf) {
                this.leaf = leaf;
            }

            public List<Data> getChildren() {
                return children;
            }

            public void setChildren(List<Data> children) {
                this.children = children;
            }
        }
    }

    public class ArticleTopics {
        private int version;
        private List<Data> data;

        public int getVersion() {
            return version;
        }

        public List<Data> getData() {
            return data;
        }

        public class Data {
            private String id;
            private String name;
            /**
             * leaf is stored next to children with no check that the two agree, so callers must
             * choose which one to rely on.
             */
            private boolean leaf;
            private List<Data> children;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isLeaf() {
                return leaf;
            }

            public List<Data> getChildren() {
                return children;
            }
        }
    }
}
