/*
 * Activity that only shows the camera layout; it wires no clicks and has no title bar to pad.
 */
package com.meldevel.finecam.view;

import android.os.Bundle;
import android.view.View;

import com.meldevel.finecam.R;
import com.meldevel.finecam.view.base.BaseActivity;

public class CameraActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.camera);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected int[] getClickIds() {
        return new int[0];
    }
    /**
     * Zero tells BaseActivity to skip adding status bar height to a title bar.
     */
    protected int getTitleBarViewId() {
        return 0;
    }
    @Override
    protected void onViewClick(View view) {

    }
}
