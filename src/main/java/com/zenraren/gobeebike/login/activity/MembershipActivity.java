/*
 * Shows the membership deposit and a three-image payment picker before card entry. The deposit is
 * read from the "save_name" preferences, with 399 when unset, and trailing zeros are trimmed for
 * the message. The picker starts with its second image selected. Confirm opens AddCardActivity in
 * register mode and closes this screen.
 */
package com.zenraren.gobeebike.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.gobeebike.R;

public class MembershipActivity extends Activity implements View.OnClickListener {

    private ImageView paypalSelectImage;        //Paypal选择框
    private ImageView visaSelectImage;          //Visa选择框
    private ImageView wechatSelectImage;        //WeChat选择框
    private float depositAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);
        init();
        initView();
    }

    private void init(){
        // dep_amt is stored as a float; the 399 default applies only when the key is absent.
        depositAmount = getSharedPreferences("save_name", MODE_PRIVATE).getFloat("dep_amt", 399F);
    }

    private void initView(){
        paypalSelectImage = (ImageView) findViewById(R.id.paypal_select_image);
        visaSelectImage = (ImageView) findViewById(R.id.visa_select_image);
        wechatSelectImage = (ImageView) findViewById(R.id.wechat_select_image);
        TextView registerInfo = (TextView) findViewById(R.id.register_info);
        // String.valueOf(399F) gives "399.0". Stripping trailing zeros leaves "399." and removing
        // the final dot gives "399", while 12.5F stays "12.5". The dot check keeps zeros in a
        // dot-free string, where they are significant.
        String format = String.valueOf(depositAmount);
        if (format.contains(".")) {
            format = format.replaceAll("0*$", "").replaceAll("\\.$", "");
        }
        registerInfo.setText(getString(R.string.register_info1, format));
        paypalSelectImage.setOnClickListener(this);
        visaSelectImage.setOnClickListener(this);
        wechatSelectImage.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.imb_back).setOnClickListener(this);
        // Index 1 marks the second picker image as selected from the start.
        imageSelectBg(1);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_confirm:
                intent = new Intent(this, AddCardActivity.class);
                intent.putExtra("mode",AddCardActivity.MODE_REGISTER);
                startActivity(intent);
                finish();
                break;
            // Of the three picker images, only this one has a case here; taps on the others fall
            // through to default.
            case R.id.visa_select_image:
                imageSelectBg(1);
                break;
            default:break;
        }
    }

    /**
     * Sets the check drawable on the image at index 0, 1 or 2, in the order the three fields are
     * declared, and the normal drawable on the other two. Any other index leaves all three
     * unchanged.
     */
    private void imageSelectBg(int index) {
        switch (index) {
            case 0:
                paypalSelectImage.setImageResource(R.drawable.check_select);
                visaSelectImage.setImageResource(R.drawable.check_normal);
                wechatSelectImage.setImageResource(R.drawable.check_normal);
                break;
            case 1:
                paypalSelectImage.setImageResource(R.drawable.check_normal);
                visaSelectImage.setImageResource(R.drawable.check_select);
                wechatSelectImage.setImageResource(R.drawable.check_normal);
                break;
            case 2:
                paypalSelectImage.setImageResource(R.drawable.check_normal);
                visaSelectImage.setImageResource(R.drawable.check_normal);
                wechatSelectImage.setImageResource(R.drawable.check_select);
                break;
            default:
                break;
        }
    }
}
