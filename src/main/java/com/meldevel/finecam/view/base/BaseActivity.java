/*
 * Base activity that runs setContentView, initData and initView in onCreate, then registers the
 * ids from getClickIds and routes their clicks to onViewClick. On each onPostResume the window is
 * made immersive and full-screen with a transparent status bar, which is why a title bar named by
 * getTitleBarViewId gets extra top padding. The other lifecycle callbacks only log.
 */
package com.meldevel.finecam.view.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldevel.finecam.utils.DensityUtils;
import com.meldevel.finecam.utils.LogCatUtils;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private Set<Integer> clickIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass gets null instead of savedInstanceState, so its onCreate restores nothing
        // from a previous instance.
        super.onCreate(null);
        LogCatUtils.info(this, "..........onCreate..........");
        // The layout must come first because initView and the click wiring below look views up in
        // it.
        setContentView();
        initData();
        initView();
        clickIds = new HashSet<>();
        // Each id must exist in the layout, since findViewById's result is dereferenced unchecked.
        for (int id : getClickIds()) {
            clickIds.add(id);
            if (findViewById(id) instanceof TextView) {
                findViewById(id).setClickable(true);
                findViewById(id).setFocusable(true);
            }
            findViewById(id).setOnClickListener(this);
        }
        // Zero means no title bar; otherwise the view must exist. Its top padding grows by the
        // status bar height, e.g. 10 plus 63 gives 73, so it clears the status bar drawn over it.
        if (getTitleBarViewId() != 0) {
            View layoutTitle = findViewById(getTitleBarViewId());
            layoutTitle.setPadding(layoutTitle.getPaddingLeft(), layoutTitle.getPaddingTop() + DensityUtils.getStatusBarHeight(this), layoutTitle.getPaddingRight(), layoutTitle.getPaddingBottom());
        }
    }

    protected abstract void setContentView();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract int[] getClickIds();
    protected abstract int getTitleBarViewId();

    protected abstract void onViewClick(View view);

    @Override
    public void onClick(View v) {
        // Only registered ids reach onViewClick, after the clicked view's class is logged.
        if (clickIds.contains(v.getId())) {
            LogCatUtils.info(this, ".......onClick......." + v.getClass().getName());
            onViewClick(v);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogCatUtils.info(this, "..........onSaveInstanceState..........");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogCatUtils.info(this, "..........onRestart..........");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogCatUtils.info(this, "..........onStart..........");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogCatUtils.info(this, "..........onStop..........");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogCatUtils.info(this, "..........onPause..........");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogCatUtils.info(this, "..........onResume..........");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogCatUtils.info(this, "..........onDestroy..........");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Window window = getWindow();
        // The translucent flag is cleared and system bar backgrounds are enabled so that
        // setStatusBarColor takes effect. Content is laid out behind the status and navigation
        // bars, and the navigation bar is hidden.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        LogCatUtils.info(this, "..........onPostResume..........");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogCatUtils.info(this, "..........onLowMemory..........");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogCatUtils.info(this, "..........onTrimMemory..........>" + level);
    }
}
