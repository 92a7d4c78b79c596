/*
 * Main menu screen. onCreate initialises the MMUSIA library, the rate prompt counters and
 * analytics, shows the menu layout, wires four buttons to this activity and may show the
 * what's-new dialog. The ad view placed by AdView_Chooser is looked up once and then driven by
 * this activity's pause and resume. onDestroy clears the cache and stops analytics. Button clicks
 * play a sound, log an analytics event and open the chosen screen or dialog.
 */
package com.zenvetra.game.pinball.free.xmas.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.magmamobile.mmusia.MMUSIA;
import com.zenvetra.game.pinball.free.xmas.AskForRateManager;
import com.zenvetra.game.pinball.free.xmas.R;
import com.zenvetra.game.pinball.free.xmas.adview.AdView_Base;
import com.zenvetra.game.pinball.free.xmas.classes.Common;
import com.zenvetra.game.pinball.free.xmas.controls.HelpDialog;
import com.zenvetra.game.pinball.free.xmas.controls.WhatsNewDialog;
import com.zenvetra.game.pinball.free.xmas.managers.DataManager;
import com.zenvetra.game.pinball.free.xmas.managers.GoogleAnalytics;

public final class menu extends BaseActivity implements OnClickListener {

    private AdView_Base mAdView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new MMUSIA().Init(this, getString(R.string.res_mmusia),"-PinballXmas");
        // Hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        AskForRateManager.start(this);
        AskForRateManager.increment(this);
        
        // Display
        setContentView(R.layout.frm_menu);
        // Id given to the ad view by AdView_Chooser
        mAdView = findViewById(121978);
        // The listeners are attached only after setContentView, since findViewById returns null
        // before the layout is inflated.
        findViewById(R.id.btnNew).setOnClickListener(this);
        findViewById(R.id.btnHelp).setOnClickListener(this);
        findViewById(R.id.btnOptions).setOnClickListener(this);
        findViewById(R.id.btnOtherApps).setOnClickListener(this);
        
        GoogleAnalytics.start(this,"/Pinball-");
        
        // What's New dialog
        WhatsNewDialog dialog = new WhatsNewDialog(this);
        dialog.show(false);
    } // End onCreate
    
    @Override
    protected void onPause() {
        super.onPause();
        // The ad view is absent when the layout holds no view with that id, so both lifecycle
        // forwards check for null.
        if (mAdView != null) mAdView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
          // Item ids, not insertion order, identify the choices: 1 opens MMUSIA, 0 finishes the
          // activity and 2 shows the privacy policy, matching onOptionsItemSelected.
          menu.add(0, 1, 0, R.string.res_mmusia_menu).setIcon(R.drawable.mmusiaicon);
          menu.add(0, 0, 0, R.string.cmnExit).setIcon(android.R.drawable.ic_menu_revert);
          menu.add(0, 2, 0, R.string.res_privacypolicy).setIcon(android.R.drawable.ic_menu_info_details);
          return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()) {
              case 0:
                  finish();
                  break;
              case 1:
                  MMUSIA.launch(menu.this,0);
                  break;
              case 2:
                  Common.showPrivacyPolicy(this);
                  break;
          }
          // Every item, including unknown ids, is reported as handled.
          return true;
    }
    
    @Override
    protected void onDestroy() {
        // Cleanup runs before the superclass call, while the activity is still a usable context.
        Common.deleteCache(this);
        GoogleAnalytics.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Switch depending on view
        switch(v.getId()) {
            // Each branch repeats the same pattern: click sound, analytics label, then the action.
            // A click from any other view does nothing.
            case R.id.btnNew:
                // New
                DataManager.playSound(1871674018);
                GoogleAnalytics.trackAndDispatch("Select");
                startActivity(new Intent(this, select.class));
                break;
            case R.id.btnOptions:
                // Options
                DataManager.playSound(1871674018);
                GoogleAnalytics.trackAndDispatch("Options");
                startActivity(new Intent(this, options.class));
                break;
            case R.id.btnHelp:
                // Help
                DataManager.playSound(1871674018);
                GoogleAnalytics.trackAndDispatch("Help");
                // The help dialog is shown over this menu without starting a new activity.
                final HelpDialog d = new HelpDialog(this);
                d.show();
                break;
            case R.id.btnOtherApps:
                // Other
                DataManager.playSound(1871674018);
                GoogleAnalytics.trackAndDispatch("Other");
                Common.showMoreGames(this);
                break;
        }
        
    } // End onClick

} // End menu
