package com.evrovan.xiaop_android.business.magicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
 * Job 9: the discover tab shows the server's module list with its red dots, and its rows open
 * the modules (the schedule, the environment monitor and the toilet finder pages).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void serverModulesFillTheTabAndOpenTheirPages() {
        MainActivity activity = AppTesting.startMain("zhangwei");
        EnvMonitorFragment env = AppTesting.openModule(activity, "xpenv", EnvMonitorFragment.class);
        env.pop();
        AppTesting.openModule(activity, "xpwc", FindToiletFragment.class).pop();

        MagicBoxTabNewFragment discover = AppTesting.tab(activity, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class);
        View reminder = AppTesting.moduleRow(discover, "reminder");
        assertNotNull(reminder);
        assertEquals("我的日程", ((TextView) reminder.findViewById(R.id.moduleTxt)).getText().toString());
        View redDot = reminder.findViewById(R.id.moduleUpdateFlag);
        assertEquals("a new module's prompt shows a red dot", View.VISIBLE, redDot.getVisibility());
        reminder.performClick();
        AppTesting.top(activity, CalendarMainFragment.class);
        assertEquals("opening the module clears its red dot", View.GONE, redDot.getVisibility());
    }
}
