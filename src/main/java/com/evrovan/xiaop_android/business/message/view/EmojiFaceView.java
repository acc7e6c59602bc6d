/*
 * A RelativeLayout subclass that adds only the two standard constructors and no behaviour of its
 * own.
 */
package com.evrovan.xiaop_android.business.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EmojiFaceView extends RelativeLayout {

    public EmojiFaceView(Context context) {
        super(context);
    }

    public EmojiFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
