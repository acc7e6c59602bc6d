/*
 * Carries a numeric function type and a display name, and derives an avatar URL from a drawable
 * resource picked by that type.
 */
package com.evrovan.xiaop_android.business.search.model.bean;

import android.support.annotation.DrawableRes;

import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.xiaop_android.R;

public class FunctionBean {
    public int functionType;
    public String functionName;

    public FunctionBean() {
    }

    public FunctionBean(int functionType, String functionName) {
        this.functionType = functionType;
        this.functionName = functionName;
    }

    public String getAvatarUrl() {
        return ImageUtils.getDrawableUrl(getPlaceHolderImage());
    }

    @DrawableRes
    public int getPlaceHolderImage() {
        // Only type 1 has an image; any other type yields 0, which getAvatarUrl still passes on to
        // ImageUtils.
        switch (functionType) {
            case 1:
                return R.drawable.my_computer;
        }
        return 0;
    }
}
