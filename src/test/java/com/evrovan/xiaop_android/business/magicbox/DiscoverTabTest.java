package com.evrovan.xiaop_android.business.magicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.magicbox.controller.EnvMonitorFragment;
import com.evrovan.xiaop_android.business.magicbox.controller.FindToiletFragment;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.calendar.fragment.CalendarMainFragment;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The discover tab shows the server's module list with its red dots, and its rows open
 * the modules (the schedule, the environment monitor and the toilet finder pages).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void serverModulesFillTheTabAndOpenTheirPages() {
        MainActivity activity = AppTesting.startMain("zhangwei");
        MagicBoxTabNewFragment discover = AppTesting.tab(activity, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class);
        AppTesting.await("rows from the server", () -> AppTesting.moduleRow(discover, "xpwc") != null);
        AppTesting.tap(AppTesting.moduleRow(discover, "xpenv"));
        AppTesting.top(activity, EnvMonitorFragment.class).pop();
        AppTesting.tap(AppTesting.moduleRow(discover, "xpwc"));
        AppTesting.top(activity, FindToiletFragment.class).pop();

        View reminder = AppTesting.moduleRow(discover, "reminder");
        assertEquals("我的日程", ((TextView) reminder.findViewById(R.id.moduleTxt)).getText().toString());
        assertTrue("the row's icon is drawn", reminder.findViewById(R.id.moduleIcon).getWidth() > 0);
        View redDot = reminder.findViewById(R.id.moduleUpdateFlag);
        assertTrue("a new module's prompt shows a red dot", redDot.isShown());
        AppTesting.tap(reminder);
        AppTesting.top(activity, CalendarMainFragment.class);
        assertEquals("opening the module clears its red dot", View.GONE, redDot.getVisibility());
    }
}
