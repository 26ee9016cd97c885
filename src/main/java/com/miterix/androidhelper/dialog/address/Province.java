package com.miterix.androidhelper.dialog.address;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省份 (an entry of raw/citylist: state, cities[{city, areas[]}])
 */
public class Province implements IPickerViewData {

    private String state; // 省份名称
    private List<CitiesBean> cities;

    public Province() {
    }

    public Province(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public List<CitiesBean> getCities() {
        return cities;
    }

    /**
     * The text the picker shows for this province.
     */
    @Override
    public String getPickerViewText() {
        return state;
    }

    public static class CitiesBean {

        private String city; // 城市名称
        private List<String> areas; // 区县

        public String getCity() {
            return city;
        }

        public List<String> getAreas() {
            return areas;
        }
    }
}
