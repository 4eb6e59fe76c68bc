/*
 * Shows the user agreement page; onClick, wired here only to the back button, closes the screen
 * for any view it receives.
 */
package com.zenraren.gobeebike.activity;

import android.view.View;

import com.zenraren.gobeebike.R;

/**
 * 用户协议界面
 */
public class UsersAgreementsActivity extends BaseActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_users_agreements;
    }

    @Override
    protected void initView() {
        findViewById(R.id.imb_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
