/*
 * Lets the user pick a recharge amount and pay it by card. Confirm reads the checked radio button,
 * sends the amount and the recharge mode to AddCardActivity, and closes this screen so that going
 * back from the card screen skips it.
 */
package com.zenraren.gobeebike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.login.activity.AddCardActivity;

/**
 * 充值界面: 选择金额后用信用卡支付
 */
public class AddAccountActivity extends BaseActivity {
    private RadioGroup rgAmount;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_account;
    }

    @Override
    protected void initView() {
        rgAmount = (RadioGroup) findViewById(R.id.rg_amount);
        findViewById(R.id.imb_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Any checked id other than the 20 and 50 buttons, including none checked (-1),
                // keeps the default of 10.
                int money = 10;
                if (rgAmount.getCheckedRadioButtonId() == R.id.rb_amount_20) {
                    money = 20;
                } else if (rgAmount.getCheckedRadioButtonId() == R.id.rb_amount_50) {
                    money = 50;
                }
                Intent intent = new Intent(this, AddCardActivity.class);
                intent.putExtra("mode", AddCardActivity.MODE_RECHARGE);
                intent.putExtra("money", money);
                startActivity(intent);
                finish();
                break;
        }
    }
}
