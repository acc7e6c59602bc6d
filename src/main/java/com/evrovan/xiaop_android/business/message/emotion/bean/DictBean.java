package com.evrovan.xiaop_android.business.message.emotion.bean;

/**
 * One built-in emoticon: key is its image's name, string the text that stands for it ("[微笑]").
 */
public class DictBean {
    private String key;
    private String string;

    public String getKey() {
        return key;
    }

    public String getString() {
        return string;
    }
}
