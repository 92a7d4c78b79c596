/*
 * Draws a lamp with one image while visible and another while hidden, optionally rotated about its
 * position, and can blink it. update resolves both image references from the table's object map
 * and, for a nonzero angle, builds the rotation matrix, so it must run before draw. flash loads a
 * step counter that cycle then advances once per call.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.DataInputStream;
import java.io.IOException;

public final class Light extends PinballObject
{
    private Matrix matrix;
    private Image imgon, imgoff;
    private int px, py;
    private int imgonRef, imgoffRef;
    private short angle; //degrees
    /**
     * Bit 1 of the flag byte, while bit 0 gives the starting visibility.
     */
    private boolean uplayer;

    /**
     * A positive value counts down to zero and stops; a negative value counts up and restarts from
     * initwait, so a negative flash time repeats until hide clears it.
     */
    private int wait;
    private int initwait;
    private int tick;

    public Light(DataInputStream dis) throws IOException
    {
        super(dis);
        px = dis.readShort();
        py = dis.readShort();
        dis.readByte(); //skip unused byte
		angle=dis.readShort();

        byte b = dis.readByte();
        visible = (b & 1) != 0;
        uplayer = (b & 2) != 0;
        imgonRef = dis.readInt();
        imgoffRef = dis.readInt();
    }

    public boolean isUpLayer()
    {
        return uplayer;
    }

    @Override
    public int get(int crc)
    {
        switch (crc)
        {
            case PRP_CRC:
                return this.crc;
            case PRP_VISIBLE:
                // A light in the middle of a flash reads as visible even in its off phases, until
                // the count ends.
                if (visible || wait != 0)
                    return 1;
                return 0;
        }        
        return 0;
    }

    @Override
    public void draw(Canvas c)
    {
        Image image = visible ? imgon : imgoff;
        if (image == null)
            return;
		if (angle != 0)
			c.drawBitmap(image.image, matrix, null); //uses matrix for translation/rotation
		else
			c.drawBitmap(image.image, px - image.x, py - image.y, null); //or simple translation
    }

    @Override
    public void cycle()
    {
        if (wait > 0)
        {
            // Visibility flips every tick steps; for example flash(6,2) gives 6/2=3 on, 5/2=2 off,
            // 4/2=2 off, 3/2=1 on, 2/2=1 on, 1/2=0 off, and then the light stays off.
            visible = (wait / tick) % 2 != 0;
            wait--;
        }
        else if (wait < 0)
        {
            visible = (wait / tick) % 2 != 0;
            wait++;
            // Reaching zero reloads the negative start value, which is what makes such a flash
            // loop.
            if (wait >= 0)
                wait = initwait;
        }
    }

    @Override
    public void update()
    {
        imgon = (Image) Table.omap.get(imgonRef);
        imgoff = (Image) Table.omap.get(imgoffRef);
		if (angle != 0)
		{
			matrix = new Matrix();
			matrix.reset();
			// The pivot is the off image's anchor, or the on image's where there is no off image, so
			// the on and off images are expected to share the same anchor for rotated lights.
			Image anchor = imgoff != null ? imgoff : imgon;
			if (anchor != null)
				matrix.preTranslate(-anchor.x, -anchor.y);
			// The order matters: the anchor is first moved to the origin, then the image is
			// rotated about it, then it is placed at px,py.
			matrix.postRotate(angle);
			matrix.postTranslate(px, py);
		}
    }

    @Override
    public void flash(int time, int tick)
    {
        wait = initwait = time;
        this.tick = tick;
    }

    @Override
    public void hide()
    {
		visible = false;
		// Clearing wait stops any flash, or the next cycle would set visible again.
		wait = 0;
    }
}
