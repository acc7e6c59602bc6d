/*
 * Holds a set of lower-cased file extensions, built from varargs, a list or a comma-separated
 * string, and answers whether a given extension belongs to it. Every entry goes through
 * addFormate, which skips empty strings and duplicates. containFormate also lower-cases its
 * argument, so "PNG" and "png" match the same entry.
 */
package com.evrovan.xiaop_android.file.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 无需浏览器打开文件的格式
 */
public class NetViewFileFormat {

    /**
     * Created on the first non-empty add and stays null while nothing has been added, which
     * containFormate treats as no match.
     */
    private List<String> formateList;

    public NetViewFileFormat() {
    }

    public NetViewFileFormat(String... formate) {
        for (String format : formate)
            addFormate(format);
    }

    public NetViewFileFormat(List<String> formate) {
        if (formate == null) return;
        for (String format : formate)
            addFormate(format);
    }

    /**
     * formateDesc 形如： bmp,png,jpg,jpeg,gif,mp3,mp4,wav
     *
     */
    public static NetViewFileFormat parseFormate(String formateDesc) {
        NetViewFileFormat formats = new NetViewFileFormat();
        if (!TextUtils.isEmpty(formateDesc)) {
            // Pieces are stored exactly as split, with no trimming: "png, jpg" yields "png" and "
            // jpg".
            String[] formateSplit = formateDesc.split(",");
            if (formateSplit != null)
                for (String string : formateSplit)
                    formats.addFormate(string);
        }
        return formats;
    }

    public void addFormate(String type) {
        if (TextUtils.isEmpty(type)) return;
        type = type.toLowerCase();
        // On the first add the new list cannot hold a duplicate, so only later adds check
        // contains.
        if (formateList == null)
            formateList = new ArrayList<>();
        else if (formateList.contains(type))
            return;
        formateList.add(type);
    }

    /**
     * 给定的后缀名是否在集合中
     */
    public boolean containFormate(String posix) {
        return !TextUtils.isEmpty(posix) && formateList != null && formateList.contains(posix.toLowerCase());
    }
}
