/*
 * Holds one province (its id, its name and its list of cities), each city being a nested
 * CityidBean with its own id and name. The nested class is also Serializable, so a whole province
 * with its cities can be serialized as one object.
 */
package com.ixsalin.genzong.bean.clan;

import java.io.Serializable;
import java.util.List;

/**
 * The server spells the province name key privince.
 */
public class ProvinceCityListBean implements Serializable {

    private String province_id;
    private String privince;
    /**
     * Stays null until set, so callers iterating it need a null check.
     */
    private List<CityidBean> cityid;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getPrivince() {
        return privince;
    }

    public void setPrivince(String privince) {
        this.privince = privince;
    }

    public List<CityidBean> getCityid() {
        return cityid;
    }

    public void setCityid(List<CityidBean> cityid) {
        this.cityid = cityid;
    }

    /**
     * Static, so a CityidBean can be created without an enclosing province instance.
     */
    public static class CityidBean implements Serializable {

        private String city_id;
        /**
         * The city's display name, paired with city_id.
         */
        private String city;

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
