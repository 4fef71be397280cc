/*
 * Static helpers log Flurry events from parallel key and value arrays, pick a letter by index from
 * a Latin or Cyrillic alphabet, and load round pictures from assets. getRoundShuffledImage reads
 * the picture through getRoundImage and getBitmapFromAssets, then redraws its GRID x GRID tiles in
 * an order seeded by the image name.
 */
package com.bravaren.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Helper {
    private static final String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String CYRILLIC = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";

    /**
     * Round pictures are cut into GRID x GRID tiles.
     */
    private static final int GRID = 3;

    public static void flurryEvent(String event, String param, String value) {
        flurryEvent(event, new String[] {param}, new String[] {value});
    }

    /**
     * Keys and values pair by index: a shorter values array throws, extra values are ignored, and
     * a repeated key keeps its last value.
     */
    public static void flurryEvent(String event, String[] params, String[] values) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i++) {
            map.put(params[i], values[i]);
        }
        FlurryAgent.logEvent(event, map);
    }

    public static String getLetter(int index, boolean latin) {
        // Valid indices are 0 to 25 for Latin and 0 to 32 for Cyrillic, matching the counts in
        // Settings; any other index makes charAt throw.
        return String.valueOf((latin ? LATIN : CYRILLIC).charAt(index));
    }

    public static Bitmap getBitmapFromAssets(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getRoundImage(Context context, String image) {
        return getBitmapFromAssets(context, image);
    }

    /**
     * The round picture with its tiles laid out in an order that depends only on the image name.
     */
    public static Bitmap getRoundShuffledImage(Context context, String image) {
        Bitmap src = getRoundImage(context, image);
        // Leftover pixels are dropped: a 301-pixel-wide picture gives 100-pixel tiles and a
        // 300-pixel-wide result.
        int w = src.getWidth() / GRID;
        int h = src.getHeight() / GRID;
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < GRID * GRID; i++) {
            order.add(i);
        }
        // The name's hashCode seeds the shuffle, so one name always gives the same tile order.
        Collections.shuffle(order, new Random(image.hashCode()));

        Bitmap result = Bitmap.createBitmap(w * GRID, h * GRID, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < order.size(); i++) {
            int from = order.get(i);
            // Slot i takes tile order.get(i); tile t sits at column t % GRID and row t / GRID, so
            // tile 5 is the rectangle from (2w, h) to (3w, 2h).
            Rect srcRect = new Rect(from % GRID * w, from / GRID * h, from % GRID * w + w, from / GRID * h + h);
            Rect dstRect = new Rect(i % GRID * w, i / GRID * h, i % GRID * w + w, i / GRID * h + h);
            canvas.drawBitmap(src, srcRect, dstRect, null);
        }
        return result;
    }
}
