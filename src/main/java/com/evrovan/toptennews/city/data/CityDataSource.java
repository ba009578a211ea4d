package com.evrovan.toptennews.city.data;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.List;

/**
 * The sample cities offered while the local channel comes from the Toutiao feed, which serves
 * fewer cities than the catalog (resource array h4_city_sample, same format).
 */
public class CityDataSource {
    private static List<CityCatalog.CityInfo> cities;

    public static int getCount() {
        return getCities().size();
    }

    public static CityCatalog.CityInfo getCityAt(int index) {
        return getCities().get(index);
    }

    private static synchronized List<CityCatalog.CityInfo> getCities() {
        if (cities == null) {
            cities = CityCatalog.read(CommonUtils.getContext(), R.array.h4_city_sample);
        }
        return cities;
    }
}
