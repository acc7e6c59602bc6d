package me.alnerix.imaging.core;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * A text sticker: its text and colour.
 */
public class IMGText {

    private String text;
    private int color = Color.WHITE;

    public IMGText() {
    }

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

    @Override
    public String toString() {
        return "IMGText{text='" + text + "', color=" + color + '}';
    }
}
