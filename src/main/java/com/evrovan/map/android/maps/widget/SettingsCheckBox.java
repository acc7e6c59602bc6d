/*
 * Text view used as a checkbox: it swaps its background between two MapService drawables according
 * to a stored selected flag.
 */
package com.evrovan.map.android.maps.widget;

import android.content.Context;
import android.widget.TextView;

import com.evrovan.map.android.maps.bootstrap.MapService;

public class SettingsCheckBox extends TextView {

    public SettingsCheckBox(Context context,MapService manager) {
        super(context);
        this.manager = manager;
        // Field initialisers run before this line, so isSelected is false and the unselected
        // background is applied.
        setSelected(isSelected);
    }

    @Override
    public void setSelected(boolean selected) {
        // The flag is stored here and the superclass method is not called, so getSelected reads
        // this field.
        isSelected = selected;
        if (isSelected) {
            this.setBackgroundDrawable(manager.getDrawable2(2130837618));

        } else {
            this.setBackgroundDrawable(manager.getDrawable2(2130837617));
        }
    }

    public boolean getSelected() {
        return isSelected;
    }

    private MapService manager;
    private boolean isSelected = false;
}
