package com.evrovan.xiaop_android.business.happy.parise;

import android.content.Context;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.parise.slike.BitmapProvider;

/**
 * Bitmap sets of the super-like animation.
 */
public class BitmapProviderFactory {

    /**
     * Thumb-up particles and a large amount, for the post detail.
     */
    public static BitmapProvider.Provider getHDProvider(Context context) {
        return new BitmapProvider.Builder(context)
                .setDrawableArray(new int[]{R.drawable.action_dianzan_done, R.drawable.happy_praise,
                        R.drawable.action_dianzan_anim_start})
                .setNumberTextSize(ViewUtils.dpToPx(32f))
                .build();
    }
}
