/*
 * Round bumper that repels a ball on its own layer. Process compares the distance between centres
 * with the sum of radii. On a hit it replaces the ball's velocity with the bounce speed pointed
 * away from the centre and puts the ball on the rim. The hit lights the bumper for 20 cycles,
 * which cycle counts down and draw uses to choose between the on and off images that update
 * resolves.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;

import com.zenvetra.game.pinball.free.xmas.managers.ScriptManager;
import com.zenvetra.game.pinball.free.xmas.math.Vec2;

import java.io.DataInputStream;
import java.io.IOException;

public class Bumper extends PinballObject {
   private float bounce;
   private Image imgon, imgoff;
   private int imgonRef, imgoffRef; // on and off images
   private int radius;
   public float px, py;
   private short lite;
   private int OnTouchEvent;
   private int uplayer;
   public int pz;

   /**
    * Fields are read in a fixed order: position, radius, bounce, flag bits (bit 0 is visibility),
    * layer, the two image references and a script event id.
    */
   public Bumper(DataInputStream in) throws IOException {
      super(in);
      this.px = in.readShort();
      this.py = in.readShort();
      this.radius = in.readByte();
      this.bounce = in.readFloat();
      int fb = in.readInt();
      this.visible = (fb & 1) != 0;
      this.uplayer = in.readShort();
      this.imgonRef = in.readInt();
      this.imgoffRef = in.readInt();
      this.OnTouchEvent = in.readInt();

      this.pz = this.uplayer;
   }

   public void Process(Ball b, Vec2 contact) {
      if (this.visible && b.z == pz) {
         float dx = b.p.x - px;
         float dy = b.p.y - py;
         float len = (float) Math.sqrt(dx * dx + dy * dy);
         // Example: bumper at (100,100) with radius 10, ball of r 8 at (110,100): len 10 ≤ 18,
         // direction (1,0), bounce 5 gives v = (5,0) and p = (118,100); a ball exactly on the
         // centre gets a zero direction and stays at rest.
         if (len <= b.r + radius) {
            float dmx, dmy;
            if (len != 0) {
               dmx = dx / len;
               dmy = dy / len;
            } else
               dmx = dmy = 0;
            if (Table.tilt) {
               // While tilted the ball gets the outward direction at speed 1, and checkTilt is not
               // called.
               b.v.x = dmx;
               b.v.y = dmy;
            } else {
               b.v.x = bounce * dmx;
               b.v.y = bounce * dmy;
               Table.checkTilt();
            }
            b.p.x = px + (b.r + radius) * dmx;
            b.p.y = py + (b.r + radius) * dmy;
            // q is set to the new position, so colliders later in this cycle do not sweep across
            // the jump.
            b.q.x = b.p.x;
            b.q.y = b.p.y;
            lite = 20;
            if (OnTouchEvent != 0)
               ScriptManager.call(this.OnTouchEvent, b);
         }

      }

   }

   @Override
   public void draw(Canvas c) {
      if (this.visible) {
         Image m;
         if (this.lite > 0) {
            m = this.imgon;
         } else {
            m = this.imgoff;
         }
         if (m != null) {
            c.drawBitmap(m.image, this.px - m.x, this.py - m.y, null);
         }
      }
   }

   @Override
   public void cycle() {
      if (this.lite > 0)
         this.lite--;
   }

   @Override
   public void update() {
      this.imgon = (Image) Table.omap.get(this.imgonRef);
      this.imgoff = (Image) Table.omap.get(this.imgoffRef);
   }

   @Override
   public void moveby(int dx, int dy) {
      px += dx;
      py += dy;
   }

}
