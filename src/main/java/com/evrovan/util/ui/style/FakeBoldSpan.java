/*
 * Text style span that draws the characters it covers with synthetic bold by turning on the
 * paint's fake-bold flag.
 */
package com.evrovan.util.ui.style;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class FakeBoldSpan extends CharacterStyle{

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(true);
    }

}
