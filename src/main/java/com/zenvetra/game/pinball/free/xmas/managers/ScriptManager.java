package com.zenvetra.game.pinball.free.xmas.managers;

import android.util.SparseArray;

import com.zenvetra.game.pinball.free.xmas.objects.Ball;
import com.zenvetra.game.pinball.free.xmas.objects.PinballObject;
import com.zenvetra.game.pinball.free.xmas.objects.Table;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Runs the table's scripts. The table file ends with the script count, then for each script its
 * event id, its length in ints and those ints: operations, each an opcode and its arguments.
 */
public final class ScriptManager {
	/** score += n */
	public static final int OP_SCORE = 1;
	/** bonus += n */
	public static final int OP_BONUS = 2;
	/** factor += n */
	public static final int OP_FACTOR = 3;
	/** show the object crc */
	public static final int OP_SHOW = 4;
	/** flash the object crc for time steps, changing every tick steps */
	public static final int OP_FLASH = 5;
	/** set the property prp of the object crc to value */
	public static final int OP_SET = 6;
	/** play the sound id */
	public static final int OP_SOUND = 7;
	/** give the ball the velocity vx, vy and hold it for wait steps */
	public static final int OP_BALL = 8;
	/** end the script unless the object crc is visible */
	public static final int OP_IFVISIBLE = 9;
	/** hide the object crc */
	public static final int OP_HIDE = 10;
	/** move the object crc by dx, dy */
	public static final int OP_MOVEBY = 11;

	private static final SparseArray<int[]> scripts = new SparseArray<int[]>();

	private ScriptManager() { }

	public static void load(DataInputStream in) throws IOException {
		scripts.clear();
		for (int i = 0, n = in.readShort(); i < n; i++) {
			int event = in.readInt();
			int[] ops = new int[in.readShort()];
			for (int k = 0; k < ops.length; k++) ops[k] = in.readInt();
			scripts.put(event, ops);
		}
	}

	public static void call(int event, Ball ball) {
		int[] s = scripts.get(event);
		if (s == null) return;
		int i = 0;
		while (i < s.length) {
			switch (s[i]) {
				case OP_SCORE: Table.score += s[i + 1]; i += 2; break;
				case OP_BONUS: Table.bonus += s[i + 1]; i += 2; break;
				case OP_FACTOR: Table.factor += s[i + 1]; i += 2; break;
				case OP_SHOW: object(s[i + 1]).show(); i += 2; break;
				case OP_HIDE: object(s[i + 1]).hide(); i += 2; break;
				case OP_MOVEBY: object(s[i + 1]).moveby(s[i + 2], s[i + 3]); i += 4; break;
				case OP_FLASH: object(s[i + 1]).flash(s[i + 2], s[i + 3]); i += 4; break;
				case OP_SET: object(s[i + 1]).set(s[i + 2], s[i + 3]); i += 4; break;
				case OP_SOUND: DataManager.playSound(s[i + 1]); i += 2; break;
				case OP_BALL:
					ball.v.x = s[i + 1];
					ball.v.y = s[i + 2];
					ball.wait = s[i + 3];
					ball.waitflag = 0;
					i += 4;
					break;
				case OP_IFVISIBLE:
					if (object(s[i + 1]).get(PinballObject.PRP_VISIBLE) == 0) return;
					i += 2;
					break;
				default:
					throw new IllegalStateException("Unknown script operation " + s[i]);
			}
		}
	}

	private static PinballObject object(int crc) {
		return Table.omap.get(crc);
	}
}
