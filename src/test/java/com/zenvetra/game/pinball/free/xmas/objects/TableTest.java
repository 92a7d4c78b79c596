/*
 * Checks the table's physics and rules by loading the shipped Xmas table from assets and stepping
 * Table.cycle directly, with no activity. Table keeps its state in static fields (balls, keyb,
 * score, bonus, factor and omap of objects by crc), so load reloads the table before every test.
 * Tests set keyb flags or place the ball with throwBall, then read positions, velocities, score
 * and light visibility. As the tests use them, keyb 0 and 1 work the flippers and 2 the plunger.
 * In these units the plunger rests at x 297, y 440, and a larger y is lower on the table.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenvetra.game.pinball.free.xmas.managers.DataManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of play, through the objects of the shipped table. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
    // crcs of the shipped table's lights (tools/MakeTable.java)
    static final int LIGHT1 = 2010, LIGHT2 = 2011, LIGHT3 = 2012, BUMPER3 = 2008, TRIGGER_RAMP = 2024,
            LIGHT_RAMP = 2025;

    /**
     * The first ball of the freshly loaded table, taken again in each load.
     */
    Ball ball;

    @Before
    public void load() throws Exception {
        DataManager.init(RuntimeEnvironment.getApplication());
        // DataManager is initialised first, then load fills Table's static state anew from the
        // binary table asset.
        Table.load(RuntimeEnvironment.getApplication().getAssets().open("tables/Xmas.tbl"));
        ball = Table.balls.get(0);
    }

    static void steps(int n) {
        for (int i = 0; i < n; i++) Table.cycle();
    }

    void throwBall(float x, float y, float vx, float vy) {
        // The velocity is set after StopAtXY, so the given values are the ones the next cycle
        // uses.
        ball.StopAtXY(x, y);
        ball.v.x = vx;
        ball.v.y = vy;
    }

    static boolean lit(int crc) {
        // A light counts as lit when its PRP_VISIBLE property is non-zero.
        return Table.omap.get(crc).get(PinballObject.PRP_VISIBLE) != 0;
    }

    @Test
    public void theGameIsPlayedToItsEnd() {
        int served = 0;
        // Up to 20000 cycles of scripted play: the plunger is held for the first 40 of every 400
        // cycles and both flippers for the first 10 of every 30. served counts cycles with the
        // ball at the plunger's rest y. At the end the ball display buffer holds seven NUL chars
        // and then '3'.
        for (int i = 0; i < 20000 && !Table.loose; i++) {
            if (Table.balls.get(0).p.y == 440) served++;
            Table.keyb[2] = i % 400 < 40;
            Table.keyb[0] = Table.keyb[1] = i % 30 < 10;
            Table.cycle();
        }
        assertTrue(Table.loose);
        assertTrue(served > 0);
        assertTrue(Table.score > 0);
        assertEquals(new String(new char[] {0, 0, 0, 0, 0, 0, 0, '3'}), new String(Table.bffball));
    }

    @Test
    public void thePlungerLaunchesTheBallUpItsLane() {
        // While held for 30 cycles the ball stays at rest height within half a unit. Within 15
        // cycles of release it is above y 300 and still at the lane's x 297.
        Table.keyb[2] = true;
        steps(30);
        assertEquals(440, ball.p.y, 0.5f);
        Table.keyb[2] = false;
        steps(15);
        assertTrue(ball.p.y < 300);
        assertEquals(297, ball.p.x, 0.01f);
    }

    @Test
    public void aFlipperStrikesTheBallOnlyWhenItsButtonIsHeld() {
        // resting on the left flipper, 30 units out from its pivot
        throwBall(128, 430, 0, 0);
        // Holding only keyb[1] must leave the ball resting on the left flipper. Adding keyb[0]
        // must throw it up faster than 5 per cycle and to the right.
        Table.keyb[1] = true;
        Table.cycle();
        assertTrue(ball.v.y > -1);
        Table.keyb[0] = true;
        Table.cycle();
        assertTrue(ball.v.y < -5);
        assertTrue(ball.v.x > 0);
    }

    @Test
    public void wallsTurnTheBallBack() {
        throwBall(30, 250, -6, 0);
        steps(10);
        assertTrue(ball.v.x > 0);
        // After bouncing off the wall the ball's centre stays at least one radius right of x 10,
        // within 0.01.
        assertTrue(ball.p.x >= 10 + ball.r - 0.01f);
    }

    @Test
    public void theGateLetsTheBallOutOfTheLaneButNotBackIn() {
        // Going up at 10 per cycle from y 200, the ball gets past y 130 within 10 cycles. Sent
        // back down from y 110, it must never be in the lane area (x over 283, y over 130) for 100
        // cycles.
        throwBall(297, 200, 0, -10);
        steps(10);
        assertTrue(ball.p.y < 130);
        throwBall(297, 110, 0, 5);
        for (int i = 0; i < 100; i++) {
            Table.cycle();
            assertFalse(ball.p.x > 283 && ball.p.y > 130);
        }
    }

    @Test
    public void aBallLeavesTheLaneUnpushedThoughAnotherBallIsOutside() {
        // A second ball elsewhere must not move the first sideways: its x stays exactly at the
        // lane's 297.
        Table.balls.add(new Ball(100, 300, Table.ballradius, Table.imgBall));
        throwBall(297, 200, 0, -10);
        steps(12);
        assertEquals(297, ball.p.x, 0);
    }

    @Test
    public void everyPlungerPullSendsTheBallIntoPlayOrBackToThePlunger() throws Exception {
        // For every pull length from 0 to 62 cycles, each on a freshly loaded table, within 625
        // cycles the ball must either be in play or be back at exactly (297, 440). In play means
        // the ball number has passed 1, or the ball is left of x 283 and below y 380.
        for (int pull = 0; pull <= 62; pull++) {
            load();
            boolean inPlay = false;
            for (int i = 0; i < 625 && !inPlay; i++) {
                Table.keyb[2] = i < pull;
                Table.cycle();
                inPlay = Table.ball > 1 || Table.balls.get(0).p.x < 283 && Table.balls.get(0).p.y > 380;
            }
            assertTrue("pull " + pull, inPlay || ball.p.x == 297 && ball.p.y == 440);
        }
    }

    /** Sends the ball up the ramp and plays until it has come back down to layer 0. */
    int rideTheRamp() {
        // Aimed straight up at x 245 from y 360. While on layer 1 the ball must keep x 245 and y
        // at least 297. The loop ends once the ball has been up and is back on layer 0, where its
        // y must exceed 330. The return value counts the cycles spent on layer 1.
        throwBall(245, 360, 0, -9);
        int up = 0;
        for (int i = 0; i < 100 && (up == 0 || ball.z != 0); i++) {
            Table.cycle();
            if (ball.z == 1) {
                up++;
                assertTrue(ball.p.y >= 297 && ball.p.x == 245);
            }
        }
        assertTrue(ball.p.y > 330);
        return up;
    }

    @Test
    public void theRampLiftsTheBallOntoItsWallsAndLetsItBackDown() {
        assertTrue(rideTheRamp() > 10);
        // One ride up the ramp scores 500.
        assertEquals(500, Table.score);
        // a ball falling beside the ramp stays on layer 0 and bounces off its side
        throwBall(215, 300, 3, 0);
        steps(10);
        assertEquals(0, ball.z);
        assertTrue(ball.p.x <= 216);
    }

    @Test
    public void aFlipperShotThatGoesUpTheRampReachesItsTrigger() {
        // flipped up the left side, the ball comes back down across the flippers and off the
        // right inlane into the ramp
        throwBall(130, 360, 0, 0);
        // 29 cycles of falling, then the left flipper held for 5 cycles, then 120 cycles of free
        // play.
        steps(29);
        Table.keyb[0] = true;
        steps(5);
        Table.keyb[0] = false;
        steps(120);
        assertEquals(1, ball.z);
        assertTrue(lit(LIGHT_RAMP));
    }

    @Test
    public void aBallClippingACornerIsTurnedAwayFromIt() {
        // rising into the foot of the ramp's left side, 3 units to the left of it
        throwBall(220, 345, 0, -5);
        steps(3);
        assertTrue(ball.v.x < -1);
    }

    @Test
    public void theRampLightsItsLightAndDropsABumperOnceUntilTheKickerPutsThemBack() {
        // After two rides the ramp light is still lit, the ramp trigger is hidden and the bumper's
        // y has moved from 215 to 255. One cycle in the kicker at (40, 118) puts out the light,
        // shows the trigger again and returns the bumper to 215.
        Bumper bumper = (Bumper) Table.omap.get(BUMPER3);
        rideTheRamp();
        rideTheRamp();
        assertTrue(lit(LIGHT_RAMP));
        assertFalse(Table.omap.get(TRIGGER_RAMP).visible);
        assertEquals(255, bumper.py, 0);
        throwBall(40, 118, 0, 3);
        Table.cycle();
        assertFalse(lit(LIGHT_RAMP));
        assertTrue(Table.omap.get(TRIGGER_RAMP).visible);
        assertEquals(215, bumper.py, 0);
    }

    @Test
    public void aBumperTurnsTheBallBackAndScores() {
        // The ball hits the bumper moving up; within 4 cycles it is moving down with score 100 and
        // bonus 10. One more cycle writes the score into bffscore right-aligned in 8 chars, with
        // NUL chars filling the left.
        throwBall(110, 190, 0, -5);
        steps(4);
        assertTrue(ball.v.y > 0);
        assertEquals(100, Table.score);
        assertEquals(10, Table.bonus);
        Table.cycle();
        assertEquals("\0\0\0\0\0" + "100", new String(Table.bffscore));
    }

    @Test
    public void triggersLightTheirLightsAndAllThreeRaiseTheFactor() {
        // Each trigger adds 50: after the first the score is 50, and after the third it is 150,
        // factor rises from 1 to 2 and all three lights go out.
        throwBall(110, 104, 0, 0);
        Table.cycle();
        assertEquals(50, Table.score);
        assertTrue(lit(LIGHT1));
        throwBall(180, 104, 0, 0);
        Table.cycle();
        assertTrue(lit(LIGHT3));
        assertEquals(1, Table.factor);
        throwBall(145, 104, 0, 0);
        Table.cycle();
        assertEquals(150, Table.score);
        assertEquals(2, Table.factor);
        assertFalse(lit(LIGHT1) || lit(LIGHT2) || lit(LIGHT3));
    }

    @Test
    public void aTriggerFiresOnceWhileABallStaysInItThoughAnotherBallIsOutside() {
        // Held still in the trigger for 3 cycles, the ball scores 50 only once, even with a second
        // ball elsewhere.
        Table.balls.add(new Ball(100, 300, Table.ballradius, Table.imgBall));
        throwBall(110, 104, 0, 0);
        steps(3);
        assertEquals(50, Table.score);
    }

    @Test
    public void aRotatedLightWithNoOffImageIsSetUpAndDrawn() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The record is written field by field in the order Light's constructor reads it. The test
        // passes if update and draw raise nothing for this rotated light.
        out.writeInt(3000);
        out.writeShort(100);
        out.writeShort(100);
        out.writeByte(0);
        out.writeShort(45);
        out.writeByte(1);
        out.writeInt(1006); // the shipped table's lit light image
        out.writeInt(0);
        Light light = new Light(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        light.update();
        light.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theKickerHoldsTheBallThenKicksIt() {
        // The kicker scores 500 on entry and holds the ball at exactly (40, 130) for 40 cycles.
        // Within 10 more it kicks the ball past x 60 and adds no score.
        throwBall(40, 118, 0, 3);
        Table.cycle();
        assertEquals(500, Table.score);
        steps(40);
        assertEquals(40, ball.p.x, 0);
        assertEquals(130, ball.p.y, 0);
        steps(10);
        assertTrue(ball.p.x > 60);
        assertEquals(500, Table.score);
    }

    @Test
    public void theKickerKicksOutItsBallThoughAnotherBallIsOutside() {
        Table.balls.add(new Ball(100, 300, Table.ballradius, Table.imgBall));
        throwBall(40, 118, 0, 3);
        steps(50);
        assertTrue(ball.p.x > 60);
    }

    @Test
    public void aLostBallCountsTheBonusAndBringsTheNextUntilTheLast() {
        // Three balls are lost down the middle from (146, 470). The end score of 60 is the bonus
        // of 30 times factor 2, counted once. factor is back to 1 and no balls remain.
        Table.bonus = 30;
        Table.factor = 2;
        for (int n = 1; n <= 3; n++) {
            assertEquals(n, Table.ball);
            assertFalse(Table.loose);
            ball = Table.balls.get(0);
            throwBall(146, 470, 0, 8);
            steps(25);
        }
        assertTrue(Table.loose);
        assertEquals(60, Table.score);
        assertEquals(1, Table.factor);
        assertTrue(Table.balls.isEmpty());
    }

    @Test
    public void quickBumperBouncesTiltTheTableUntilTheNextBall() {
        // TILT_BOUNCES - 1 bounces, a gap longer than TILT_GAP cycles and then one more bounce
        // must not tilt, because the count must be reached within the gap. TILT_BOUNCES bounces in
        // a row do tilt. A tilted bumper leaves the ball at a speed near 1, and losing the ball
        // clears the tilt.
        for (int i = 0; i < Table.TILT_BOUNCES - 1; i++) Table.checkTilt();
        steps(Table.TILT_GAP + 1);
        Table.checkTilt();
        assertFalse(Table.tilt);
        for (int i = 0; i < Table.TILT_BOUNCES; i++) Table.checkTilt();
        assertTrue(Table.tilt);
        // a tilted bumper only pushes the ball off gently
        throwBall(110, 190, 0, -5);
        steps(4);
        assertEquals(1, ball.v.length(), 0.2f);
        throwBall(146, 470, 0, 8);
        steps(25);
        assertFalse(Table.tilt);
    }
}
