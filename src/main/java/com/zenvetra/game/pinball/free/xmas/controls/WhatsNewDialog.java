package com.zenvetra.game.pinball.free.xmas.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvetra.game.pinball.free.xmas.R;
import com.zenvetra.game.pinball.free.xmas.classes.Common;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the bundled changelog in a dialog when the app version differs from the one saved under
 * "lastversion". Pressing Close saves the current version, so the dialog stays hidden until the
 * version changes again.
 */
public final class WhatsNewDialog implements DialogInterface.OnClickListener {

	private Context mContext;

	public WhatsNewDialog(Context context) {
		mContext = context;
	}

	public void show() {
		show(false);
	}
	public void show(boolean forced) {
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String currver = Common.getAppVersion(mContext);
		String lastver = pref.getString("lastversion", "");

		// Skipped when the versions match or nothing is saved, unless forced. A saved "1.2" with
		// current "1.3" shows the dialog.
		if (currver.equals(lastver) || "".equals(lastver))
			if (!forced) return;

		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		View vw = LayoutInflater.from(mContext).inflate(R.layout.dlg_changelog, null);
		TextView tv = vw.findViewById(android.R.id.text1);
		tv.setText(getText(mContext, R.raw.log));
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setPositiveButton(R.string.cmnClose, this);
		ad.setTitle(R.string.sumWhatsNew);
		// Back cannot dismiss it, so the dialog only closes through Close, which records the
		// version.
		ad.setCancelable(false);
		ad.setView(vw);
		ad.show();
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE: {
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("lastversion", Common.getAppVersion(mContext));
				edit.commit();
			}
			break;
		}
	}
	
	/**
	 * Sizes the buffer from available(), decodes it as UTF-8, and turns any IOException into an
	 * unchecked exception.
	 */
	private static String getText(Context context, int res){
		String text;
		try {
			InputStream is = context.getResources().openRawResource(res);
			int sz = is.available();
			byte[] dt = new byte[sz];
			is.read(dt);
			is.close();
			text = new String(dt, "utf-8");
		} catch (IOException e) {
			throw new RuntimeException();
		}
		return text;
	}
}
