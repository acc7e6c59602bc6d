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
        if (checked == null) {
            return Color.WHITE;
        }
        Object tag = checked.getTag();
        if (tag instanceof Integer) {
            return (Integer) tag;
        }
        if (tag instanceof String) {
            try {
                return Color.parseColor((String) tag);
            } catch (IllegalArgumentException ignore) {
            }
        }
        if (checked instanceof RadioButton) {
            return ((RadioButton) checked).getCurrentTextColor();
        }
        return Color.WHITE;
    }

    public void setCheckColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton && colorOf((RadioButton) child) == color) {
                check(child.getId());
                return;
            }
        }
    }

    private static int colorOf(RadioButton button) {
        Object tag = button.getTag();
        if (tag instanceof Integer) {
            return (Integer) tag;
        }
        if (tag instanceof String) {
            try {
                return Color.parseColor((String) tag);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return button.getCurrentTextColor();
    }
}
