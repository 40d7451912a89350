package com.welrevio.client.sdk.activity;

import android.os.Bundle;
import android.view.View;

import com.fenredor.common.ui.ResourceUtils;

/**
 * The Terms of Service (RegBandingEGAccountFragment's terms button); the close button finishes it.
 */
public class DisclaimersNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "eg_new_disclaimers_layout"));
        findViewById(ResourceUtils.getViewId(this, "eg_new_disclaimers_close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
