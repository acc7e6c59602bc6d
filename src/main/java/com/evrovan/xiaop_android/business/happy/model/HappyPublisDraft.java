/*
 * Holds the starting input for a publish screen: text, image paths, video details and a recorded
 * sound with its source file, request ID, length and duration. setImagePaths copies the caller's
 * images into a list the draft owns. hasSoundData treats the sound as present only when every
 * sound field is filled and the file exists. getHappyPublisDraft rebuilds a draft from JSON and
 * falls back to a given default when parsing yields nothing or fails.
 */
package com.evrovan.xiaop_android.business.happy.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转到发布页面的默认信息
 */
public class HappyPublisDraft {

    public String content;
    public List<String> imagePaths;
    public boolean hasVideo;
    public int videoDuration;
    public String videoPath;

    public MagicVoiceItemBean soundItem;
    public String sourceFilePath;
    public String recordRequestID;
    public long recordLength;
    public long recordDuration;

    public void setImagePaths(List<String> imgList)
    {
        // A null or empty list sets the field to null rather than leaving an empty list.
        if (imgList==null || imgList.size()==0)
            imagePaths = null;
        else
        {
            // The existing list is reused or a new one created, and the elements are copied, so
            // later changes to the caller's list do not reach this draft.
            if (imagePaths==null)
                imagePaths = new ArrayList<>();
            else
                imagePaths.clear();
            imagePaths.addAll(imgList);
        }
    }

    public boolean hasSoundData()
    {
        // All five conditions must hold, so a zero length or zero duration counts as no sound.
        return soundItem!=null && FileUtils.isFileExist(sourceFilePath,true)
                && !TextUtils.isEmpty(recordRequestID) && recordLength>0 && recordDuration>0;
    }

    public static HappyPublisDraft getHappyPublisDraft(String json, HappyPublisDraft defaultVal)
    {
        try
        {
            Gson gson = new Gson();
            HappyPublisDraft item = gson.fromJson(json, HappyPublisDraft.class);
            // Gson returns null for null or empty JSON input, so that case also yields defaultVal;
            // malformed JSON throws and reaches the catch below.
            return (item!=null)?item:defaultVal;
        }catch (Exception e){
        }
        return defaultVal;
    }
}
