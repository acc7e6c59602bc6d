/*
 * Encodes an emoji reference (id, description, emotion flag) as Base64-wrapped JSON and decodes it
 * back. When Gson rejects the text, decoding retries with a field-by-field JsonParser read.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class EmojiBean {

    public String expid;
    public String expdes;
    public boolean isemotion = false;

    /**
     * Never throws: on any failure it returns whatever bean it holds at that point. If Gson yields
     * null, null is returned instead of the fresh bean.
     */
    public static EmojiBean decode(String base64) {

        String realM = null;
        EmojiBean emoji = new EmojiBean();

        try {
            byte[] encodeByte = Base64.decode(base64.getBytes(), Base64.DEFAULT);
            realM = new String(encodeByte);
            Gson gson = new Gson();
            emoji = gson.fromJson(realM, EmojiBean.class);
        } catch (JsonSyntaxException e) {// 使用json解析器逐个字段解析
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObj = parser.parse(realM).getAsJsonObject();
                emoji.expid = jsonObj.getAsJsonPrimitive("expid").getAsString();
                emoji.expdes = jsonObj.getAsJsonPrimitive("expdes").getAsString();
                emoji.isemotion = jsonObj.getAsJsonPrimitive("isemotion").getAsBoolean();
            } catch (Exception e2) {
                e.printStackTrace();
            }

        } catch (Exception e) {// 暂时不处理
            e.printStackTrace();
        }

        return emoji;
    }

    public String encode() {

        Gson gson = new Gson();
        String contentStr = gson.toJson(this);
        return Base64.encodeToString(contentStr.getBytes(), Base64.DEFAULT);
    }

    public String getExpid() {
        return expid;
    }

    public void setExpid(String expid) {
        this.expid = expid;
    }

    public String getExpdes() {
        return expdes;
    }

    public void setExpdes(String expdes) {
        this.expdes = expdes;
    }

    public boolean isemotion() {
        return isemotion;
    }

    public void setIsemotion(boolean isEmotion) {
        this.isemotion = isEmotion;
    }
}
