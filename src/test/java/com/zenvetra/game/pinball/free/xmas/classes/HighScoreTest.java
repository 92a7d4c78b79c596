/*
 * Runs the high-score client against a ScoreServer started in the test on ScoreServer.PORT, and
 * checks what is sent and what is read back. Results show up on the server while the test waits,
 * so await idles the main looper and sleeps in turns until a condition holds. send sets
 * DataManager.deviceid before each addHighScore so scores can be told apart by device. The After
 * method stops the server when a test started one, leaving the port free for the next test.
 */
package com.zenvetra.game.pinball.free.xmas.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenvetra.game.pinball.free.xmas.activities.GameTest;
import com.zenvetra.game.pinball.free.xmas.activities.game;
import com.zenvetra.game.pinball.free.xmas.managers.DataManager;
import com.zenvetra.game.pinball.free.xmas.objects.Table;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import scoreserver.ScoreServer;

/** Scores sent to and read from the score server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
    final Context app = RuntimeEnvironment.getApplication();
    ScoreServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Up to 250 rounds with a 20 ms sleep each, about 5 s. The final assert fails the test if the
     * condition never became true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    void send(String device, String name, int score) throws InterruptedException {
        DataManager.deviceid = device;
        // The count is taken before sending, so the wait ends only when this new score has
        // arrived.
        int sent = server.scores.size();
        HighScore.Helper.addHighScore(app, name, "Xmas", score);
        await(() -> server.scores.size() > sent);
    }

    static void assertScore(HighScore h, int pos, String name, int score) {
        assertEquals(pos, h.pos);
        assertEquals(name, h.name);
        assertEquals(score, h.score);
        assertEquals("Xmas", h.table);
    }

    @Test
    public void scoresComeBackBestFirstAndMyScoresHoldOnlyThisDevicesOwn() throws Exception {
        server = new ScoreServer(ScoreServer.PORT);
        send("ann-device", "Ann", 500);
        send("bob-device", "Bob & co", 900);
        send("bob-device", "Bob & co", 300);

        // The table's list comes back best first with places 1 to 3. The device's own list holds
        // only bob-device's two scores and keeps their overall places 1 and 3 rather than
        // renumbering them. A table with no scores gives an empty list.
        List<HighScore> best = HighScore.Helper.getListByTable(app, "Xmas");
        assertEquals(3, best.size());
        assertScore(best.get(0), 1, "Bob & co", 900);
        assertScore(best.get(1), 2, "Ann", 500);
        assertScore(best.get(2), 3, "Bob & co", 300);

        List<HighScore> mine = HighScore.Helper.getListByTableAndDeviceID(app, "Xmas");
        assertEquals(2, mine.size());
        assertScore(mine.get(0), 1, "Bob & co", 900);
        assertScore(mine.get(1), 3, "Bob & co", 300);
        assertTrue(HighScore.Helper.getListByTable(app, "Other").isEmpty());
    }

    @Test
    public void withNoServerTheListIsEmpty() {
        // With nothing listening on the port, the list is empty and no exception reaches the test.
        assertTrue(HighScore.Helper.getListByTable(app, "Xmas").isEmpty());
    }

    @Test
    public void aGamePlayedToItsEndSendsTheNameAndShowsItsPlace() throws Exception {
        server = new ScoreServer(ScoreServer.PORT);
        game g = GameTest.play().get();
        // Up to 30 rounds, each holding the plunger for 600 ms and then letting 5 s of game time
        // run, stopping once the table is lost.
        for (int i = 0; i < 30 && !Table.loose; i++) {
            GameTest.touch(g, MotionEvent.ACTION_DOWN, 0.5f, 0.2f);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            GameTest.touch(g, MotionEvent.ACTION_UP, 0.5f, 0.2f);
            ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        }
        assertTrue(Table.loose);
        int score = Table.score;
        assertTrue(score > 0);

        // A tap on the lost table brings the game-over dialog. Entering a name and pressing
        // positive must send one score and one game record, and the game record must carry the
        // same score.
        GameTest.touch(g, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(over).getView()).setText("Zoe");
        over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.scores.size() == 1 && server.games.size() == 1);
        assertEquals("Zoe", server.scores.get(0).name);
        assertEquals(score, server.games.get(0).score);

        // After SCORES_DELAY_MS a new dialog lists the places. The line "1. Zoe  " plus the score
        // must appear both inside, followed by a blank line, and as the message's last line.
        ShadowLooper.idleMainLooper(game.SCORES_DELAY_MS, TimeUnit.MILLISECONDS);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != over);
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("\n1. Zoe  " + score + "\n\n"));
        assertTrue(shown, shown.endsWith("\n1. Zoe  " + score));
    }
}
