/*
 * Plain data holder for one carousel slide: the picture address, the address of the page to open,
 * and a name that is only ever set.
 */
package com.torlafen.common.widget.convenientbanner.model;

/**
 * 轮播图: the image shown and the page it opens.
 */
public class Banner {
    private String name;
    private String imageUrl;
    private String webUrl;

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
