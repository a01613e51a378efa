/*
 * A province name and its mutable list of cities, which the XML parser fills through getCity_list;
 * toString returns the name for ArrayAdapter rows.
 */
package com.fenriza.jingchang.common.util.locationutils.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份(直辖市)，及其下的城市；直辖市只有一个与省同名的城市
 */
public class ProvinceModel {

    /** 省份名称 */
    public String province;

    private List<CityModel> city_list = new ArrayList<CityModel>();

    public ProvinceModel(String province) {
        this.province = province;
    }

    /**
     * 从不为 null，没有城市时为空列表
     */
    public List<CityModel> getCity_list() {
        return city_list;
    }

    @Override
    public String toString() {
        return province;
    }
}
