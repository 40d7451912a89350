package com.fenredor.ui.mvp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the SDK's own activities: onCreate builds the views, then reads the intent extras.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        readIntentExtras();
    }

    protected abstract void initViews();

    protected abstract void readIntentExtras();
}
