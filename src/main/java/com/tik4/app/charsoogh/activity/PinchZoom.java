package com.tik4.app.charsoogh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;

/**
 * Shows one image of an ad's gallery full screen: the one at "pos" of "gallery", else "image".
 */
public class PinchZoom extends Activity {
    public String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);

        // The fallback when the gallery or "pos" is missing, isn't a number, or is out of range.
        imageUrl = getIntent().getStringExtra("image");
        try {
            // "pos" arrives as text; "2" picks the third gallery entry.
            imageUrl = new JSONArray(getIntent().getStringExtra("gallery")).getString(Integer.parseInt(getIntent().getStringExtra("pos")));
        } catch (Exception ignored) {
        }
        Glide.with(this).load(imageUrl).into(image);
    }
}
