/*
 * Represents a wall segment from a to b with precomputed normal n, midpoint m, offset d = a·n and
 * bounce k, and tests it against every ball in Table.balls.
 */
package com.zenvetra.game.pinball.free.xmas.classes;

import com.zenvetra.game.pinball.free.xmas.math.Intersect;
import com.zenvetra.game.pinball.free.xmas.math.Vec2;
import com.zenvetra.game.pinball.free.xmas.objects.Ball;
import com.zenvetra.game.pinball.free.xmas.objects.Table;

public final class Segment {
	public Vec2 a;
	public Vec2 b;
	public Vec2 n;
	public Vec2 m;
	public float k;
	public float d;
	
	/**
	 * Shared scratch for the hit point; each test overwrites it, for every Segment.
	 */
	static Vec2 p = new Vec2();

	public Segment(float x1, float y1, float x2, float y2, float bounce) {
		a = new Vec2(x1, y1);
		b = new Vec2(x2, y2);
		n = new Vec2();
		m = new Vec2();
		k = bounce;
		
		Vec2.normal(n, a, b);
		Vec2.lerp(m, a, b, 0.5f);
		d = Vec2.dot(a, n);
	}

	public void process() {
		Ball e;
		int i;
		int n = Table.balls.size();
		for (i = 0; i < n; i++) {
			e = Table.balls.get(i);
			processBall(e);
		}
	}

	/**
	 * First checks whether the ball's move from q to p crosses the segment, catching fast balls,
	 * and otherwise checks whether the circle overlaps it.
	 */
	public void processBall(Ball e) {
		if (Intersect.SegmentSegmentIntersect(e.q, e.p,
				a, b, p)) {
			Intersect.processCollision(this, e, p, 0f);
		} else if (Intersect.CircleSegmentIntersect(e.p, e.r, a,
				b, p)) {
			Intersect.processCollision(this, e, p, 0f);
		}
	}
}
