/*
 * Stand-in for the maker's splash library (not available): shows the app's name on a plain
 * screen for SPLASH_MS, then starts the activity given to the constructor and finishes.
 */
package magmamobile.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

public class SplashActivity extends Activity {
	public static final long SPLASH_MS = 1500;

	private final Class<?> next;

	public SplashActivity(Class<?> next) {
		this.next = next;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getApplicationInfo().loadLabel(getPackageManager()));
		title.setTextSize(32);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(0xff802020);
		title.setGravity(Gravity.CENTER);
		setContentView(title);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, next));
				finish();
			}
		}, SPLASH_MS);
	}
}
