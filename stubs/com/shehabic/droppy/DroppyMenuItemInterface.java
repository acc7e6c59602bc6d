// Stand-in for the modified Droppy popup menu (com.shehabic.droppy) that the tree was built against;
// the Droppy on Maven Central (0.6.0) lacks most of the members the callers use. Written from the
// app's callers. An entry of a DroppyMenuPopup.
package com.shehabic.droppy;

import android.content.Context;
import android.view.View;

public interface DroppyMenuItemInterface {
    /** The id handed to the click callback. */
    int getId();

    /** The entry's row, styled by the menu-item settings of the builder. */
    View render(Context context, DroppyMenuPopup.Builder style);
}
