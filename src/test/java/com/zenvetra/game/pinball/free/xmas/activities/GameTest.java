/*
 * Drives the select and game activities under Robolectric with real touch events and checks the
 * effects on Table's static state: which keyb flag is set, the flipper flags, the ball's position
 * and the game-over dialog. play builds the game on the Xmas table after DataManager.init. touch
 * and fingers turn fractions of the table view's size into MotionEvents sent to that view, so no
 * test needs pixel coordinates. Because Table's fields are static, tests that touch the table call
 * play first and read those fields straight after their own events.
 */
package com.zenvetra.game.pinball.free.xmas.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvetra.game.pinball.free.xmas.R;
import com.zenvetra.game.pinball.free.xmas.managers.DataManager;
import com.zenvetra.game.pinball.free.xmas.objects.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The table choice, the game's touch zones and its game-over dialog. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** The game on the shipped table, as select starts it. */
    public static ActivityController<game> play() {
        // DataManager is set up on the application context first. The activity is then built and
        // taken through setup with the same EXTRA_TABLE value that
        // selectStartsTheGameOnTheTappedTable checks select sends.
        Context app = RuntimeEnvironment.getApplication();
        DataManager.init(app);
        return Robolectric.buildActivity(game.class, new Intent(app, game.class).putExtra(game.EXTRA_TABLE, "Xmas")).setup();
    }

    /** A finger going down or up at a fraction of the table view's width and height. */
    public static void touch(game g, int action, float fx, float fy) {
        View table = g.findViewById(R.id.table);
        // Fractions are scaled by the view's laid-out size, so (0.25, 0.9) on a view 320 wide and
        // 480 high lands at (80, 432). The down time, event time and meta state are all 0.
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, table.getWidth() * fx, table.getHeight() * fy, 0));
    }

    @Test
    public void selectStartsTheGameOnTheTappedTable() {
        select s = Robolectric.buildActivity(select.class).setup().get();
        // The list is reached as the first child of the content frame rather than by an id.
        ListView list = (ListView) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Xmas", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(game.class.getName(), next.getComponent().getClassName());
        assertEquals("Xmas", next.getStringExtra(game.EXTRA_TABLE));
    }

    @Test
    public void touchesInTheThreeZonesWorkFlippersAndPlungerWithMultitouchOnAndOff() {
        // Zones as (x, y) fractions: bottom-left and bottom-right for the flippers, top-middle for
        // the plunger. Index k here must match keyb[k], which the inner assertion checks.
        float[][] zones = {{0.25f, 0.9f}, {0.75f, 0.9f}, {0.5f, 0.2f}};
        for (boolean multitouch : new boolean[] {true, false}) {
            // commit stores the flag before play builds the next activity. The loop makes a fresh
            // game once with multitouch on and once with it off.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("multitouch", multitouch).commit();
            game g = play().get();
            for (int k = 0; k < 3; k++) {
                touch(g, MotionEvent.ACTION_DOWN, zones[k][0], zones[k][1]);
                // Only the touched zone's key may be down, so a single touch never sets two keys.
                for (int other = 0; other < 3; other++) assertEquals(other == k, Table.keyb[other]);
                // Half a second of looper time lets the held flipper rise. For the plunger (k ==
                // 2) no up flag is checked, only its release below.
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (k < 2) assertTrue(k == 0 ? Table.upLeft : Table.upRight);
                touch(g, MotionEvent.ACTION_UP, zones[k][0], zones[k][1]);
                assertTrue(!Table.keyb[k]);
            }
            // the plunger's release launched the ball
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The plunger's rest height is y 440 in TableTest, so a y below 400 means the ball has
            // moved up its lane.
            assertTrue(Table.balls.get(0).p.y < 400);
        }
    }

    /** An event of the fingers with these ids: finger 0 on the left flipper's zone, finger 1 on the right's. */
    static void fingers(View table, int action, int... ids) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int k = 0; k < ids.length; k++) {
            props[k] = new MotionEvent.PointerProperties();
            props[k].id = ids[k];
            coords[k] = new MotionEvent.PointerCoords();
            // Finger id 0 goes to the left zone at x fraction 0.25 and any other id to 0.75, all
            // at y fraction 0.9.
            coords[k].x = table.getWidth() * (ids[k] == 0 ? 0.25f : 0.75f);
            coords[k].y = table.getHeight() * 0.9f;
        }
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void twoFingersReleasedInEitherOrderLeaveBothFlippersDown() {
        View table = play().get().findViewById(R.id.table);
        for (int first = 0; first < 2; first++) {
            fingers(table, MotionEvent.ACTION_DOWN, 0);
            // The pointer index is shifted into the action by ACTION_POINTER_INDEX_SHIFT: index 1
            // of pointers (0, 1) is the second finger going down.
            fingers(table, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 1);
            assertTrue(Table.keyb[0] && Table.keyb[1]);
            // first picks which of the two pointers lifts first; the remaining finger, id 1 -
            // first, then ends the gesture with ACTION_UP. Both orders must leave both keys clear.
            fingers(table, MotionEvent.ACTION_POINTER_UP | first << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 1);
            fingers(table, MotionEvent.ACTION_UP, 1 - first);
            assertFalse(Table.keyb[0] || Table.keyb[1]);
        }
    }

    @Test
    public void onceTheGameIsLostATouchBringsOneDialogThatWantsAName() {
        game g = play().get();
        // Setting score and loose directly puts the game in its lost state without play. The next
        // tap must bring exactly one dialog, whose message holds 1234.
        Table.score = 1234;
        Table.loose = true;
        touch(g, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(g, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(over).getMessage().toString().contains("1234"));

        // The positive button with an empty name field sets an error on the EditText and leaves
        // the dialog showing.
        over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(((EditText) shadowOf(over).getView()).getError());
        assertTrue(over.isShowing());

        // The negative button closes without a name, and once the looper runs the game activity is
        // finishing.
        over.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(g.isFinishing());
    }
}
