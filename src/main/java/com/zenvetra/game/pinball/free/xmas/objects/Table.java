package com.zenvetra.game.pinball.free.xmas.objects;

import android.graphics.Canvas;

import com.zenvetra.game.pinball.free.xmas.managers.ScriptManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The table being played: what its file holds, the state of the game and one step of play.
 *
 * A table file holds a header (gravity x and y, maximum speed, ball radius, the ball image's ref
 * and the balls per game), then objects, each a type tag and what that class's constructor reads,
 * tag 0 ending them, then the scripts that ScriptManager reads.
 */
public final class Table {
   public static final int T_END = 0, T_IMAGE = 1, T_WALL = 2, T_FLIPPER = 3, T_BUMPER = 4,
         T_GATE = 5, T_KICKER = 6, T_LIGHT = 7, T_PLUNGER = 8, T_TRIGGER = 9, T_DISPLAY = 10;
   /** Full-strength bumper bounces, each within TILT_GAP steps of the last, that tilt the table. */
   public static final int TILT_BOUNCES = 12, TILT_GAP = 8;

   /** Controls as the touch managers set them: left flipper, right flipper, plunger. */
   public static boolean[] keyb = new boolean[3];
   public static boolean upLeft, upRight;
   /** Set once the last ball is lost. */
   public static boolean loose;
   /** Set when a ball is trapped between bumpers; they then push it gently until the next ball. */
   public static boolean tilt;

   public static float gravityx, gravityy, maxspeed;
   public static int ballradius;
   public static Image imgBall;

   public static ArrayList<Ball> balls = new ArrayList<Ball>();
   public static ArrayList<Gate> gates = new ArrayList<Gate>();
   public static ArrayList<Wall> walls = new ArrayList<Wall>();
   public static ArrayList<Bumper> bumpers = new ArrayList<Bumper>();
   public static ArrayList<Kicker> kickers = new ArrayList<Kicker>();
   public static ArrayList<Trigger> triggers = new ArrayList<Trigger>();
   private static ArrayList<PinballObject> objects = new ArrayList<PinballObject>();
   /** Every object and image of the table by its crc. */
   public static HashMap<Integer, PinballObject> omap = new HashMap<Integer, PinballObject>();

   public static int score, bonus, factor, ball;
   /** The numbers that Display draws: eight characters each, '\0' for a blank slot. */
   public static char[] bffscore = new char[8], bffbonus = new char[8], bfffactor = new char[8],
         bffball = new char[8];

   private static Plunger plunger;
   private static int ballsPerGame, steps, lastBounce, bounces;

   private Table() { }

   public static void load(InputStream is) throws IOException {
      DataInputStream in = new DataInputStream(is);
      keyb = new boolean[3];
      upLeft = upRight = loose = tilt = false;
      balls.clear(); gates.clear(); walls.clear(); bumpers.clear(); kickers.clear();
      triggers.clear(); objects.clear(); omap.clear();
      plunger = null;
      score = bonus = steps = bounces = lastBounce = 0;
      factor = ball = 1;

      gravityx = in.readFloat();
      gravityy = in.readFloat();
      maxspeed = in.readFloat();
      ballradius = in.readShort();
      int ballRef = in.readInt();
      ballsPerGame = in.readByte();

      for (int tag = in.readByte(); tag != T_END; tag = in.readByte()) {
         PinballObject o;
         switch (tag) {
            case T_IMAGE: o = new Image(in); break;
            case T_WALL: o = add(walls, new Wall(in)); break;
            case T_FLIPPER: o = new Flipper(in); break;
            case T_BUMPER: o = add(bumpers, new Bumper(in)); break;
            case T_GATE: o = add(gates, new Gate(in)); break;
            case T_KICKER: o = add(kickers, new Kicker(in)); break;
            case T_LIGHT: o = new Light(in); break;
            case T_PLUNGER: o = new Plunger(in); break;
            case T_TRIGGER: o = add(triggers, new Trigger(in)); break;
            case T_DISPLAY: o = new Display(in); break;
            default: throw new IOException("Unknown object type " + tag);
         }
         if (plunger == null && o instanceof Plunger) plunger = (Plunger) o;
         objects.add(o);
         omap.put(o.crc, o);
      }
      ScriptManager.load(in);

      imgBall = (Image) omap.get(ballRef);
      for (PinballObject o : objects) o.update();
      balls.add(plunger.newBall());
      updateDisplays();
   }

   private static <T extends PinballObject> T add(ArrayList<T> list, T o) {
      list.add(o);
      return o;
   }

   /** One step of play. */
   public static void cycle() {
      steps++;
      upLeft = keyb[0];
      upRight = keyb[1];
      for (int i = 0; i < balls.size(); i++) balls.get(i).cycle();
      for (int i = 0, n = objects.size(); i < n; i++) objects.get(i).cycle();

      for (int i = balls.size() - 1; i >= 0; i--) {
         if (!balls.get(i).enabled) balls.remove(i);
      }
      if (balls.isEmpty() && !loose) {
         // The bonus counts factor times when the ball is lost.
         score += bonus * factor;
         bonus = 0;
         factor = 1;
         if (ball < ballsPerGame) {
            ball++;
            tilt = false;
            balls.add(plunger.newBall());
         } else {
            loose = true;
         }
      }
      updateDisplays();
   }

   /** Called on each full-strength bumper bounce: a quick run of them means a trapped ball. */
   public static void checkTilt() {
      bounces = steps - lastBounce <= TILT_GAP ? bounces + 1 : 1;
      lastBounce = steps;
      if (bounces >= TILT_BOUNCES) tilt = true;
   }

   public static void draw(Canvas c) {
      for (int i = 0, n = objects.size(); i < n; i++) objects.get(i).draw(c);
      for (int i = 0, n = balls.size(); i < n; i++) balls.get(i).draw(c);
   }

   private static void updateDisplays() {
      digits(bffscore, score);
      digits(bffbonus, bonus);
      digits(bfffactor, factor);
      digits(bffball, ball);
   }

   private static void digits(char[] bff, int value) {
      for (int i = bff.length - 1; i >= 0; i--) {
         bff[i] = (value > 0 || i == bff.length - 1) ? (char) ('0' + value % 10) : '\0';
         value /= 10;
      }
   }
}
