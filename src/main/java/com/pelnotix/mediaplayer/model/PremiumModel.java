package com.pelnotix.mediaplayer.model;

/**
 * A premium plan: its id is the member level it gives. State 1 is buy, 2 purchased, 3 skip (a
 * lower plan than the one held).
 */
public class PremiumModel {
    private final int id;
    private final String name;
    private final String period;
    private final String price;
    private final int imageResId;
    private final int state;

    public PremiumModel(int id, String name, String period, String price, int imageResId, int state) {
        this.id = id;
        this.name = name;
        this.period = period;
        this.price = price;
        this.imageResId = imageResId;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public String getPrice() {
        return price;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getState() {
        return state;
    }
}
