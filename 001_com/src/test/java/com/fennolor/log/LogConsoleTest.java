/*
 * One Robolectric test checks LogConsole as an overlay window. It must refuse to show without
 * overlay permission. With permission it adds a view whose list holds the buffered lines, and two
 * controls in it clear the list and close the window. Views are reached by child index, so the
 * test depends on the exact layout: root child 1 holds the list and a button row, and root child 0
 * holds the close control.
 */
package com.fennolor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.fennolor.log.views.LogConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LogConsoleTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsOnlyWithOverlayRightThenListsAndClearsLines() {
        LogConsole console = new LogConsole(app);
        // The line is added before any show, so lines buffered while the console is hidden must
        // still appear in the list.
        console.addLog("line one");
        ShadowSettings.setCanDrawOverlays(false);
        // With overlay drawing reported as denied, show leaves the console hidden.
        console.show();
        assertFalse(console.isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        console.show();
        // Idling runs any work that show posted, so the window view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Index 0 is the only view added to this test's window manager.
        ViewGroup root = (ViewGroup) ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0);
        ViewGroup listContainer = (ViewGroup) root.getChildAt(1);
        ListView list = (ListView) listContainer.getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("line one", list.getAdapter().getItem(0));

        ((ViewGroup) listContainer.getChildAt(1)).getChildAt(0).performClick();
        // The clear control empties the adapter at once, without idling the looper.
        assertEquals(0, list.getAdapter().getCount());
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        // Idling again lets the close started by the first child of root child 0 remove the view
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(console.isShowing());
        // Closing removes the view from the window manager rather than only hiding it.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());
    }
}
