/*
 * Touch handler for one finger at a time, used when multi-touch is off. The same three zones as
 * MultiTouchManager: the upper 60% of the view is the plunger, the lower part is split at half
 * width into the left and right flippers. The zone where the finger went down is released when it
 * goes up.
 */
package com.zenvetra.game.pinball.free.xmas;

import android.content.Context;
import android.view.MotionEvent;

import com.zenvetra.game.pinball.free.xmas.activities.game;
import com.zenvetra.game.pinball.free.xmas.managers.DataManager;
import com.zenvetra.game.pinball.free.xmas.objects.Table;

public final class SingleTouchManager extends TouchManager {

    private int mwidth;
    private int mheight;
    /** Index in Table.keyb of the control held by the finger, -1 for none. */
    private int held = -1;

    public SingleTouchManager(Context context) {
        super(context);
    }

    @Override
    public boolean isMultitouch() {
        return false;
    }

    @Override
    public void setViewSize(int viewWidth, int viewHeight) {
        mwidth = (int)(viewWidth * 0.5f);
        mheight = (int)(viewHeight * 0.6f);
    }

    @Override
    public void onTouch(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) return;
        // Once the game is lost, a down or an up asks the game for the score dialog.
        if (Table.loose) {
            DataManager.playSound(1871674018);
            ((game) getContext()).fnDialogSendScore();
        }
        else if (action == MotionEvent.ACTION_DOWN) {
            held = event.getY() < mheight ? 2 : (event.getX() < mwidth ? 0 : 1);
            Table.keyb[held] = true;
        }
        else if (held >= 0) {
            Table.keyb[held] = false;
            held = -1;
        }
    }
}
