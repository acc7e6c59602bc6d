package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Radio group of pen colours; each button's colour is its tag ("#RRGGBB" or an Integer), or its
 * text colour when it has no tag.
 */
public class IMGColorGroup extends RadioGroup {

    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colour of the checked button, white when none is checked.
     */
    public int getCheckColor() {
        View checked = findViewById(getCheckedRadioButtonId());
        return checked == null ? Color.WHITE : colorOf(checked);
    }

    public void setCheckColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton && colorOf(child) == color) {
                check(child.getId());
                return;
            }
        }
    }

    /**
     * The view's tag as a colour, else a button's text colour, else white.
     */
    private static int colorOf(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            return (Integer) tag;
        }
        if (tag instanceof String) {
            try {
                return Color.parseColor((String) tag);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return view instanceof RadioButton ? ((RadioButton) view).getCurrentTextColor() : Color.WHITE;
    }
}
