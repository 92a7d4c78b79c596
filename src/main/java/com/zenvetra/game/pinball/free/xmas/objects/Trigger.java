/*
 * Runs a script when a ball on its layer enters a circle, like Kicker but without stopping the
 * ball or drawing anything. The on set makes each entry fire once, so a ball has to leave the
 * circle before it can fire again.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import com.zenvetra.game.pinball.free.xmas.managers.ScriptManager;
import com.zenvetra.game.pinball.free.xmas.math.Vec2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;

public final class Trigger extends PinballObject
{
    private int px, py;
    private int radius;
    private int uplayer;

    private int OnTouchEvent;

    private int pz;
    /** Balls now inside the circle, so that each ball's entry runs the script once. */
    private final HashSet<Ball> on = new HashSet<Ball>();

    public Trigger(DataInputStream dis) throws IOException
    {
        super(dis);
        px = dis.readShort();
        py = dis.readShort();
        radius = dis.readUnsignedByte();
        int bits = dis.readInt();
        visible = (bits & 1) != 0;
        uplayer = dis.readShort();
        OnTouchEvent = dis.readInt();
        pz = uplayer;
    }

	@Override
    public void update()
    {
    }

    public void Process(Ball ball, Vec2 response)
    {
        // This returns before the set is touched, so a ball still inside when the trigger is shown
        // again, or when it comes back to this layer, does not fire again.
        if (!visible || ball.z != pz)
            return;
        if (!Intersect(ball))
        {
            on.remove(ball);
            return;
        }
        if (on.add(ball))
        {
            if (OnTouchEvent != 0)
                ScriptManager.call(OnTouchEvent, ball);
        }
    }

    public boolean Intersect(Ball ball)
    {
        float dx = ball.p.x - px;
        float dy = ball.p.y - py;
        float s = (float) Math.sqrt(dx * dx + dy * dy);
        // Tests the ball's centre, not its edge, and the edge is inclusive: a centre exactly
        // radius away counts as inside.
        return s <= radius;
    }
}
