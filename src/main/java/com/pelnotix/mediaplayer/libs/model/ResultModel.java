/*
 * Holds a status code, an optional message and an item list. Only code 200 counts as success, and
 * the list stays null until setListModels is called.
 */
package com.pelnotix.mediaplayer.libs.model;

import java.util.ArrayList;

/**
 * A query result: a status code (200 is success), a message and the items.
 */
public class ResultModel<T> {
    private final int code;
    private String msg;
    private ArrayList<T> listModels;

    public ResultModel(int code) {
        this.code = code;
    }

    public ResultModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns null if setListModels was never called, including on failure results built by either
     * constructor.
     */
    public ArrayList<T> getListModels() {
        return listModels;
    }

    public void setListModels(ArrayList<T> listModels) {
        this.listModels = listModels;
    }
}
