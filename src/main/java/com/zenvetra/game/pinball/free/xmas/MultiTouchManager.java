/*
 * Turns raw multi-pointer touch events into three pinball controls stored in Table.keyb: a left
 * zone, a right zone and an upper plunger zone. onTouch records where each pointer went down and
 * calls setTouch, which classifies that position with getTouchId against the split computed in
 * setViewSize. setViewSize must run before touches arrive; until then both thresholds are 0 and
 * every touch maps to 2.
 */
package com.zenvetra.game.pinball.free.xmas;

import android.content.Context;
import android.view.MotionEvent;

import com.zenvetra.game.pinball.free.xmas.activities.game;
import com.zenvetra.game.pinball.free.xmas.managers.DataManager;
import com.zenvetra.game.pinball.free.xmas.objects.Table;

/**
 * Multi-touch manager.
 * Detect multiple touch events (up to MAX_POINT)
 */
public final class MultiTouchManager extends TouchManager {

    /** Maximum number of tracked touch pointers. */
    private static final int MAX_POINT = 10;
    /** Multi touch pointers. */
    private boolean[] tPtr = new boolean[MAX_POINT];
    /** Touch X position. */
    private float[] xPtr = new float[MAX_POINT];
    /** Touch Y position. */
    private float[] yPtr = new float[MAX_POINT];
    /** Width of the screen (more or less). */
    private int mwidth;
    /** Height of the screen (more or less). */
    private int mheight;
    /** Whether left button is pressed. */
    private boolean touch1;
    /** Whether right button is pressed. */
    private boolean touch2;
    /** Whether plunger button is pressed. */
    private boolean touch3;
    
    /**
     * Constructor.
     * @param context Application's context.
     */
    public MultiTouchManager(Context context) {
        super(context);
    }
    
    @Override
    public boolean isMultitouch() {
        return true;
    }
    
    @SuppressWarnings("deprecation")
    public void setViewSize(int viewWidth, int viewHeight) {
            // The plunger zone is the top 60% of the view, and the lower part is split at half
            // width. For a 480x800 view, mheight is 480 and mwidth is 240, so a touch at (100,
            // 600) is left, (300, 600) is right and (300, 200) is plunger.
            mwidth = (int)(viewWidth * 0.5f);
            mheight = (int)(viewHeight * 0.6f);
    }
    
    @Override
    public void onTouch(MotionEvent event) {
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        // Down and up events carry the index of the changed pointer in the action bits; pointerId
        // is that pointer's id, which then indexes the tracking arrays.
        int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);
        int count = event.getPointerCount();
        
        if ((pointerIndex <= (count - 1)) && (pointerId >= 0)) {
            if ((pointerId >= 0) && (pointerId < MAX_POINT)) {
                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        tPtr[pointerId] = true;
                        xPtr[pointerId] = event.getX(pointerId);
                        yPtr[pointerId] = event.getY(pointerId);
                        setTouch(pointerId, true);
                        break;
                    // Positions are captured only on down, since move events are ignored. A
                    // release is therefore routed to the zone where that finger first landed.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        tPtr[pointerId] = false;
                        setTouch(pointerId, false);
                        break;
                }
            }
        }
    }
    
    /**
     * Get touch position according to the screen.
     * @param x X position.
     * @param y Y position.
     * @return 1 if left button pressed, 2 if right button pressed or 3 if the upper (plunger) area is touched.
     */
    private int getTouchId(float x, float y) {
        // Both tests are strict: y exactly at mheight already counts as the lower part, and x
        // exactly at mwidth as right.
        if (y < mheight) {
            return 3;
        }
        else {
            if (x < mwidth) {
                return 1;
            }
            else {
                return 2;
            }
        }
    }
    
    /**
     * Set a control as active.
     * When the game is lost, plays a sound and shows the score dialog instead.
     * @param pointerId Id of the pointer whose landing position picks the control to switch.
     * @param active True for active, false for inactive.
     */
    private void setTouch(int pointerId, boolean active) {
        // Once the game is lost, any down or up plays the click sound and asks the game activity
        // for the score dialog. The context must be a game activity for this cast to succeed.
        if (Table.loose) {
            DataManager.playSound(1871674018);
            ((game) getContext()).fnDialogSendScore();
        }
        else {
            switch (getTouchId(xPtr[pointerId], yPtr[pointerId])) {
                case 1:
                     // The per-zone flag stops a second finger in the same zone from rewriting the
                     // same state; lifting either finger then releases that control.
                     if (touch1 != active) {
                         Table.keyb[0] = active;
                         touch1 = active;
                     }
                     break;
                case 2:
                     if (touch2 != active) {
                         Table.keyb[1] = active;
                         touch2 = active;
                     }
                     break;
                case 3:
                     if (touch3 != active) {
                         Table.keyb[2] = active;
                         touch3 = active;
                     }
                     break;
            }
        }
    }
    
    
}
