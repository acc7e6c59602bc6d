/*
 * Stores a list of strings in one ObjectBox string column as Gson JSON, writing an empty string
 * for a null or empty list and reading an empty or null column back as a new empty list.
 */
package com.evrovan.xiaop_android.business.model.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

public class StringListConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            // The TypeToken keeps the List<String> element type at run time for Gson.
            List<String> stringList = gson.fromJson(databaseValue, new TypeToken<List<String>>() {
            }.getType());
            return stringList;
        }
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return "";
        } else {
            if (entityProperty.isEmpty()) {
                return "";
            }
            Gson gson = new Gson();
            return gson.toJson(entityProperty);
        }
    }
}
