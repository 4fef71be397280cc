package com.bravaren.template;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fentezo.library.Fentezo;
import com.flurry.android.FlurryAgent;

/**
 * Every screen extending this reports session start and stop to Fentezo and Flurry.
 */
public class BaseActivity extends Activity
{
	@Override
	protected void onStart() {
		super.onStart();
		// Passing true skips the install check while the promo list is still loading.
		TemplateApplication.getInstance().updateSelfPromoApps(true);
		
		// Fentezo
        Fentezo.getInstance().sessionEvent();
        
        // Flurry
		FlurryAgent.onStartSession(this, TemplateApplication.getInstance().getFlurryKey());
        
        // в полной версии убираем рекламный баннер
        View v = findViewById(R.id.adview);
        // In the full version the view with id adview is detached from its parent; screens without
        // one are left alone.
        if (v != null && TemplateApplication.getInstance().isFullVersion() && v.getParent() instanceof ViewGroup) {
        	ViewGroup vg = (ViewGroup) v.getParent();
        	vg.removeView(v);
        }
                
	}
	
	@Override
	protected void onStop() {
		// sessionEvent runs here too, so it fires on both start and stop.
		super.onStop();
		
		// Fentezo
        Fentezo.getInstance().sessionEvent();
        
        // Flurry
		FlurryAgent.onEndSession(this);
	}
}
