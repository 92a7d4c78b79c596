/*
 * Collides balls with a closed polygon whose points are read from the stream, each point joined to
 * the next and the last back to the first. Process skips balls on another layer or whose bounding
 * square misses the polygon's box, then tests every edge. draw outlines the polygon in black when
 * visible, but visibility has no effect on collision.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenvetra.game.pinball.free.xmas.classes.Point;
import com.zenvetra.game.pinball.free.xmas.math.Intersect;
import com.zenvetra.game.pinball.free.xmas.math.Vec2;

import java.io.DataInputStream;
import java.io.IOException;

public final class Wall extends PinballObject
{
    private Paint paint;

    private int uplayer;

    private Point[] points; //polygon

    //bounding box
    private int bbleft = 9999;
    private int bbtop = 9999;
    private int bbright = -9999;
    private int bbbottom = -9999;

    private int pz;
    /**
     * Static, so every wall shares this contact point and each edge test overwrites it.
     */
    static Vec2 contact = new Vec2();

    public Wall(DataInputStream dis) throws IOException
    {
        super(dis);
        int bits = dis.readInt();
        visible = (bits & 1) != 0;
        uplayer = dis.readShort();
        pz = uplayer;

        short N = dis.readShort();
        points = new Point[N];

        for (int i = 0; i < N; i++)
        {
            points[i] = new Point(dis);

            // The 9999 and -9999 start values are replaced by the first point that lies inside
            // that range. Coordinates are truncated to int here.
            if (points[i].p.x > bbright)
                bbright = (int)points[i].p.x;

            if (points[i].p.x < bbleft)
                bbleft = (int)points[i].p.x;

            if (points[i].p.y > bbbottom)
                bbbottom = (int)points[i].p.y;

            if (points[i].p.y < bbtop)
                bbtop = (int)points[i].p.y;
        }
        paint = new Paint();
        paint.setColor(0xff000000);
    }

    @Override
    public void draw(Canvas c)
    {
        if (!visible)
            return;
        int N = points.length;
        for (int i = 0; i < N; i++)
        {
            Point A = points[i];
            Point B = points[(i + 1) % N];
            c.drawLine(A.p.x, A.p.y, B.p.x, B.p.y, paint);
        }
    }

    public void Process(Ball ball, Vec2 response)
    {
        if (ball.z != pz)
            return;

        // Compares the ball's square of half-size r with the box; because of >=, a ball that only
        // touches the box is still skipped.
        if (bbleft >= ball.p.x + ball.r ||
				ball.p.x - ball.r >= bbright ||
				bbtop >= ball.p.y + ball.r ||
				ball.p.y - ball.r >= bbbottom)
        {
            return;
        }
        int N = points.length;
        for (int i = 0; i < N; i++)
        {
            // The modulo pairs the last point with the first to close the polygon.
            processBall(ball, points[i], points[(i + 1) % N]);
        }
    }

	private void processBall(Ball ball, Point P1, Point P2)
	{
		// The segment from ball.q to ball.p is tested first, so a ball that crossed an edge within
		// one step still collides; the circle overlap is tested only if it did not cross.
		if (Intersect.SegmentSegmentIntersect(ball.q, ball.p, P1.p, P2.p, contact))
			Intersect.processCollision2(P1, P2, ball, contact);
		else if (Intersect.CircleSegmentIntersect(ball.p, ball.r, P1.p, P2.p, contact))
			Intersect.processCollision2(P1, P2, ball, contact);
	}
}
