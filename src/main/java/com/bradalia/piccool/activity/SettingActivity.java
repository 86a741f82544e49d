/*
 * Opens a back-navigable screen showing the settings layout; it has no other behaviour.
 */
package com.bradalia.piccool.activity;

import android.os.Bundle;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.BackActivity;

public class SettingActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

}
