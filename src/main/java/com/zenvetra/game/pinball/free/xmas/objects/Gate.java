package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenvetra.game.pinball.free.xmas.managers.ScriptManager;
import com.zenvetra.game.pinball.free.xmas.math.Vec2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;

/**
 * Line gate that either blocks a ball from one side or switches its layer.
 */
public final class Gate extends PinballObject {
   private float p1x, p1y;
   private float p2x, p2y;
   private float offset;
   private float lsqr;
   private float ax, ay;
   private float nx, ny;
   /** Balls that sat on the negative side within reach, each leaving from there unstopped. */
   private final HashSet<Ball> on = new HashSet<Ball>();
   private int uplayer;
   private int OnTouchEvent;
   
   private Paint paint;

   public Gate(DataInputStream in) throws IOException {
      super(in);
      this.p1x = in.readShort();
      this.p1y = in.readShort();
      this.p2x = in.readShort();
      this.p2y = in.readShort();

      // n is the unit normal (ay,-ax); offset is the line's distance along n, so dot(p,n) - offset
      // is a signed distance.
      this.ax = p2x - p1x;
      this.ay = p2y - p1y;

      this.nx = ay;
      this.ny = -ax;

      float l = (float) Math.sqrt(nx * nx + ny * ny);
      if (l != 0) {
         nx /= l;
         ny /= l;
      } else
         nx = ny = 0;

      this.offset = p1x * nx + p1y * ny;
      // lsqr is zero for a degenerate gate, which makes r NaN so the range tests fail.
      this.lsqr = ax * ax + ay * ay;

      // Unused byte kept in the file layout.
      in.readByte();

      int fb = in.readInt();
      this.visible = (fb & 1) != 0;
      this.uplayer = in.readShort();
      this.OnTouchEvent = in.readInt();

      this.paint = new Paint();
      this.paint.setColor(Color.BLACK);
   }

   @Override
   public void draw(Canvas c) {
      if (this.visible) {
         c.drawLine(this.p1x, this.p1y, this.p2x, this.p2y, paint);
      }
   }

   public void Process(Ball b, Vec2 contact) {
      // Layer-switching gates act on every layer; blocking gates only on layer 0.
      if (this.uplayer > 0)
         this.ProcessUplayer(b, contact);
      else if (b.z == 0)
         this.ProcessNormal(b, contact);
   }

   private void ProcessUplayer(Ball b, Vec2 contact) {
      float dc = b.p.x * this.nx + b.p.y * this.ny - this.offset;
      // Within two radii, the side sets the layer: positive side to 0, the other to uplayer.
      if (Math.abs(dc) <= b.r * 2) {
         // no point trying to continuous check unless we are very close
         float acab, r;
         float dx = b.p.x - this.p1x;
         float dy = b.p.y - this.p1y;
         acab = ax * dx + ay * dy;
         // r is the projection along the gate, 0 at p1 and 1 at p2; only strictly inside counts.
         r = acab / lsqr;

         if (dc > 0) {
            if (r > 0 && r < 1) {
               b.z = 0;
            }
         } else {
            if (r > 0 && r < 1) {
               b.z = this.uplayer;
            }
         }

      }
   }

   private void ProcessNormal(Ball b, Vec2 contact) {
      boolean hit = false;
      float den, r, s;
      float dx, dy, dc, r0, acab;

      dx = b.p.x - b.q.x;
      dy = b.p.y - b.q.y;
      // den zero means the path is parallel to the gate, so only the distance test below applies.
      den = ax * dy - ay * dx;
      if (den != 0) {
         r = (this.p1y - b.q.y) * dx
               + (b.q.x - this.p1x) * dy;
         r /= den;
         s = (ax * (b.q.y - this.p1y) + ay * (this.p1x - b.q.x));
         s /= (ay * dx - ax * dy);
         hit = r >= 0 && r <= 1 && s >= 0 && s <= 1;
         if (hit) {
            dc = b.q.x * this.nx + b.q.y * this.ny
                  - this.offset;
            // Only crossings that started on the positive side are blocked.
            if (dc > 0) {
               // make sure we were heading towards doing a discrete collision
               contact.x = p1x + r * ax;
               contact.y = p1y + r * ay;
               b.p.x = contact.x + this.nx * b.r;
               b.p.y = contact.y + this.ny * b.r;
               // The push is a unit nudge along the normal, not a reflection.
               b.v.x += this.nx;
               b.v.y += this.ny;
               b.bind();
               return;
            }
         }
      }

      dc = b.p.x * this.nx + b.p.y * this.ny - this.offset;
      // on records that the ball sat on the negative side, so a ball leaving from there is not
      // stopped.
      if (Math.abs(dc) <= b.r) {
         if (dc > 0) {
            // we possibly hit this gate, but we might be seperating from it
            if (!this.on.contains(b)) {
               // we were not on the gate previously
               // so we should perform continuous collision detection
               // we could be ok because our previous position was further away
               // from the gate than we just moved (tunneling)

               // try a quick bounding test some continuous collision detecting
               // here
               dx = b.p.x - this.p1x;
               dy = b.p.y - this.p1y;
               acab = ax * dx + ay * dy;
               r0 = acab / lsqr;

               if (r0 > 0 && r0 < 1) {
                  contact.x = p1x + ax * r0;
                  contact.y = p1y + ay * r0;
                  b.p.x = contact.x + this.nx * b.r;
                  b.p.y = contact.y + this.ny * b.r;
                  b.v.x += this.nx;
                  b.v.y += this.ny;
                  b.bind();

                  if (this.OnTouchEvent != 0)
                     ScriptManager.call(this.OnTouchEvent, b);
               }
            }
         } else {
            this.on.add(b);
         }

      } else
         this.on.remove(b);
   }

   @Override
   public void update() {
   }

}
