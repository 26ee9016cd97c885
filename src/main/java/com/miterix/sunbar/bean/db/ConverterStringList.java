package com.miterix.sunbar.bean.db;

import com.google.gson.reflect.TypeToken;
import com.miterix.sunbar.MyApplication;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * Stores a list of strings as JSON text in one column through the shared Gson. Null maps to null
 * both ways, as in ConverterUserInfo.
 */
public class ConverterStringList implements PropertyConverter<List<String>, String> {

    private static final String TAG = "ConverterStringList";

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : MyApplication.getGson().<List<String>>fromJson(databaseValue,
                new TypeToken<List<String>>() {}.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return entityProperty == null ? null : MyApplication.getGson().toJson(entityProperty);
    }
}
