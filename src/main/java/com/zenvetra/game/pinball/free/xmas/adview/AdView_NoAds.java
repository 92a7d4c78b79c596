/*
 * Fallback ad view for devices below SDK 9: a centred promotional image that opens a web page when
 * tapped. It makes no ad requests, so the pause, resume and rotate hooks have nothing to do.
 */
package com.zenvetra.game.pinball.free.xmas.adview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvetra.game.pinball.free.xmas.R;

/**
 * Alternative view for older device.
 * The view displays a promotional banner instead of ads.
 */
public final class AdView_NoAds extends AdView_Base {

    public AdView_NoAds(Context context) {
        this(context, null);
    }

    public AdView_NoAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Custom parameters
        setGravity(Gravity.CENTER);

        ImageView im=new ImageView(context);
        im.setImageResource(R.drawable.autopromo_banner);
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Any failure to start a viewer, such as no app able to handle the link, is
                    // swallowed and the tap does nothing.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://promo.example/banner")));
                } catch (Exception e) {
                }

            }

        });
        // The image keeps its natural size, and the gravity set above centres it in the row.
        this.addView(im, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    } // End constructor

    @Override
    public void onResume() {
        // nothing
    }

    @Override
    public void onPause() {
        // nothing
    }

    @Override
    public void rotate() {
        // nothing
    }

} // End AdView_NoAds
