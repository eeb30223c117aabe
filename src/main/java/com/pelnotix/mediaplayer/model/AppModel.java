/*
 * Holds one downloadable app entry with an id, name, image URL and download URL. Gson's
 * SerializedName annotations map JSON keys such as url_image and url_download onto the differently
 * named fields, and getters expose them.
 */
package com.pelnotix.mediaplayer.model;

import com.google.gson.annotations.SerializedName;

public class AppModel {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("url_image")
    private String img;
    @SerializedName("url_download")
    private String urlDownload;

    /**
     * The class has no setters, so code outside it can set these values only here.
     */
    public AppModel(String id, String name, String img, String urlDownload) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.urlDownload = urlDownload;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

}
