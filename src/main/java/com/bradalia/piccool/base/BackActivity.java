package com.bradalia.piccool.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.bradalia.piccool.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Screen with a toolbar whose arrow, like the back key, closes it with the backward animation; a
 * swipe from the left edge closes it with the swipe-back animation.
 */
public class BackActivity extends AppCompatActivity implements BGASwipeBackHelper.Delegate {
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    protected ImmersionBar statusBar;
    protected BGASwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper asks isSupportSwipeBack() right here, so an override must not rely on fields
        // a subclass sets later in onCreate.
        swipeBackHelper = new BGASwipeBackHelper(this, this);
        statusBar = ImmersionBar.with(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView so the views exist; initViews then relies on
        // toolbar being bound.
        ButterKnife.bind(this);
        initViews();
    }

    protected void initViews() {
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null once setSupportActionBar has been given a toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // A back press while the screen is being swiped is ignored.
        if (swipeBackHelper.isSliding()) {
            return;
        }
        swipeBackHelper.backward();
    }

    /**
     * 是否支持滑动返回
     */
    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    /**
     * 滑动返回执行完毕
     */
    @Override
    public void onSwipeBackLayoutExecuted() {
        // A completed swipe finishes the screen, with the swipe-back animation instead of the
        // backward one.
        swipeBackHelper.swipeBackward();
    }

    /**
     * 没达到滑动返回的阈值，取消滑动返回
     */
    @Override
    public void onSwipeBackLayoutCancel() {
    }
}
