/*
 * Callback given a context, spannable text, emoji name, start and end offsets and an int span.
 */
package com.evrovan.xiaop_android.business.message.emotion.filter;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {
    void onEmojiDisplay(Context context, Spannable text, String emojiName, int start, int end, int span);
}
