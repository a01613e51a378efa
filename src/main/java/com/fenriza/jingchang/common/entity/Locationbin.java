/*
 * Holds an address in five parts and renders it two ways: toJsonString gives the Gson form sent to
 * the server, and toString gives the display text. Only city and district can be read back;
 * province has a setter but no getter.
 */
package com.fenriza.jingchang.common.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 地址：省、市、区县、街道、门牌号，发给服务端时为 json 格式(toJsonString)
 */
public class Locationbin implements Serializable {

    /**
     * 省份
     */
    private String province;
    /**
     * 城市
     */
    private String city;
    /**
     * 区县
     */
    private String district;
    /**
     * 街道
     */
    private String street;
    /**
     * 门牌号
     */
    private String street_number;

    public Locationbin() {
    }

    public Locationbin(String province, String city, String district, String street,
                       String street_number) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.street_number = street_number;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * json 格式，null 的字段不写出，例如 {"province":"北京市","city":"北京市"}
     */
    public String toJsonString() {
        // A new Gson is made on each call. Default Gson skips null fields, so an address with only
        // province and city set gives two keys.
        return new Gson().toJson(this);
    }

    /**
     * 显示用的地址：依次连接省、市、区县、街道、门牌号中不为空的部分，市与省相同时
     * (直辖市)只写一次；全部为空时为 ""
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, province);
        // Example: province and city both 北京市 writes 北京市 once and then the district. A null city
        // passes this test and is then dropped by append.
        if (city == null || !city.equals(province)) {
            append(sb, city);
        }
        append(sb, district);
        append(sb, street);
        append(sb, street_number);
        return sb.toString();
    }

    /**
     * Skips null and empty parts and adds no separator, so the parts run together.
     */
    private static void append(StringBuilder sb, String part) {
        if (part != null && part.length() > 0) {
            sb.append(part);
        }
    }
}
