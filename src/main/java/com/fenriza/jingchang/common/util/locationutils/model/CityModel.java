/*
 * A city name and its mutable county list; toString returns the name, which an ArrayAdapter shows
 * as the row text.
 */
package com.fenriza.jingchang.common.util.locationutils.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市，及其下的区县
 */
public class CityModel {

    /** 城市名称 */
    public String city;

    private List<CountyModel> county_list = new ArrayList<CountyModel>();

    public CityModel(String city) {
        this.city = city;
    }

    public List<CountyModel> getCounty_list() {
        return county_list;
    }

    @Override
    public String toString() {
        return city;
    }
}
