package com.welrevio.client.sdk.activity;

import android.app.Activity;

/**
 * Base of the SDK's own activities (the web pages, the pay activity).
 */
public class BaseActivity extends Activity {
}
