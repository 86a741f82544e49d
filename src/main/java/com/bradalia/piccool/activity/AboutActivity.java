package com.bradalia.piccool.activity;

import android.os.Bundle;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.BackActivity;

/**
 * About screen with only a layout; back handling comes from BackActivity.
 */
public class AboutActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BackActivity's setContentView also binds and sets up R.id.toolbar, so the layout must
        // contain it.
        setContentView(R.layout.activity_about);
    }

}
