/*
 * A county name whose toString is the text an ArrayAdapter shows for its row.
 */
package com.fenriza.jingchang.common.util.locationutils.model;

/**
 * 区县
 */
public class CountyModel {

    /** 区县名称 */
    public String county;

    public CountyModel(String county) {
        this.county = county;
    }

    @Override
    public String toString() {
        return county;
    }
}
