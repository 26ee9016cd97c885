/*
 * Lets greenDAO store a UserInfo in one text column by writing it as JSON with the shared Gson
 * from MyApplication and parsing it back on read. Null passes through as null in both directions,
 * so an absent sender stays SQL NULL.
 */
package com.miterix.sunbar.bean.db;

import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.bean.UserInfo;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ConverterUserInfo implements PropertyConverter<UserInfo,String> {

    private static final String TAG = "ConverterUserInfo";

    @Override
    public UserInfo convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : MyApplication.getGson().fromJson(databaseValue, UserInfo.class);
    }

    @Override
    public String convertToDatabaseValue(UserInfo entityProperty) {
        return entityProperty == null ? null : MyApplication.getGson().toJson(entityProperty);
    }
}
