package com.miterix.sunbar.bean;

import java.util.List;

/**
 * An ad slot and the items shown in it, e.g. the banners of the recommend page.
 */
public class AdInfo<T> {

    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "items=" + items +
                '}';
    }

    /**
     * One banner: its picture, title and the page it opens.
     */
    public static class BannerBean {

        private String photo;
        private String title;
        private String url;

        public String getPhoto() {
            return photo;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "BannerBean{" +
                    "photo='" + photo + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
