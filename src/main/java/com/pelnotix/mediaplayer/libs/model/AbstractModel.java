package com.pelnotix.mediaplayer.libs.model;

import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.facebook.ads.NativeAd;

/**
 * Base of the list models: an id, a name and an image, or an ad placeholder that keeps its loaded
 * ad and view.
 */
public abstract class AbstractModel {
    protected long id;
    protected String name;
    protected String image;
    private boolean isAd;
    private transient View view;
    private transient AdLoader adLoader;
    private transient NativeAd nativeAd;

    public AbstractModel() {
    }

    public AbstractModel(boolean isAd) {
        this.isAd = isAd;
    }

    public AbstractModel(long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    public boolean isAdItem() {
        return isAd;
    }

    /** An ad (AdMob loader or Facebook ad) is attached to this placeholder. */
    public boolean isAdReady() {
        return adLoader != null || nativeAd != null;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setAdLoader(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
