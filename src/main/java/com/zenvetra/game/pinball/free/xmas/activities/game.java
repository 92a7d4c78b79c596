/*
 * Game screen: loads the chosen table, steps it every STEP_MS while resumed and draws it scaled
 * to its view. Touches go to the TouchManager; once the game is lost, a touch brings the game-over
 * dialog, which sends the score and then shows the table's scores.
 */
package com.zenvetra.game.pinball.free.xmas.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenvetra.game.pinball.free.xmas.R;
import com.zenvetra.game.pinball.free.xmas.TouchManager;
import com.zenvetra.game.pinball.free.xmas.adview.AdView_Base;
import com.zenvetra.game.pinball.free.xmas.classes.HighScore;
import com.zenvetra.game.pinball.free.xmas.objects.Table;

import java.io.IOException;
import java.util.ArrayList;

public final class game extends BaseActivity {
	/** Folder of the table files in assets. */
	public static final String TABLES = "tables";
	/** Intent extra: name of the table to play. */
	public static final String EXTRA_TABLE = "table";
	/** Time between two steps of play. */
	public static final int STEP_MS = 16;
	/** Time given to the score to reach the server before the lists are asked for. */
	public static final int SCORES_DELAY_MS = 1000;
	private static final int BACKGROUND = 0xffdde8f0;

	private final Handler mHandler = new Handler();
	private TableView mView;
	private AdView_Base mAdView;
	private TouchManager mTouch;
	private String mTable;
	private long mStart;
	private AlertDialog mDialog;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			Table.cycle();
			mView.invalidate();
			mHandler.postDelayed(this, STEP_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTable = getIntent().getStringExtra(EXTRA_TABLE);
		try {
			Table.load(getAssets().open(TABLES + "/" + mTable + ".tbl"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		mStart = SystemClock.elapsedRealtime();
		mTouch = TouchManager.getTouchManager(this);
		setContentView(R.layout.frm_game);
		mView = findViewById(R.id.table);
		mAdView = findViewById(121978);
	}

	@Override
	public boolean isInGame() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) mAdView.onResume();
		mHandler.removeCallbacks(mStep);
		mHandler.post(mStep);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAdView != null) mAdView.onPause();
		mHandler.removeCallbacks(mStep);
	}

	/** Game-over dialog: the final score and the player's name; Send posts them, Close ends the game. */
	public void fnDialogSendScore() {
		if (mDialog != null) return;
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		final EditText name = new EditText(this);
		name.setHint(R.string.gameName);
		name.setSingleLine();
		name.setText(pref.getString("playername", ""));
		mDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.gameOver)
			.setMessage(getString(R.string.gameScore, Table.score))
			.setView(name)
			.setPositiveButton(R.string.gameSend, null)
			.setNegativeButton(R.string.cmnClose, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setCancelable(false)
			.show();
		// Set here rather than in the builder, so that an empty name keeps the dialog open.
		mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String player = name.getText().toString().trim();
				if (player.length() == 0) {
					name.setError(getString(R.string.gameNoName));
					return;
				}
				pref.edit().putString("playername", player).commit();
				HighScore.Helper.addHighScore(game.this, player, mTable, Table.score);
				HighScore.Helper.addInfo(game.this, player, mTable, Table.score, mStart);
				mDialog.dismiss();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fetchScores();
					}
				}, SCORES_DELAY_MS);
			}
		});
	}

	/** Fetches the table's scores and the player's places off the main thread, then shows them. */
	private void fetchScores() {
		new Thread() { public void run() {
			final ArrayList<HighScore> best = HighScore.Helper.getListByTable(game.this, mTable);
			final ArrayList<HighScore> mine = HighScore.Helper.getListByTableAndDeviceID(game.this, mTable);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					StringBuilder s = new StringBuilder(getString(R.string.scoresTable));
					lines(s, best);
					s.append("\n\n").append(getString(R.string.scoresMine));
					lines(s, mine);
					new AlertDialog.Builder(game.this)
						.setTitle(mTable)
						.setMessage(s)
						.setPositiveButton(R.string.cmnClose, null)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						})
						.show();
				}
			});
		}}.start();
	}

	private static void lines(StringBuilder s, ArrayList<HighScore> list) {
		for (HighScore h : list) {
			s.append('\n').append(h.pos).append(". ").append(h.name).append("  ").append(h.score);
		}
	}

	/** Shows the table, scaled to the view, and hands its touches to the game's TouchManager. */
	public static final class TableView extends View {

		public TableView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			((game) getContext()).mTouch.setViewSize(w, h);
		}

		@SuppressWarnings("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			((game) getContext()).mTouch.onTouch(event);
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(BACKGROUND);
			canvas.save();
			canvas.scale(getWidth() / 320f, getHeight() / 480f);
			Table.draw(canvas);
			canvas.restore();
		}
	}
}
