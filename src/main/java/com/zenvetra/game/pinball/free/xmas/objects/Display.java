/*
 * Digit readout drawn on its own bitmap. Each draw picks Table's score, bonus, factor or ball
 * character buffer by the display code and clears the bitmap by copying a zero-filled byte buffer
 * into it. It then blits eight digit glyphs from a ten-glyph strip image and draws the result at
 * (x, y). update must run first, because it resolves the strip and sets the glyph size; draw shows
 * nothing while the image is null.
 */
package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zenvetra.game.pinball.free.xmas.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class Display extends PinballObject {
   private int x, y, width, height;
   private int imageRef;
   private Image img;
   private int display;
   private Bitmap disp;
   private Canvas cnv;
   private Rect rsrc;
   private Rect rdst;
   private int charW, charH;
   private byte[] bff;
   private ByteBuffer bf;
   /**
    * copyPixelsFromBuffer moves the buffer position, so the buffer is rewound on SDK 11 and later
    * to let the same zeroed buffer clear the bitmap on every draw.
    */
   private boolean mustRewind = Utils.getAndroidSDKVersion()>=11;
   private boolean mustOversize = Utils.getAndroidSDKVersion()>=13;
   

   public Display(DataInputStream in) throws IOException {
      super(in);
      this.x = in.readShort();
      this.y = in.readShort();
      this.width = in.readShort();
      this.height = in.readShort();
      this.display = in.readUnsignedByte();
      this.imageRef = in.readInt();

      this.charW = 12;
      this.charH = 20;
      // The buffer size matches the bitmap: 4 bytes per pixel for ARGB_8888, 2 for ARGB_4444.
      if(mustOversize){
       bff = new byte[width * height * 4];
       bf=ByteBuffer.wrap(bff);
       disp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      }else{
       bff = new byte[width * height * 2];
       bf=ByteBuffer.wrap(bff);   
       disp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
      }
       if(mustRewind)bf.rewind();
       disp.copyPixelsFromBuffer(bf);
       cnv = new Canvas(disp);
       rsrc = new Rect();
       rdst = new Rect();
   }


   @Override
   public void draw(Canvas c) {
      if (this.visible && this.img != null) {
         char[] txt = null;
         switch (this.display) {
            case 0:
               txt = Table.bffscore;
               break;
            case 1:
               txt = Table.bffbonus;
               break;
            case 2:
               txt = Table.bfffactor;
               break;
            case 3:
               txt = Table.bffball;
               break;
            default:
               break;
         }

         if(mustRewind)bf.rewind();
         disp.copyPixelsFromBuffer(bf);
         if (txt != null) {
            int cp;
            char cn;
            int ncs = 8;
            // cx starts one glyph left of the first slot because the loop advances it before
            // drawing, so the eight digits end flush right: with width 100 and charW 12 they land
            // at x = 4, 16, ..., 88.
            int cx = width - this.charW * 9;

            for (cp = 0; cp < ncs; cp++) {
               cn = txt[cp];
               cx += this.charW;
               // A zero character leaves a blank slot; subtracting 48 maps '0' to '9' onto glyphs
               // 0 to 9, so '7' copies source x 84 to 96 when charW is 12.
               if (cn > '\0') {
                  cn -= 48;
                  this.rsrc.set(this.charW * cn, 0, this.charW * cn + this.charW, this.charH);
                  this.rdst.set(cx, 0, this.charW + cx, this.charH);
                  cnv.drawBitmap(img.image, rsrc, rdst, null);
               }
            }

         }

         c.drawBitmap(disp, x, y, null);
      }
   }

   @Override
   public void update() {
      this.img = (Image) Table.omap.get(this.imageRef);
      if (img != null) {
         // The strip holds ten glyphs side by side, one per digit.
         this.charW = img.image.getWidth() / 10;
         this.charH = img.image.getHeight();
      }
   }
}
