/*
 * Single-method callback that receives the view that was clicked.
 */
package sj.keyboard.interfaces;

import android.view.View;

public interface IViewClickListener {
    public void onClick(View view);
}
