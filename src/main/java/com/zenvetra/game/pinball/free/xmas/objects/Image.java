package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Table image: a bitmap and its anchor x, y, the point that is placed on an object's position.
 * It is kept in Table.omap under its crc, where objects find it by reference in update().
 */
public final class Image extends PinballObject {
   public Bitmap image;
   public int x, y;

   public Image(DataInputStream in) throws IOException {
      super(in);
      this.x = in.readShort();
      this.y = in.readShort();
      byte[] data = new byte[in.readInt()];
      in.readFully(data);
      this.image = BitmapFactory.decodeByteArray(data, 0, data.length);
   }
}
