package com.zenraren.gobeebike.personal.activity;

/**
 * 帮助 - 上报问题 (row 3 of the help list)
 */
public class UserGuideSubmitThreeActivity extends UserGuideSubmitOneActivity {
    @Override
    protected int getRow() {
        return 3;
    }
}
