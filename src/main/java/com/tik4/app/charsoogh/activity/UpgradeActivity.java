package com.tik4.app.charsoogh.activity;

import android.app.Activity;

/**
 * The paid upgrade of an ad; it lies outside this part of the app.
 */
public class UpgradeActivity extends Activity {
}
