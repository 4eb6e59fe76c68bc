/*
 * Shows the rider's name, phone, email and saved payment cards. It reloads them whenever a card is
 * added elsewhere. setUserInfo posts request type 20008 and fills the header and the card list
 * from the reply. A receiver registered in init listens for the ADD_CARD_SUCCESS broadcast and
 * repeats that load. The receiver is unregistered in onDestroy. The header opens
 * ModifyInfoActivity with the loaded user info, and the add-card link opens AddCardActivity in add
 * mode.
 */
package com.zenraren.gobeebike.personal.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.activity.ModifyInfoActivity;
import com.zenraren.gobeebike.login.activity.AddCardActivity;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.personal.adapter.CardAdapter;
import com.zenraren.gobeebike.personal.bean.CardBean;
import com.zenraren.gobeebike.personal.bean.CardInfoBean;
import com.zenraren.gobeebike.personal.service.PersonalService;
import com.zenraren.gobeebike.utils.RequestDialog;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
    private static final String TAG = "==MyInfoActivity==";
    private ImageView imgHead;
    private TextView txName, txPhone, txEmail, txAddCard;
    private ListView lvCard;
    private CardAdapter cardAdapter;
    private SharedPreferences sp;
    private CardInfoBean cardInfoBean;
    /**
     * Starts empty and is replaced by the server's card list on each successful load.
     */
    private List<CardBean> list = new ArrayList<>();
    /**
     * Broadcast action other screens send after a card is added. It is public so a sender can name
     * it.
     */
    public static final String ADD_CARD_SUCCESS = "add_card_success";
    private AddCardBroad addCardBroad;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_info;
    }

    @Override
    protected void init() {
        sp = getSharedPreferences("save_name", Activity.MODE_PRIVATE);
        // Registering here pairs with the single unregister in onDestroy. Android throws if a
        // receiver that was never registered is unregistered.
        registerBroad();
    }

    @Override
    protected void initView() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        txName = (TextView) findViewById(R.id.tx_name);
        txPhone = (TextView) findViewById(R.id.tx_phone);
        txEmail = (TextView) findViewById(R.id.tx_email);
        lvCard = (ListView) findViewById(R.id.lv_card);
        txAddCard = (TextView) findViewById(R.id.tx_add_card);
        txAddCard.setVisibility(View.VISIBLE);
        findViewById(R.id.imb_back).setOnClickListener(this);
        findViewById(R.id.user_head_info_layout).setOnClickListener(this);
        txAddCard.setOnClickListener(this);
        lvCard.setOnItemLongClickListener(this);
        setUserInfo();
    }

    private void registerBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_CARD_SUCCESS);
        addCardBroad = new AddCardBroad();
        registerReceiver(addCardBroad, intentFilter);
    }

    private void setUserInfo() {
        RequestDialog.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("requestType", "20008");
        map.put("token", sp.getString("token", "null"));
        // Request type 20008 with the saved token. RetrofitCallBack receives the activity and
        // calls onSuccess with the parsed BaseBean.
        RetrofitHttp.getInstance().create(PersonalService.class).getPersonalCenterCardInfo(map).enqueue(
                new RetrofitCallBack<BaseBean<CardInfoBean>>(MyInfoActivity.this){

                    @Override
                    public void onSuccess(BaseBean<CardInfoBean> cardInfoBeanBaseBean) {
                        // cardInfoBean stays null until the first successful load. The header
                        // click in onClick reads it and does nothing before then.
                        cardInfoBean = cardInfoBeanBaseBean.getData();
                        // Name is shown as first name, a space, then last name. Phone comes from
                        // the nested userVo object.
                        txName.setText(cardInfoBean.getUserInfo().getFirstname() + " " + cardInfoBean
                                .getUserInfo().getLastname());
                        txPhone.setText(cardInfoBean.getUserInfo().getUserVo().getPhone());
                        txEmail.setText(cardInfoBean.getUserInfo().getEmail());
                        list = cardInfoBean.getCardList();
                        setAdapter();
                    }
                }
        );
    }

    /**
     * The first load creates the adapter and attaches it. Later loads, such as after an add-card
     * broadcast, swap the list into the same adapter and redraw, so the ListView keeps one
     * adapter.
     */
    private void setAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new CardAdapter(this, list);
            lvCard.setAdapter(cardAdapter);
        } else {
            cardAdapter.setList(list);
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.user_head_info_layout:
                if (cardInfoBean == null) {
                    break;
                }
                Intent info = new Intent(MyInfoActivity.this, ModifyInfoActivity.class);
                info.putExtra("userInfo", cardInfoBean.getUserInfo());
                startActivity(info);
                break;
            case R.id.tx_add_card:
                Intent intent = new Intent(MyInfoActivity.this, AddCardActivity.class);
                // Add mode marks a card added from the profile. The account flow uses register
                // mode.
                intent.putExtra("mode", AddCardActivity.MODE_ADD);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no further long-press handling follows.
        return true;
    }

    private class AddCardBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the add-card action triggers a reload. Any other action reaching this receiver
            // is ignored.
            if (ADD_CARD_SUCCESS.equals(intent.getAction())) {
                setUserInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(addCardBroad);
    }
}
