/*
 * Shows a help menu built from the user_guide_item string array. Each row opens either a web page
 * or one of three submission screens. Rows 0, 4 and 5 open UserGuideWebActivity with a numeric
 * type, and rows 1 to 3 open the matching UserGuideSubmit screen.
 */
package com.zenraren.gobeebike.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.personal.adapter.UserGuideAdapter;

public class UserGuideActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listview;
    private String[] data;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_guide;
    }

    @Override
    protected void init() {
        // data must be loaded before initView hands it to UserGuideAdapter.
        data = getResources().getStringArray(R.array.user_guide_item);
    }

    @Override
    protected void initView() {
        findViewById(R.id.imb_back).setOnClickListener(this);
        listview = (ListView)findViewById(R.id.user_guide_list);
        listview.setOnItemClickListener(this);
        listview.setAdapter(new UserGuideAdapter(this, data));
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The web type does not equal the position. Row 0 sends type 3, while rows 4 and 5 send 4
        // and 5. Positions outside 0 to 5 do nothing.
        switch (position){
            case 0:
                startWebActivity(3);
                break;
            case 1:
                Intent one = new Intent(this, UserGuideSubmitOneActivity.class);
                startActivity(one);
                break;
            case 2:
                Intent two = new Intent(this, UserGuideSubmitTwoActivity.class);
                startActivity(two);
                break;
            case 3:
                Intent three = new Intent(this, UserGuideSubmitThreeActivity.class);
                startActivity(three);
                break;
            case 4:
                startWebActivity(4);
                break;
            case 5:
                startWebActivity(5);
                break;
        }
    }

    private void startWebActivity(int type){
        Intent intent = new Intent(this, UserGuideWebActivity.class);
        // No "title" extra is sent, so the web screen keeps its layout's default title.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
