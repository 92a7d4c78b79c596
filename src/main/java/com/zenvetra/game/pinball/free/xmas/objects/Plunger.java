/*
 * Launches balls. While key index 2 is held, cycle pulls the plunger back by speed per call, down
 * to zero. On release it gives every ball near its tip an upward speed scaled by how far it was
 * pulled, plays the sound and vibration only if a ball was hit, and springs back to full length.
 * draw crops and shifts the image to show the pull. newBall places a ball at the plunger position.
 * update must resolve the image before draw shows anything.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zenvetra.game.pinball.free.xmas.managers.DataManager;

import java.io.DataInputStream;
import java.io.IOException;

public final class Plunger extends PinballObject
{
    private float px, py;
    private int imageRef;
    private Image image;
    private int length;
    private int strength;
    private float speed;
    /**
     * Equals length at rest and 0 at full pull, so length minus current is the pull.
     */
    private float current;
    private int sound, vibrate;
    private Rect src = new Rect();
    private Rect dst = new Rect();

    public Plunger(DataInputStream dis) throws IOException
    {
        super(dis);
        px = dis.readShort();
        py = dis.readShort();
        length = dis.readUnsignedByte();
        strength = dis.readUnsignedByte();
        speed = dis.readFloat();
        vibrate = dis.readShort();
        imageRef = dis.readInt();
        sound = dis.readInt();

        current = length;
    }

    @Override
    public void cycle()
    {
        if (Table.keyb[2])
        {
            current -= speed;
            if (current < 0)
                current = 0;
            // Keeps current within 0..length even for a negative speed.
            if (current > length)
                current = length;
        }
        else if (current < length)
        {
            //move to initial position, fling ball with stored length/strength
            float strengthcoef = (length - current) / length;
            int N = Table.balls.size();
            int count = 0;
            for (int k = 0; k < N; k++)
            {
                if (process(Table.balls.get(k), strengthcoef))
                    count++;
            }
            if (count > 0)    //play launch sound only if any ball activated plunger
            {
                if (sound != 0)
                    DataManager.playSound(sound);
                if (vibrate > 0)
                    DataManager.vibrate((int) (vibrate * strengthcoef));
            }
            // The reset happens even when no ball was in range, so each release fires once.
            current = length;
        }
    }

    private boolean process(Ball ball, float strengthcoef)
    {
        // A square test: the ball's centre must be within 12 units on both axes.
        if (Math.abs(ball.p.x - px) < 12 && Math.abs(ball.p.y - py) < 12) //ignores ball layer
        {
            ball.v.x = 0;
            // Negative y points up the table; for example, strength 200 at 0.75 sets the y
            // velocity to -150 and clears any sideways motion.
            ball.v.y = -strength * strengthcoef;
            return true;
        }
        return false;
    }

    public Ball newBall()
    {
        return new Ball(px, py, Table.ballradius, Table.imgBall);
    }

    @Override
    public void draw(Canvas c)
    {
        if (image == null)
            return;
        Bitmap bmp = image.image;
        int dx = (int) (px - image.x);
        // Moving the image down by the pull and cutting the same amount off the bitmap's bottom
        // keeps the bottom edge fixed while the top sinks.
        int dy = (int) (py + length - current - image.y);
        int w = bmp.getWidth();
        int h = (int) (bmp.getHeight() - (length - current));
        src.set(0, 0, w, h);
        dst.set(dx, dy, dx + w, dy + h);
        c.drawBitmap(bmp, src, dst, null);
    }

    @Override
    public void update()
    {
        image = (Image) Table.omap.get(imageRef);
    }
}
