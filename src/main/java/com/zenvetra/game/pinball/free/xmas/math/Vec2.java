/*
 * Mutable 2D float vector used for positions, velocities and normals in the pinball code. The
 * instance methods change this vector in place. The static forms write into a caller-supplied out
 * vector, so callers can reuse scratch objects each frame instead of allocating new ones. The
 * normalizing methods turn a zero-length input into (0,0) rather than dividing by zero.
 */
package com.zenvetra.game.pinball.free.xmas.math;

public final class Vec2 {
   public float x;
   public float y;
   public static final float PI = (float) Math.PI;
   /**
    * Half of pi, a quarter turn in radians.
    */
   public static final float MIPI = (float) Math.PI * 0.5f;

   public Vec2() {
      this.x = 0.0f;
      this.y = 0.0f;
   }

   public Vec2(float cx, float cy) {
      this.x = cx;
      this.y = cy;
   }

   /**
    * Builds the point len units from start in the direction angle, in radians; for example start
    * (10,10), angle 0 and len 5 give (15,10).
    */
   public Vec2(Vec2 start, float angle, int len) {
      this.x = (float) (start.x + Math.cos(angle) * len);
      this.y = (float) (start.y + Math.sin(angle) * len);
   }

   public final void add(Vec2 u) {
      this.x += u.x;
      this.y += u.y;
   }

   public final void sub(Vec2 u) {
      this.x -= u.x;
      this.y -= u.y;
   }
   
   public final void mul(Vec2 u) {
      this.x *= u.x;
      this.y *= u.y;
   }
   
   public final void div(Vec2 u) {
      this.x /= u.x;
      this.y /= u.y;
   }

   public final void scale(float t) {
      this.x *= t;
      this.y *= t;
   }

   public final float dot(Vec2 u) {
      return (this.x * u.x + this.y * u.y);
   }

   public final float length() {
      return (float) Math.sqrt(this.x * this.x + this.y * this.y);
   }

   public final void normalize() {
      float len = this.length();
      if (len != 0) {
         len = 1 / len;
         this.x *= len;
         this.y *= len;
      } else
         this.x = this.y = 0;
   }

   public final void rotatez(float angle) {
      float cosa = (float) Math.cos(angle);
      float sina = (float) Math.sin(angle);
      float xx = this.x;
      float yy = this.y;
      this.x = xx * cosa - yy * sina;
      this.y = xx * sina + yy * cosa;
   }

   public final void cross(Vec2 u) {
      // The original x and y are saved in b and a before either field is overwritten, giving this
      // = (y - u.y, u.x - x).
      float b=this.x;
      float a=this.y;
      this.x=a-u.y;
      this.y=u.x-b;
   }


   public final void lerp(Vec2 end, float dt) {
      this.x += (end.x - this.x) * dt;
      this.y += (end.y - this.y) * dt;
   }
   
   public static final void scale(Vec2 out, Vec2 u, float scale) {
      out.x = u.x * scale;
      out.y = u.y * scale;
   }

   public static final void substract(Vec2 out, Vec2 u, Vec2 v) {
      out.x = u.x - v.x;
      out.y = u.y - v.y;
   }

   public static final void add(Vec2 out, Vec2 u, Vec2 v) {
      out.x = u.x + v.x;
      out.y = u.y + v.y;
   }

   public static final void normalize(Vec2 out, Vec2 u) {
      // The components of u are read into locals first, so out and u may be the same object.
      float x = u.x;
      float y = u.y;
      float len = (float) Math.sqrt(x * x + y * y);
      if (len != 0) {
         len = 1 / len;
         out.x = x * len;
         out.y = y * len;
      } else
         out.x = out.y = 0;
   }

   /**
    * Gives the unit perpendicular to the direction from u to v, computed as (dy, -dx) and
    * normalized; u=(0,0) and v=(10,0) give (0,-1), and coincident points give (0,0).
    */
   public static final void normal(Vec2 out, Vec2 u, Vec2 v) {
      float x = v.x - u.x;
      float y = v.y - u.y;
      float a = y;
      float b = -x;
      float len = (float) Math.sqrt(a * a + b * b);
      if (len != 0) {
         len = 1 / len;
         out.x = a * len;
         out.y = b * len;
      } else
         out.x = out.y = 0;
   }

   /**
    * Gives u at t=0 and v at t=1; Flipper passes the ball position as out to place the ball along
    * the flipper.
    */
   public static final void lerp(Vec2 out, Vec2 u, Vec2 v, float t) {
      out.x = u.x + (v.x - u.x) * t;
      out.y = u.y + (v.y - u.y) * t;
   }

   public static final float dot(Vec2 u, Vec2 v) {
      return (u.x*v.x+u.y*v.y);
   }

   /**
    * Writes (u.y - v.y, v.x - u.x), a perpendicular to v - u that is not normalized.
    */
   public static final void cross(Vec2 out, Vec2 u, Vec2 v) {
      float a = u.y - v.y;
      float b = v.x - u.x;
      out.x=a;
      out.y=b;   
   }
}
