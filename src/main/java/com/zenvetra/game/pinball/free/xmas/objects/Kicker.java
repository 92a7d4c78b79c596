package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;

import com.zenvetra.game.pinball.free.xmas.managers.ScriptManager;
import com.zenvetra.game.pinball.free.xmas.math.Vec2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;

/**
 * Ball-capture object: when a ball on its layer enters the circle it is stopped at the centre and
 * the touch script runs once per entry.
 */
public final class Kicker extends PinballObject
{
    private float px, py;
    private int radius;
    private int uplayer;
    private int imageRef;
    private Image image;

    private int OnTouchEvent;

    private int pz;
    /** Balls now inside the circle, so that each ball is captured once per entry. */
    private final HashSet<Ball> on = new HashSet<Ball>();

    public Kicker(DataInputStream dis) throws IOException
    {
        super(dis);
        px = dis.readShort();
        py = dis.readShort();
        radius = dis.readUnsignedByte();
        int bits = dis.readInt();
        visible = (bits & 1) != 0;
        uplayer = dis.readShort();
        imageRef = dis.readInt();
        OnTouchEvent = dis.readInt();
        pz = uplayer;
    }

    public void Process(Ball ball, Vec2 response)
    {
        if (!visible || ball.z != pz)
            return;
        if (!Intersect(ball))
        {
            on.remove(ball);
            return;
        }
        // The on set makes the capture edge-triggered for each ball, so a ball resting at the
        // centre is not stopped and scripted again every frame.
        if (on.add(ball))
        {
            ball.StopAtXY(px, py);

            if (OnTouchEvent != 0)
                ScriptManager.call(OnTouchEvent, ball);
        }
    }

    private boolean Intersect(Ball ball)
    {
        float dx = ball.p.x - px;
        float dy = ball.p.y - py;
        // Distance is compared to the radius inclusively, so a ball exactly on the rim counts as
        // inside.
        float s = (float) Math.sqrt(dx * dx + dy * dy);
        return s <= radius;
    }

    @Override
    public void draw(Canvas c)
    {
        if (visible && image != null)
            c.drawBitmap(image.image, px - image.x, py - image.y, null);
    }

    @Override
    public void update()
    {
        // Image is resolved from the object map by reference id; until update runs, image is null
        // and draw skips.
        image = (Image) Table.omap.get(imageRef);
    }
}
