/*
 * Base for table objects read from a stream, holding an identifier and a visibility flag that
 * callers read and write through get and set by property ID. The draw, cycle, update, moveby and
 * flash hooks do nothing here and are overridden by subclasses that need them.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;

public class PinballObject
{
    //property IDs
    public static final int PRP_CRC = 2086832125;
    public static final int PRP_VISIBLE = 2058414169;

    public int crc;

    public boolean visible = true;

    public PinballObject(DataInputStream dis) throws IOException
    {
        // Reads the first int of each record, so subclasses call this before reading their own
        // fields.
        crc = dis.readInt();
    }

    public PinballObject(int crc)
    {
        this.crc = crc;
    }

    /* draw object */
    public void draw(Canvas c)
    {
    }

    /* advance object state */
    public void cycle()
    {
    }

    /* resolve references to other objects */
    public void update()
    {
    }

	public void show()
	{
		visible = true;
	}

	public void hide()
	{
		visible = false;
	}

    public void set(int crc, int value)
    {
        switch (crc)
        {
            case PRP_VISIBLE:
                visible = (value != 0);
                break;
            case PRP_CRC:
                this.crc = value;
                break;
        }
    }

    public int get(int crc)
    {
		// Property IDs outside the two known ones read as 0, and set ignores them.
		int res = 0;
        switch (crc)
        {
            case PRP_VISIBLE:
                if (visible)
                    res = 1;
                break;
            case PRP_CRC:
                res = this.crc;
                break;
        }
        return res;
    }

    public void moveby(int mx, int my)
    {
    }

    public void flash(int waitfor, int avg)
    {
    }
}
