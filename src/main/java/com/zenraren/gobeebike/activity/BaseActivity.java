/*
 * Gives every screen one creation order: init() runs before the layout is set, so it can read
 * intents and preferences but not views; initView() runs after, when findViewById can find the
 * layout's views.
 */
package com.zenraren.gobeebike.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 界面基类: init(), 布局, initView()
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setContentView(getContentViewId());
        initView();
    }

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected void init() {
    }

    @Override
    public void onClick(View v) {
    }
}
