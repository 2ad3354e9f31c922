package com.tik4.app.charsoogh.activity;

import android.app.Activity;

/**
 * The ad edit form; it lies outside this part of the app.
 */
public class ActivityEditAdvertise extends Activity {
}
