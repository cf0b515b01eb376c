/*
 * Checks the main screen's list of levels. MainActivity, started through launchMain, hosts a
 * LevelsListFragment that shows one row per stored NotificationLevel with its recipients, an empty
 * text when there are none, and a footer. The tests cover what the first launch does (a toast, the
 * prefsIsRunning flag, one alarm, the showcase) and the help showcase. They also cover opening a
 * level for editing, deleting a level with its recipients, and the row checkbox that writes to the
 * database at once.
 */
package com.galteto.app.battery;

import static com.galteto.app.battery.TestData.find;
import static com.galteto.app.battery.TestData.launchMain;
import static com.galteto.app.battery.TestData.level;
import static com.galteto.app.battery.TestData.recipient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.galteto.app.battery.fragments.LevelsListFragment;
import com.galteto.app.battery.model.NotificationLevel;
import com.galteto.app.battery.model.Recipient;
import com.galteto.app.battery.preferences2.PreferenceHelper;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LevelsListTest {

    @Test
    public void firstLaunchShowsEmptyTextSchedulesMonitoringAndShowcasesOnce() {
        MainActivity activity = launchMain();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof LevelsListFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listViewLevels).getVisibility());
        // The monitoring toast, the running flag and a single alarm all result from the first
        // start.
        assertEquals(activity.getString(R.string.monitoring_battery), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceHelper.getBooleanPreference(activity, "prefsIsRunning", false));
        assertEquals(1, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertTrue(find(activity.getWindow().getDecorView(), ShowcaseView.class).isShowing());

        MainActivity again = launchMain();
        // The toast count stays 1, so a second launch shows no toast, and the showcase does not
        // appear again.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(find(again.getWindow().getDecorView(), ShowcaseView.class));
    }

    @Test
    public void helpShowcasesTheAddButton() {
        // Marking the showcase as already seen keeps it off at launch.
        PreferenceHelper.setBooleanPreference(RuntimeEnvironment.getApplication(), "showcase", true);
        MainActivity activity = launchMain();
        assertNull(find(activity.getWindow().getDecorView(), ShowcaseView.class));

        shadowOf(activity).clickMenuItem(R.id.action_help);
        // The help showcase appears after a delay, so the looper is advanced by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShowcaseView showcase = find(activity.getWindow().getDecorView(), ShowcaseView.class);
        assertTrue(showcase.isShowing());
        View add = activity.findViewById(R.id.add_definition_button);
        int[] location = new int[2];
        add.getLocationInWindow(location);
        // The showcase is centred on the add button: its window position plus half its size, e.g.
        // a 100 px wide button at x 600 gives 650.
        assertEquals(location[0] + add.getWidth() / 2, showcase.getShowcaseX());
        assertEquals(location[1] + add.getHeight() / 2, showcase.getShowcaseY());
    }

    @Test
    public void tappingARowOpensTheEditorForItsLevelAndTheFooterStaysOneAndInert() {
        level("30", false);
        NotificationLevel second = level("20", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The extra pause/resume rounds show that resuming adds no further footer; the count stays
        // 1.
        controller.pause().resume().pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listViewLevels);
        assertEquals(1, list.getFooterViewsCount());

        // Position 1 is the second level stored, so rows follow insertion order.
        shadowOf(list).performItemClick(1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelDefinitionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((long) second.getId(), started.getLongExtra("Level_id", -1));
        // Opening a level for editing changes nothing that is stored.
        assertEquals(2, new Select().from(NotificationLevel.class).count());

        // With two rows, child 2 is the footer. A down/up touch at its centre, followed by time
        // for any delayed click to run, must start nothing.
        View footer = list.getChildAt(2);
        float x = footer.getLeft() + footer.getWidth() / 2f;
        float y = footer.getTop() + footer.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeControlDeletesItsLevelWithRecipientsAndTheLastBringsTheEmptyText() {
        level("30", false, recipient("Ann", "111", true));
        NotificationLevel kept = level("20", false, recipient("Bob", "222", true));
        MainActivity activity = launchMain();
        ListView list = activity.findViewById(R.id.listViewLevels);

        // The first row's close control deletes that level and its recipient Ann, which leaves Bob
        // and the second level.
        list.getChildAt(0).findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, new Select().from(NotificationLevel.class).count());
        assertEquals("Bob", new Select().from(Recipient.class).<Recipient>execute().get(0).name);
        assertEquals(kept.getId(), new Select().from(NotificationLevel.class).<NotificationLevel>execute().get(0).getId());
        // The list stays visible while one level remains.
        assertEquals(View.VISIBLE, list.getVisibility());

        list.getChildAt(0).findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, new Select().from(NotificationLevel.class).count());
        assertEquals(0, new Select().from(Recipient.class).count());
        // Deleting the last level replaces the list with the empty text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void rowShowsThresholdAndRecipientsOneUnderTheOtherAndTheCheckboxSavesAtOnce() {
        Recipient ann = recipient("Ann", "111", true);
        level("25", false, ann, recipient("Bob", "222", true));
        MainActivity activity = launchMain();

        ViewGroup row = (ViewGroup) ((ListView) activity.findViewById(R.id.listViewLevels)).getChildAt(0);
        assertEquals("25%", ((TextView) row.findViewById(R.id.threshold)).getText().toString());
        // The recipient views are the row's last two children; inside each, child 1 is the name,
        // child 2 the number and child 3 the active checkbox.
        ViewGroup first = (ViewGroup) row.getChildAt(row.getChildCount() - 2);
        ViewGroup second = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
        assertEquals("Ann", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("111", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals("Bob", ((TextView) second.getChildAt(1)).getText().toString());
        // Comparing tops and bottoms shows that the recipients sit below the threshold and below
        // each other rather than side by side.
        assertTrue(first.getTop() >= row.findViewById(R.id.threshold).getBottom());
        assertTrue(second.getTop() >= first.getBottom());

        ((CheckBox) first.getChildAt(3)).setChecked(false);

        // A fresh load from the database already sees isActive false, so the checkbox saves at
        // once.
        assertFalse(Model.load(Recipient.class, ann.getId()).isActive);
    }
}
