/*
 * Flipper that swings between a rest angle and an up angle around a pivot and knocks balls away.
 * The constructor precomputes both tips and a segment for each position. cycle reads the right or
 * left button, chosen by the sign of the swing, and when the state changes it swaps the active
 * segment and image rotation. On that one cycle it runs a swept-sector test against every ball; on
 * the other cycles it runs a segment test. update resolves the image and sets the rest rotation,
 * so it must run before the flipper can draw.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zenvetra.game.pinball.free.xmas.classes.Common;
import com.zenvetra.game.pinball.free.xmas.classes.Segment;
import com.zenvetra.game.pinball.free.xmas.managers.DataManager;
import com.zenvetra.game.pinball.free.xmas.math.Intersect;
import com.zenvetra.game.pinball.free.xmas.math.Vec2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Flipper extends PinballObject {
   /**
    * Scratch vectors shared by every Flipper; their contents hold only within a single method
    * call.
    */
   static Vec2 normalScratch = new Vec2();
   static Vec2 hitPoint = new Vec2();
   private Paint paint;
   private Vec2 pivot;
   private int length;
   private float angle;
   private float deltaAngle;
   private float power;
   private int vibrate;
   private int imageRef, sound;
   private Image image;
   private Segment sgu, sgd;
   /**
    * Tips of the flipper at rest and raised, used by the sector test and to place the ball along
    * the flipper.
    */
   private Vec2 upEnd, downEnd;
   private float upAngle;
   private boolean isup;
   private boolean ccw;
   private Matrix matrix;
   private Segment activeSegment;

   public Flipper(DataInputStream in) throws IOException {
      super(in);
      this.paint = new Paint();
      this.pivot = new Vec2();
      this.pivot.x = in.readShort();
      this.pivot.y = in.readShort();
      this.length = in.readUnsignedByte();
      this.angle = Common.radian(in.readShort());
      this.deltaAngle = Common.radian(in.readShort());
      this.power = in.readFloat();
      this.vibrate = in.readShort();
      this.imageRef = in.readInt();
      this.sound = in.readInt();
      // A positive swing counts as counter-clockwise, which also makes cycle read the right
      // button; otherwise it reads the left.
      this.ccw = this.deltaAngle > 0;
      this.paint.setFilterBitmap(true);
      this.paint.setAntiAlias(true);
      this.matrix = new Matrix();

      this.downEnd = new Vec2(this.pivot, this.angle, this.length);
      // ix, iy and tx, ty repeat the tip computations in scalar form for the Segment constructors.
      float ix = this.pivot.x + (float) Math.cos(this.angle) * this.length;
      float iy = this.pivot.y + (float) Math.sin(this.angle) * this.length;
      this.upAngle = this.angle + this.deltaAngle;
      this.upEnd = new Vec2(this.pivot, this.upAngle, this.length);
      float tx = this.pivot.x + (float) Math.cos(this.upAngle) * this.length;
      float ty = this.pivot.y + (float) Math.sin(this.upAngle) * this.length;

      this.sgu = new Segment(this.pivot.x, this.pivot.y, tx, ty, 0.0f);
      this.sgd = new Segment(this.pivot.x, this.pivot.y, ix, iy, 0.0f);
      // The flipper starts down, matching isup being false.
      this.activeSegment = this.sgd;
   }

   @Override
   public void cycle() {
      boolean pressed = false;

      if (this.visible) {
         boolean switched = false;

         if (this.ccw) {
            pressed = Table.upRight;
         } else {
            pressed = Table.upLeft;
         }
         // switched is true only on the cycle the flipper changes state; that cycle uses the
         // swept-pie test, others the segment test.
         if (pressed) {
            if (!this.isup) {
               switched = true;
               this.isup = true;
               this.activeSegment = this.sgu;
               // The rotation is passed in whole degrees, so the drawn angle is truncated toward
               // zero.
               this.ComputeMatrix((int) (upAngle * 180 / Math.PI));
            }
         } else {
            if (this.isup) {
               switched = true;
               this.isup = false;
               this.activeSegment = this.sgd;
               this.ComputeMatrix((int) (angle * 180 / Math.PI));
            }
         }

         ArrayList<Ball> balls = Table.balls;
         int c = balls.size();

         // The flipper jumps between angles in one step, so only the cycle of change tests the
         // whole swept sector, catching any ball the swing passed over.
         if (switched) {
            for (int i = 0; i < c; i++) {
               Ball b = balls.get(i);
               this.processFlipperDynamic(b, this.isup);
            }
         } else {
            for (int i = 0; i < c; i++) {
               Ball b = balls.get(i);
               this.processFlipperStatic(b);
            }
         }
      }
   }

   /**
    * Moves the image anchor (image.x, image.y) to the origin, rotates there, then moves it to the
    * pivot, so the bitmap turns about the pivot; does nothing until update has set image.
    */
   private void ComputeMatrix(int degree) {
      if (this.image != null) {
         this.matrix.reset();
         this.matrix.preTranslate(-this.image.x, -this.image.y);
         this.matrix.postRotate(degree);
         this.matrix.postTranslate(this.pivot.x, this.pivot.y);
      }
   }

   @Override
   public void draw(Canvas c) {
      if (this.visible) {
         if (this.image != null) {
            c.drawBitmap(this.image.image, this.matrix, this.paint);
         }
      }
   }

   // Process ball collisions while the flipper is moving and the ball is already close by
   // (dynamic collisions)
   private void processFlipperDynamic(Ball b, boolean isup) {
      boolean hit = false;
      float p;
      if (this.ccw) {
         hit = Intersect.PointInPie(b.p, this.pivot, this.downEnd,
               this.upEnd, this.length);
      } else {
         hit = Intersect.PointInPie(b.p, this.pivot, this.upEnd,
               this.downEnd, this.length);
      }
      if (hit) {
         // position the ball
         float dx = b.p.x - this.pivot.x;
         float dy = b.p.y - this.pivot.y;
         // p is the ball's distance from the pivot as a fraction of the length, so the kick grows
         // toward the tip: length 50, ball 25 away and power 10 give p 0.5 and pow 5.
         p = (float) Math.sqrt(dx * dx + dy * dy);
         p = p / this.length;
         float pow = this.power * p;

         // Taken before the ball moves: the unit perpendicular to the direction from the ball to
         // the pivot.
         Vec2.normal(normalScratch, b.p, this.pivot);

         if (isup) {
            // Puts the ball on the flipper's new line at the same fraction p from the pivot.
            Vec2.lerp(b.p, this.pivot, this.upEnd, p);
         } else {
            Vec2.lerp(b.p, this.pivot, this.downEnd, p);
         }

         // The incoming velocity is cut to 40% and reversed before the kick is added.
         b.v.x = b.v.x * 0.4f;
         b.v.y = b.v.y * 0.4f;

         b.v.x = -b.v.x;
         b.v.y = -b.v.y;

         // On a downswing the normal is flipped so the push follows the flipper's motion.
         if (!isup) {
            normalScratch.x = -normalScratch.x;
            normalScratch.y = -normalScratch.y;
         }

         // The ball is lifted off the line by its radius along the normal and pow is added the
         // same way; clockwise flippers use the opposite sign.
         if (this.ccw) {
            b.p.x += normalScratch.x * b.r;
            b.p.y += normalScratch.y * b.r;
            b.v.x += normalScratch.x * pow;
            b.v.y += normalScratch.y * pow;
         } else {
            b.p.x -= normalScratch.x * b.r;
            b.p.y -= normalScratch.y * b.r;
            b.v.x -= normalScratch.x * pow;
            b.v.y -= normalScratch.y * pow;
         }

         // q = p so the next static test starts from the placed position.
         b.q.x = b.p.x;
         b.q.y = b.p.y;

         // The vibration length scales with p, so it is longer near the tip.
         if (this.vibrate > 0)
            DataManager.vibrate((int) (this.vibrate * p));
         if (this.sound > 0)
            DataManager.playSound(this.sound);
      }
   }

   // Process ball collisions while the flipper is stationary (static collisions)
   private void processFlipperStatic(Ball b) {
      // Balls in a wait countdown are ignored.
      if (b.wait <= 0) {
         // Sweeps the ball's move from q to p first, so a fast ball cannot pass the segment
         // between frames; if that misses, a circle test at the current position follows.
         if (Intersect.SegmentSegmentIntersect(b.q, b.p,
               this.activeSegment.a, this.activeSegment.b,
               Flipper.hitPoint)) {
            // Hits exactly on either end point are ignored.
            if (Flipper.hitPoint.x != this.activeSegment.a.x
                  || Flipper.hitPoint.y != this.activeSegment.a.y)
               if (Flipper.hitPoint.x != this.activeSegment.b.x
                     || Flipper.hitPoint.y != this.activeSegment.b.y) {
                  // a is the line's offset along its normal n, and ab is the signed distance of
                  // the previous position from that line, giving the side the ball came from; ab
                  // of zero gets no response.
                  float a = this.activeSegment.a.x
                        * this.activeSegment.n.x
                        + this.activeSegment.a.y
                        * this.activeSegment.n.y;
                  float ab = b.q.x
                        * this.activeSegment.n.x + b.q.y
                        * this.activeSegment.n.y - a;
                  if (ab > 0)
                     processFlipperCollisionStatic(b, this.activeSegment,
                           Flipper.hitPoint, true);
                  else if (ab < 0)
                     processFlipperCollisionStatic(b, this.activeSegment,
                           Flipper.hitPoint, false);
               }
         } else if (Intersect.CircleSegmentIntersect(b.p, b.r,
               this.activeSegment.a, this.activeSegment.b,
               Flipper.hitPoint)) {
            if (Flipper.hitPoint.x != this.activeSegment.a.x
                  || Flipper.hitPoint.y != this.activeSegment.a.y)
               if (Flipper.hitPoint.x != this.activeSegment.b.x
                     || Flipper.hitPoint.y != this.activeSegment.b.y) {
                  float a = this.activeSegment.a.x
                        * this.activeSegment.n.x
                        + this.activeSegment.a.y
                        * this.activeSegment.n.y;
                  // Here the side comes from the current position, since the ball overlaps the
                  // segment without having crossed it.
                  float ab = b.p.x * this.activeSegment.n.x
                        + b.p.y * this.activeSegment.n.y - a;
                  if (ab > 0)
                     processFlipperCollisionStatic(b, this.activeSegment,
                           Flipper.hitPoint, true);
                  else if (ab < 0)
                     processFlipperCollisionStatic(b, this.activeSegment,
                           Flipper.hitPoint, false);
               }
         }
      }
   }

   private void processFlipperCollisionStatic(Ball b, Segment s, Vec2 contact,
         boolean up) {
      // The current speed is added along the normal, cancelling inward motion rather than
      // reflecting it: v = (3,4) has speed 5, and with n = (0,-1) on the up side it becomes
      // (3,-1); bind then caps it at maxspeed.
      float p = b.v.length();

      if (up) {
         // The ball is placed one radius off the contact point, on the side it came from.
         b.p.x = contact.x + s.n.x * b.r;
         b.p.y = contact.y + s.n.y * b.r;
         b.v.x += s.n.x * p;
         b.v.y += s.n.y * p;
      } else {
         b.p.x = contact.x - s.n.x * b.r;
         b.p.y = contact.y - s.n.y * b.r;
         b.v.x -= s.n.x * p;
         b.v.y -= s.n.y * p;
      }

      // bind the velocity
      b.bind();

   }

   @Override
   public void update() {
      this.image = (Image) Table.omap.get(this.imageRef);
      // Sets the rest rotation, which matches the initial down state.
      ComputeMatrix(Common.degree(this.angle));
   }

}
