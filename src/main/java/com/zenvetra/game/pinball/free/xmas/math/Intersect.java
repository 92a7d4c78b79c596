package com.zenvetra.game.pinball.free.xmas.math;

import com.zenvetra.game.pinball.free.xmas.classes.Point;
import com.zenvetra.game.pinball.free.xmas.classes.Segment;
import com.zenvetra.game.pinball.free.xmas.managers.ScriptManager;
import com.zenvetra.game.pinball.free.xmas.objects.Ball;

/**
 * Geometry tests and collision responses of the table. The tests write the contact point into a
 * caller-supplied out vector.
 */
public final class Intersect {

   /** Scratch normal of a corner contact; collisions run on one thread. */
   private static final Vec2 corner = new Vec2();

   private Intersect() { }

   /**
    * Whether segments a1-a2 and b1-b2 cross; out receives the crossing point. Parallel segments
    * never cross.
    */
   public static boolean SegmentSegmentIntersect(Vec2 a1, Vec2 a2, Vec2 b1, Vec2 b2, Vec2 out) {
      float ax = a2.x - a1.x, ay = a2.y - a1.y;
      float bx = b2.x - b1.x, by = b2.y - b1.y;
      float den = ax * by - ay * bx;
      if (den == 0)
         return false;
      float cx = b1.x - a1.x, cy = b1.y - a1.y;
      float t = (cx * by - cy * bx) / den;
      float u = (cx * ay - cy * ax) / den;
      if (t < 0 || t > 1 || u < 0 || u > 1)
         return false;
      out.x = a1.x + t * ax;
      out.y = a1.y + t * ay;
      return true;
   }

   /**
    * Whether the circle at c with radius r overlaps segment a-b; out receives the segment's point
    * nearest to c.
    */
   public static boolean CircleSegmentIntersect(Vec2 c, int r, Vec2 a, Vec2 b, Vec2 out) {
      float dx = b.x - a.x, dy = b.y - a.y;
      float l = dx * dx + dy * dy;
      float t = l == 0 ? 0 : ((c.x - a.x) * dx + (c.y - a.y) * dy) / l;
      if (t < 0) t = 0;
      else if (t > 1) t = 1;
      float px = a.x + t * dx, py = a.y + t * dy;
      float ex = c.x - px, ey = c.y - py;
      if (ex * ex + ey * ey >= r * r)
         return false;
      out.x = px;
      out.y = py;
      return true;
   }

   /** Ball against a segment, with the segment's bounce and an extra push along its normal. */
   public static void processCollision(Segment s, Ball ball, Vec2 contact, float push) {
      collide(ball, contact, s.n, s.k, push);
   }

   /**
    * Ball against the wall edge P1-P2, with P1's normal and bounce; a hit runs P1's touch script
    * when it has one. At a corner the normal is the direction from the corner to the ball, so the
    * ball rolls off it rather than resting on it.
    */
   public static void processCollision2(Point P1, Point P2, Ball ball, Vec2 contact) {
      Vec2 n = P1.n;
      if (contact.x == P1.p.x && contact.y == P1.p.y || contact.x == P2.p.x && contact.y == P2.p.y) {
         corner.x = ball.p.x - contact.x;
         corner.y = ball.p.y - contact.y;
         if (corner.length() > 0) {
            corner.normalize();
            n = corner;
         }
      }
      if (collide(ball, contact, n, P1.bounce, 0f) && P1.OnTouchEvent != 0)
         ScriptManager.call(P1.OnTouchEvent, ball);
   }

   /**
    * Puts the ball back on the side of the line it came from, one radius away from the contact
    * point, and reflects the velocity's part along the normal, scaled by bounce.
    * @return Whether the ball was moving into the line.
    */
   private static boolean collide(Ball ball, Vec2 contact, Vec2 n, float bounce, float push) {
      float nx = n.x, ny = n.y;
      float side = (ball.q.x - contact.x) * nx + (ball.q.y - contact.y) * ny;
      if (side == 0)
         side = (ball.p.x - contact.x) * nx + (ball.p.y - contact.y) * ny;
      if (side < 0) {
         nx = -nx;
         ny = -ny;
      }
      ball.p.x = contact.x + nx * ball.r;
      ball.p.y = contact.y + ny * ball.r;
      float vn = ball.v.x * nx + ball.v.y * ny;
      boolean hit = vn < 0;
      if (hit) {
         ball.v.x -= (1 + bounce) * vn * nx;
         ball.v.y -= (1 + bounce) * vn * ny;
      }
      ball.v.x += push * nx;
      ball.v.y += push * ny;
      ball.bind();
      return hit;
   }

   /**
    * Whether p lies within radius of centre and inside the sweep that turns from 'from' to 'to'
    * the way angles grow (a sweep of less than half a turn).
    */
   public static boolean PointInPie(Vec2 p, Vec2 centre, Vec2 from, Vec2 to, int radius) {
      float px = p.x - centre.x, py = p.y - centre.y;
      if (px * px + py * py > radius * radius)
         return false;
      float fx = from.x - centre.x, fy = from.y - centre.y;
      float tx = to.x - centre.x, ty = to.y - centre.y;
      return fx * py - fy * px >= 0 && px * ty - py * tx >= 0;
   }
}
