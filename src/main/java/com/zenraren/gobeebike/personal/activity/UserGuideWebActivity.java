/*
 * Loads a help page into a WebView. The "type" extra from the intent picks the page, and an
 * optional "title" extra replaces the heading. init builds the page URL with the type appended,
 * and initView passes it through HttpClient.toServer before loading.
 */
package com.zenraren.gobeebike.personal.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.utils.HttpClient;

public class UserGuideWebActivity extends BaseActivity{

    private WebView web_view;
    private String url;
    private int type = 0;
    private String title = null;
    private TextView titleText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_guide_web;
    }

    @Override
    protected void init() {
        // With no "type" extra, 0 is used. For example, UserGuideActivity row 4 sends type 4, so
        // the URL ends in "type=4".
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        url = "http://203.0.113.10:8088/LockService/other?requestType=50001&industryId=3&type="+type;
    }

    @Override
    protected void initView() {
        findViewById(R.id.imb_back).setOnClickListener(this);
        web_view = (WebView) findViewById(R.id.user_guide_web_view);
        titleText = (TextView) findViewById(R.id.webview_title_text);
        // The heading is replaced only when a title extra was given.
        if(title!=null){
            titleText.setText(title);
        }
        web_view.loadUrl(HttpClient.toServer(url));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
        }
    }
}
