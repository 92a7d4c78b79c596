/*
 * Shows a how-to-play dialog whose help page is picked by the device language. show builds the
 * dialog with only a spinner, starts loading the page, and acts as the WebViewClient. When the
 * page finishes, the spinner is swapped for the WebView and a Close button. Closing dismisses the
 * dialog, and the dismiss callback opens the options screen while DataManager.firsttime is set.
 * The callbacks use the fields show fills in, so show must run first.
 */
package com.zenvetra.game.pinball.free.xmas.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvetra.game.pinball.free.xmas.R;
import com.zenvetra.game.pinball.free.xmas.activities.options;
import com.zenvetra.game.pinball.free.xmas.classes.Common;
import com.zenvetra.game.pinball.free.xmas.managers.DataManager;

public final class HelpDialog extends WebViewClient implements View.OnClickListener,
		DialogInterface.OnDismissListener {
	private static final String HTMLURL = "http://www.help.example/pinball/howtoplay-";
	/**
	 * Codes are matched exactly against Locale.getLanguage, and the page name is the code plus
	 * ".html".
	 */
	private static final String[] LNGS = "fr|en|es|de|pl|nl|zh|ru|ja|it|gr|pt|br|hu|mk|cz|hr".split("\\|");

	private ProgressBar mProgress;
	private Button mButton;
	private WebView mWebview;
	private LinearLayout mLayout;

	private Dialog mDialog;
	private Context mContext;
	private float mDensity;

	public HelpDialog(Activity context) {
		mDensity = Common.getDensity(context);
		mContext = context;
	}
	
	/**
	 * Converts dp to pixels and truncates; at density 2.0, dpi(300) gives 600.
	 */
	private int dpi(float px){
		return (int) (mDensity * px);
	}

	public void show() {
		mDialog = new Dialog(mContext);
		mDialog.setOnDismissListener(this);
		mDialog.setTitle(R.string.sumHowToPlay);

		mLayout = new LinearLayout(mContext);
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(
				dpi(300), dpi(450)));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		mProgress = new ProgressBar(mContext);
		mProgress.setIndeterminate(true);
		mProgress.setPadding(dpi(64), dpi(64), dpi(64), dpi(64));

		mLayout.addView(mProgress);

		mButton = new Button(mContext);
		mButton.setLayoutParams(new LinearLayout.LayoutParams(
				dpi(160), LinearLayout.LayoutParams.WRAP_CONTENT));
		mButton.setText(R.string.cmnClose);
		mButton.setOnClickListener(this);

		mWebview = new WebView(mContext);
		mWebview.setHorizontalScrollBarEnabled(true);
		mWebview.setLayoutParams(new LinearLayout.LayoutParams(
				dpi(300), dpi(350)));
		// The WebView loads while it is still detached; it is only added to the layout in
		// onPageFinished.
		mWebview.loadUrl(getHtmlURL(mContext));
		mWebview.setWebViewClient(this);

		mDialog.setContentView(mLayout);
		mDialog.show();
	}

	/**
	 * A language of "de" gives the base plus "de.html"; an unlisted language such as "sv" falls
	 * back to "en.html".
	 */
	private static String getHtmlURL(Context context) {
		StringBuilder s = new StringBuilder(HTMLURL);
		String ln = context.getResources().getConfiguration().locale.getLanguage();
		for (int i=0,n=LNGS.length; i<n; i++) {
			if (LNGS[i].equals(ln)) {
				s.append(LNGS[i].concat(".html"));
				return(s.toString());
			}
		}
		s.append("en.html");
		return(s.toString());
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Clearing first keeps the WebView and button from being added a second time if the page
		// finishes more than once.
		mLayout.removeAllViews();
		mLayout.addView(mWebview);
		mLayout.addView(mButton);
	}

	@Override
	public void onClick(View view) {
		if (view == mButton) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		if (DataManager.firsttime)
			mContext.startActivity(new Intent(mContext, options.class));
	}
}
