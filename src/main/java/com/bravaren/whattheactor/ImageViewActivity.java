/*
 * Displays the image named by the IMAGE extra in a ScaleImageView. Once the current round's
 * picture is marked restored, it loads the image through Helper's round-image call, and otherwise
 * through the shuffled variant. With no extras at all, the activity closes immediately.
 */
package com.bravaren.whattheactor;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.bravaren.template.BaseActivity;
import com.bravaren.template.Helper;

public class ImageViewActivity extends BaseActivity {

    public final static String IMAGE = "image";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_view);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        } else {
            ScaleImageView imageView = (ScaleImageView) findViewById(R.id.image);

            Bitmap bmp;
            // The cast is needed because getInstance is not typed as WhatTheActorApplication.
            if (((WhatTheActorApplication)WhatTheActorApplication.getInstance()).isPictureRestored())
                bmp = Helper.getRoundImage(this, extras.getString(IMAGE));
            else
                bmp = Helper.getRoundShuffledImage(this, extras.getString(IMAGE));

            imageView.setImageBitmap(bmp);
        }
    }
}
