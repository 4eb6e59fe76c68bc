package com.zenraren.gobeebike.personal.activity;

/**
 * 帮助 - 上报问题 (row 2 of the help list)
 */
public class UserGuideSubmitTwoActivity extends UserGuideSubmitOneActivity {
    @Override
    protected int getRow() {
        return 2;
    }
}
