/*
 * Moves a ball one frame and runs its collisions. cycle first copies p into q, then adds gravity,
 * clamps the speed to Table.maxspeed and moves p by v. It then hands the ball to every gate, wall,
 * bumper, kicker and trigger in Table's lists, which read the q-to-p move and may rewrite p, q and
 * v. A positive wait pauses all of this and only counts down; leaving the 320 by 480 area starts a
 * 20-cycle wait that ends by clearing enabled.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;

import com.zenvetra.game.pinball.free.xmas.math.Vec2;

import java.util.ArrayList;

public class Ball extends PinballObject {
   public Vec2 p;
   public Vec2 v;
   /**
    * Position before the latest move; colliders sweep from q to p.
    */
   public Vec2 q;
   public int z; // active layer
   public boolean enabled; // on/off flag
   public int r;
   public int wait; // wait timer
   public short waitflag; // action to take when the wait timer expires
   public Image image;
   /**
    * Scratch contact point passed to every collider on each cycle and overwritten by them.
    */
   public Vec2 c;

   public Ball(float cx, float cy, int radius, Image image) {
      super(0);
      this.p = new Vec2(cx, cy);
      this.v = new Vec2(0.0f, 0.0f);
      this.q = new Vec2(cx, cy);
      this.c = new Vec2();
      this.enabled = true;
      this.z = 0;
      this.r = radius;
      this.image = image;
   }

   @Override
   public void cycle() {
      if (this.wait <= 0) {
         this.q.x = this.p.x;
         this.q.y = this.p.y;
         this.v.x += Table.gravityx;
         this.v.y += Table.gravityy;
         // Clamps the speed without changing direction: with maxspeed 10, v = (6,8) stays as it
         // is, while v = (12,16) is normalized and scaled back to (6,8).
         if (this.v.length() > Table.maxspeed) {
            this.v.normalize();
            this.v.scale(Table.maxspeed);
         }
         this.p.x += this.v.x;
         this.p.y += this.v.y;
         // are we out of bounds?
         if (p.x + r < 0 || p.x - r > 320
               || p.y + r < 0 || p.y - r > 480) {
            // The test adds the radius, so the ball must be wholly outside: with r = 8, p.x = -9
            // counts but p.x = -7 does not.
            wait = 20;
            waitflag = 1;
         }
         ArrayList<Gate> gatelist = Table.gates;
         int gc = gatelist.size();
         for (int gi = 0; gi < gc; gi++) {
            Gate g = gatelist.get(gi);
            // Hidden gates and walls are skipped here; bumpers, kickers and triggers are called
            // regardless, and Bumper.Process checks its own visible flag.
            if (g.visible)
               g.Process(this, c);
         }
         ArrayList<Wall> walllist = Table.walls;
         int wc = walllist.size();
         for (int wi = 0; wi < wc; wi++) {
            Wall w = walllist.get(wi);
            if (w.visible)
               w.Process(this, c);
         }
         ArrayList<Bumper> bumperlist = Table.bumpers;
         int bc = bumperlist.size();
         for (int bi = 0; bi < bc; bi++) {
            Bumper b = bumperlist.get(bi);
            b.Process(this, c);
         }
         ArrayList<Kicker> kickerlist = Table.kickers;
         int kc = kickerlist.size();
         for (int ki = 0; ki < kc; ki++) {
            Kicker k = kickerlist.get(ki);
            k.Process(this, c);
         }
         ArrayList<Trigger> triggerlist = Table.triggers;
         int tc = triggerlist.size();
         for (int ti = 0; ti < tc; ti++) {
            Trigger t = triggerlist.get(ti);
            t.Process(this, c);
         }
      } else {
         this.wait--;
         if (this.wait <= 0) {
            switch (this.waitflag) {
               case 1:
                  this.enabled = false;
                  break;
            }
         }
      }
   }

   /**
    * Setting q as well as p makes the next sweep start at the new spot rather than from the old
    * one.
    */
   public void StopAtXY(float ax, float ay) {
      this.p.x = ax;
      this.p.y = ay;
      this.q.x = ax;
      this.q.y = ay;
      this.v.x = 0.0f;
      this.v.y = 0.0f;
   }

   // make the velocity no faster than max
   public void bind() {
      if (this.v.length() > Table.maxspeed) {
         this.v.normalize();
         this.v.scale(Table.maxspeed);
      }
   }

   @Override
   public void draw(Canvas c) {
      // image.x and image.y give the point in the bitmap that is drawn at p.
      if (this.image != null) {
         c.drawBitmap(this.image.image, this.p.x - this.image.x,
               this.p.y - this.image.y, null);
      }
   }
}
