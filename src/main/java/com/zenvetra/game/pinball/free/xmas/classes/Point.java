/*
 * Reads one table contact point from a binary stream in a fixed field order; hasEvent is never set
 * here.
 */
package com.zenvetra.game.pinball.free.xmas.classes;

import com.zenvetra.game.pinball.free.xmas.math.Vec2;

import java.io.DataInputStream;
import java.io.IOException;

public final class Point {
	public Vec2 p = new Vec2();
	public Vec2 n = new Vec2();
	public Vec2 m = new Vec2();
	public float bounce;
	public int OnTouchEvent;
	
	public boolean hasEvent;

	/**
	 * Order matters: short x,y for p, short x,y for m, float x,y for n, float bounce, then int
	 * event.
	 */
	public Point(DataInputStream dis) throws IOException {
		p.x = dis.readShort();
		p.y = dis.readShort();
		
		m.x = dis.readShort();
		m.y = dis.readShort();
		
		n.x = dis.readFloat();
		n.y = dis.readFloat();
		bounce =  dis.readFloat();

		OnTouchEvent =  dis.readInt();
	}
}
