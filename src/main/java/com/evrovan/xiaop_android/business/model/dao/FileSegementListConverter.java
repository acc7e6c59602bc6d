/*
 * Converts a list of file segments to and from a JSON string with Gson, so ObjectBox can keep the
 * list in one string column. A null or empty list is written as an empty string, and an empty or
 * null column reads back as a new empty list, so an empty list never comes back as null.
 */
package com.evrovan.xiaop_android.business.model.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.xiaop_android.business.model.dao.entity.FileDownloadRecord;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

public class FileSegementListConverter implements PropertyConverter<List<FileDownloadRecord.FileSegment>, String> {
    @Override
    public List<FileDownloadRecord.FileSegment> convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic element type, so Gson builds
            // FileSegment objects rather than generic maps.
            List<FileDownloadRecord.FileSegment> stringList = gson.fromJson(databaseValue, new TypeToken<List<FileDownloadRecord.FileSegment>>() {
            }.getType());
            return stringList;
        }
    }

    @Override
    public String convertToDatabaseValue(List<FileDownloadRecord.FileSegment> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()) {
            return "";
        } else {
            Gson gson = new Gson();
            return gson.toJson(entityProperty);
        }
    }
}
