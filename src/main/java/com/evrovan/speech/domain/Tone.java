package com.evrovan.speech.domain;

/**
 * 变声音色：tone 为服务端的音色 id，name 为显示名
 */
public class Tone {
    public String tone;
    public String name;

    @Override
    public String toString() {
        return "Tone{tone='" + tone + "', name='" + name + "'}";
    }
}
