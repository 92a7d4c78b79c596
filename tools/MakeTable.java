/*
 * Writes the shipped table, src/main/assets/tables/Xmas.tbl, in the format that objects.Table
 * reads, with its placeholder art (one plain shape each; the digit strip in the machine's
 * monospaced font) inside it, and the placeholder sounds and drawables under src/main/res.
 * Run from the project's root: java tools/MakeTable.java
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class MakeTable {
    // object tags and script operations, as objects.Table and managers.ScriptManager define them
    static final int T_IMAGE = 1, T_WALL = 2, T_FLIPPER = 3, T_BUMPER = 4, T_GATE = 5, T_KICKER = 6,
            T_LIGHT = 7, T_PLUNGER = 8, T_TRIGGER = 9, T_DISPLAY = 10;
    static final int OP_SCORE = 1, OP_BONUS = 2, OP_FACTOR = 3, OP_SHOW = 4, OP_FLASH = 5,
            OP_SET = 6, OP_SOUND = 7, OP_BALL = 8, OP_IFVISIBLE = 9, OP_HIDE = 10, OP_MOVEBY = 11;
    static final int PRP_VISIBLE = 2058414169;

    // images
    static final int IMG_BALL = 1001, IMG_BUMPER_ON = 1002, IMG_BUMPER_OFF = 1003, IMG_FLIPPER = 1004,
            IMG_PLUNGER = 1005, IMG_LIGHT_ON = 1006, IMG_LIGHT_OFF = 1007, IMG_KICKER = 1008, IMG_DIGITS = 1009;
    // objects
    static final int WALL = 2001, FLIPPER_L = 2002, FLIPPER_R = 2003, PLUNGER = 2004, GATE = 2005,
            BUMPER1 = 2006, BUMPER2 = 2007, BUMPER3 = 2008, KICKER = 2009, LIGHT1 = 2010, LIGHT2 = 2011,
            LIGHT3 = 2012, LIGHT_FACTOR = 2013, LIGHT_KICKER = 2014, TRIGGER1 = 2015, TRIGGER2 = 2016,
            TRIGGER3 = 2017, DISPLAY_SCORE = 2018, DISPLAY_BONUS = 2019, DISPLAY_FACTOR = 2020,
            DISPLAY_BALL = 2021, RAMP = 2022, RAMP_GATE = 2023, TRIGGER_RAMP = 2024, LIGHT_RAMP = 2025;
    // events
    static final int EV_SLINGSHOT = 1, EV_BUMPER = 2, EV_KICKER = 3, EV_TRIGGER1 = 4, EV_RAMP_TOP = 8;
    // sounds: snd_<id> in res/raw
    static final int SND_CLICK = 1871674018, SND_FLIPPER = 101, SND_PLUNGER = 102, SND_BUMPER = 103,
            SND_KICKER = 104, SND_SLINGSHOT = 105, SND_TRIGGER = 106;

    static DataOutputStream out;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);

        // header: gravity, maximum speed, ball radius, ball image, balls per game
        out.writeFloat(0f);
        out.writeFloat(0.12f);
        out.writeFloat(14f);
        out.writeShort(7);
        out.writeInt(IMG_BALL);
        out.writeByte(3);

        image(IMG_BALL, 7, 7, circle(14, new Color(0xb0b0b8)));
        image(IMG_BUMPER_ON, 16, 16, circle(32, new Color(0xff4040)));
        image(IMG_BUMPER_OFF, 16, 16, circle(32, new Color(0x902020)));
        image(IMG_FLIPPER, 6, 6, bar(50, 12, new Color(0x2060c0)));
        image(IMG_PLUNGER, 5, -7, bar(10, 30, new Color(0x606060)));
        image(IMG_LIGHT_ON, 6, 6, circle(12, new Color(0xffe020)));
        image(IMG_LIGHT_OFF, 6, 6, circle(12, new Color(0x605010)));
        image(IMG_KICKER, 12, 12, circle(24, new Color(0x203020)));
        image(IMG_DIGITS, 0, 0, digits());

        // Outer wall: left inlane slope, left wall, the top-left slingshot, top, top-right corner,
        // the launch lane, the separator, the right inlane slope, and the drain below the screen.
        int[][] outer = {{95, 424}, {10, 364}, {10, 40}, {40, 10}, {260, 10}, {310, 60}, {310, 447},
                {285, 447}, {285, 130}, {283, 130}, {283, 364}, {198, 424}, {198, 700}, {95, 700}};
        tag(T_WALL, WALL);
        out.writeInt(1);
        out.writeShort(0);
        polygon(outer, 2);

        // The ramp: a short thin U open at the bottom, on layer 1 for the ball that its gate lifts
        // and on layer 0 for the ball that passes by. The gate across its mouth lifts a ball going
        // in and lets a ball coming back down out onto layer 0; a trigger on layer 1 lies where a
        // ball that a flipper sends in gets to. Its roof is peaked, so that nothing rests on it.
        int[][] ramp = {{225, 330}, {225, 290}, {265, 290}, {265, 330}, {267, 330}, {267, 288}, {245, 270},
                {223, 288}, {223, 330}};
        for (int layer = 0; layer < 2; layer++) {
            tag(T_WALL, RAMP + 100 * layer);
            out.writeInt(1);
            out.writeShort(layer);
            polygon(ramp, -1);
        }
        gate(RAMP_GATE, 265, 330, 225, 330, 1, 0);
        trigger(TRIGGER_RAMP, 245, 315, 1, EV_RAMP_TOP);
        light(LIGHT_RAMP, 245, 345);

        flipper(FLIPPER_L, 98, 421, 30, -60);
        flipper(FLIPPER_R, 195, 421, 150, 60);

        tag(T_PLUNGER, PLUNGER);
        out.writeShort(297);
        out.writeShort(440);
        out.writeByte(30);
        out.writeByte(16);
        out.writeFloat(1f);
        out.writeShort(30);
        out.writeInt(IMG_PLUNGER);
        out.writeInt(SND_PLUNGER);

        // One-way gate over the launch lane's exit: balls leave the lane, none fall back in. It
        // slopes down to the separator's top, so a ball that falls back on it rolls off into play.
        gate(GATE, 283, 130, 310, 110, 0, 0);

        bumper(BUMPER1, 110, 150);
        bumper(BUMPER2, 180, 150);
        bumper(BUMPER3, 145, 215);

        tag(T_KICKER, KICKER);
        out.writeShort(40);
        out.writeShort(130);
        out.writeByte(10);
        out.writeInt(1);
        out.writeShort(0);
        out.writeInt(IMG_KICKER);
        out.writeInt(EV_KICKER);

        int[] lights = {LIGHT1, LIGHT2, LIGHT3};
        int[] triggers = {TRIGGER1, TRIGGER2, TRIGGER3};
        for (int i = 0; i < 3; i++) {
            light(lights[i], 110 + 35 * i, 104);
            trigger(triggers[i], 110 + 35 * i, 104, 0, EV_TRIGGER1 + i);
        }
        light(LIGHT_FACTOR, 145, 300);
        light(LIGHT_KICKER, 40, 108);

        display(DISPLAY_SCORE, 5, 430, 0);
        display(DISPLAY_BONUS, 5, 455, 1);
        display(DISPLAY_FACTOR, 195, 430, 2);
        display(DISPLAY_BALL, 195, 455, 3);
        out.writeByte(0);

        List<int[]> scripts = new ArrayList<>();
        scripts.add(new int[] {EV_SLINGSHOT, OP_SCORE, 10, OP_SOUND, SND_SLINGSHOT});
        scripts.add(new int[] {EV_BUMPER, OP_SCORE, 100, OP_BONUS, 10, OP_SOUND, SND_BUMPER});
        // the kicker holds the ball while its light flashes, then kicks it over the triggers; with
        // the ramp's light lit, it also puts out that light and the centre bumper back
        scripts.add(new int[] {EV_KICKER, OP_SCORE, 500, OP_SOUND, SND_KICKER,
                OP_FLASH, LIGHT_KICKER, 45, 5, OP_BALL, 9, -3, 45,
                OP_IFVISIBLE, LIGHT_RAMP, OP_HIDE, LIGHT_RAMP, OP_MOVEBY, BUMPER3, 0, -40, OP_SHOW, TRIGGER_RAMP});
        // the ramp's trigger lights its light and drops the centre bumper toward the flippers,
        // once until the kicker puts them back
        scripts.add(new int[] {EV_RAMP_TOP, OP_SCORE, 500, OP_SHOW, LIGHT_RAMP, OP_HIDE, TRIGGER_RAMP,
                OP_MOVEBY, BUMPER3, 0, 40});
        // each trigger lights its light; with all three lit, the factor rises and they go out
        for (int i = 0; i < 3; i++) {
            scripts.add(new int[] {EV_TRIGGER1 + i, OP_SHOW, lights[i], OP_SCORE, 50, OP_SOUND, SND_TRIGGER,
                    OP_IFVISIBLE, LIGHT1, OP_IFVISIBLE, LIGHT2, OP_IFVISIBLE, LIGHT3,
                    OP_FACTOR, 1, OP_FLASH, LIGHT_FACTOR, 60, 6,
                    OP_SET, LIGHT1, PRP_VISIBLE, 0, OP_SET, LIGHT2, PRP_VISIBLE, 0, OP_SET, LIGHT3, PRP_VISIBLE, 0});
        }
        out.writeShort(scripts.size());
        for (int[] s : scripts) {
            out.writeInt(s[0]);
            out.writeShort(s.length - 1);
            for (int i = 1; i < s.length; i++) out.writeInt(s[i]);
        }
        write("src/main/assets/tables/Xmas.tbl", bytes.toByteArray());

        int[][] sounds = {{SND_CLICK, 1200}, {SND_FLIPPER, 300}, {SND_PLUNGER, 150}, {SND_BUMPER, 660},
                {SND_KICKER, 440}, {SND_SLINGSHOT, 880}, {SND_TRIGGER, 990}};
        for (int[] s : sounds) beep("src/main/res/raw/snd_" + s[0] + ".wav", s[1]);
        ImageIO.write(circle(32, new Color(0x30a030)), "png", new File("src/main/res/drawable/mmusiaicon.png"));
        ImageIO.write(bar(320, 50, new Color(0xc03030)), "png", new File("src/main/res/drawable/autopromo_banner.png"));
    }

    static void tag(int tag, int crc) throws IOException {
        out.writeByte(tag);
        out.writeInt(crc);
    }

    /** Points of a wall; edge k bounces the ball harder and runs the slingshot's script. */
    static void polygon(int[][] points, int k) throws IOException {
        out.writeShort(points.length);
        for (int i = 0; i < points.length; i++) {
            int[] a = points[i], b = points[(i + 1) % points.length];
            out.writeShort(a[0]);
            out.writeShort(a[1]);
            out.writeShort((a[0] + b[0]) / 2);
            out.writeShort((a[1] + b[1]) / 2);
            float dx = b[0] - a[0], dy = b[1] - a[1], l = (float) Math.sqrt(dx * dx + dy * dy);
            out.writeFloat(dy / l);
            out.writeFloat(-dx / l);
            out.writeFloat(i == k ? 1.3f : 0.5f);
            out.writeInt(i == k ? EV_SLINGSHOT : 0);
        }
    }

    /**
     * A gate from p1 to p2. A ball coming from the side that its normal (dy, -dx) points to is
     * blocked, or with an uplayer, lifted to that layer as it crosses and let down as it comes back.
     */
    static void gate(int crc, int x1, int y1, int x2, int y2, int uplayer, int event) throws IOException {
        tag(T_GATE, crc);
        out.writeShort(x1);
        out.writeShort(y1);
        out.writeShort(x2);
        out.writeShort(y2);
        out.writeByte(0);
        out.writeInt(1);
        out.writeShort(uplayer);
        out.writeInt(event);
    }

    static void trigger(int crc, int x, int y, int layer, int event) throws IOException {
        tag(T_TRIGGER, crc);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(10);
        out.writeInt(1);
        out.writeShort(layer);
        out.writeInt(event);
    }

    static void image(int crc, int x, int y, BufferedImage img) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        tag(T_IMAGE, crc);
        out.writeShort(x);
        out.writeShort(y);
        out.writeInt(png.size());
        out.write(png.toByteArray());
    }

    static void flipper(int crc, int x, int y, int angle, int delta) throws IOException {
        tag(T_FLIPPER, crc);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(44);
        out.writeShort(angle);
        out.writeShort(delta);
        out.writeFloat(18f);
        out.writeShort(20);
        out.writeInt(IMG_FLIPPER);
        out.writeInt(SND_FLIPPER);
    }

    static void bumper(int crc, int x, int y) throws IOException {
        tag(T_BUMPER, crc);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(16);
        out.writeFloat(7f);
        out.writeInt(1);
        out.writeShort(0);
        out.writeInt(IMG_BUMPER_ON);
        out.writeInt(IMG_BUMPER_OFF);
        out.writeInt(EV_BUMPER);
    }

    static void light(int crc, int x, int y) throws IOException {
        tag(T_LIGHT, crc);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeInt(IMG_LIGHT_ON);
        out.writeInt(IMG_LIGHT_OFF);
    }

    static void display(int crc, int x, int y, int which) throws IOException {
        tag(T_DISPLAY, crc);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(90);
        out.writeShort(16);
        out.writeByte(which);
        out.writeInt(IMG_DIGITS);
    }

    static Graphics2D paint(BufferedImage img, Color c) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(c);
        return g;
    }

    static BufferedImage circle(int d, Color c) {
        BufferedImage img = new BufferedImage(d, d, BufferedImage.TYPE_INT_ARGB);
        paint(img, c).fillOval(0, 0, d, d);
        return img;
    }

    static BufferedImage bar(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        paint(img, c).fillRoundRect(0, 0, w, h, Math.min(w, h), Math.min(w, h));
        return img;
    }

    /** Ten 10 by 16 cells showing 0 to 9, light on dark. */
    static BufferedImage digits() {
        BufferedImage img = new BufferedImage(100, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(img, new Color(0x101018));
        g.fillRect(0, 0, 100, 16);
        g.setColor(new Color(0xffd040));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 15));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < 10; i++) {
            String s = String.valueOf(i);
            g.drawString(s, i * 10 + (10 - g.getFontMetrics().stringWidth(s)) / 2, 13);
        }
        return img;
    }

    /** A 80 ms tone at the given pitch, 8 kHz mono. */
    static void beep(String path, int hz) throws IOException {
        byte[] pcm = new byte[640 * 2];
        for (int i = 0; i < 640; i++) {
            short v = (short) (Math.sin(2 * Math.PI * hz * i / 8000) * 8000 * (640 - i) / 640);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        AudioFormat f = new AudioFormat(8000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), f, 640),
                AudioFileFormat.Type.WAVE, new File(path));
    }

    static void write(String path, byte[] data) throws IOException {
        try (FileOutputStream f = new FileOutputStream(path)) {
            f.write(data);
        }
    }
}
