/*
 * Ad view for layouts that fixes its unit to BANNER. Both inflation constructors set the unit, so
 * it is the same whichever one the layout inflater calls. There is no code-only constructor, so it
 * is meant to be declared in XML.
 */
package com.fentezo.library.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fentezo.library.AdUnit;
import com.fentezo.library.AdView;

/*
Пример использования в xml разметке:

<com.fentezo.library.views.BannerAdView
		android:id="@+id/adview"
		android:layout_width="fill_parent"
		android:layout_height="wrap_content"
		android:gravity="center_horizontal"
		android:layout_margin="5dip" />
 */
public class BannerAdView extends AdView {
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the base constructor has read the layout attributes.
        setUnit(AdUnit.BANNER);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setUnit(AdUnit.BANNER);
    }

}
