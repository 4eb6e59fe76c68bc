/*
 * Collects a credit card and, by the mode extra, binds it, pays the registration deposit and then
 * binds it, or pays a recharge. Submit checks that all four fields are filled, asks to confirm the
 * deposit in register mode, then validates the card with Stripe's Card. Add mode binds at once;
 * the other modes get a Stripe token and call the pay request, after which register binds and
 * recharge broadcasts and closes. Submit stays disabled while a request runs. A card.io scan can
 * prefill the fields.
 */
package com.zenraren.gobeebike.login.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DateKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenraren.gobeebike.ExpiryValidator;
import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.activity.TripDetailActivity;
import com.zenraren.gobeebike.login.service.LoginService;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.personal.activity.MyInfoActivity;
import com.zenraren.gobeebike.utils.RequestDialog;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 *
 * 注册完第一次添加银行卡：
 * mode = MODE_REGISTER
 * 后来添加或绑定银行卡：
 * mode = MODE_ADD
 */

public class AddCardActivity extends BaseActivity {
    private static final String TAG = "----AddCardActivity----";
    private EditText etDate, etCardNumber, etName, etCvv;
    private LinearLayout register_flow_end_layout;
    private Button btnSubmit;
    /**
     * Mode values passed in the mode intent extra; a missing extra falls back to MODE_REGISTER.
     */
    public static final int MODE_REGISTER = 1;
    public static final int MODE_ADD = 2;
    public static final int MODE_RECHARGE = 3;
    private int mode = MODE_REGISTER;
    /**
     * Trimmed field values captured on submit; the async callbacks read these, not the EditTexts.
     */
    private String cardNumber;
    private String cvv;
    private String expDate;
    private String name;
    /**
     * Preferences file save_name, source of the session token and the dep_amt deposit.
     */
    private SharedPreferences sp;
    /**
     * Recharge amount from the money extra (1 if absent), sent as amount in requestStripePay.
     */
    private int money = 0;
    @Override
    protected void init() {
        Intent intent = getIntent();
        // initView branches on mode, so this must run before it.
        mode = intent.getIntExtra("mode", MODE_REGISTER);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_card;
    }

    @Override
    protected void initView() {
        sp = getSharedPreferences("save_name", Context.MODE_PRIVATE);
        btnSubmit = (Button) findViewById(R.id.btn_register);
        register_flow_end_layout = (LinearLayout) findViewById(R.id.register_flow_end_layout);
        // Only register mode shows the end-of-flow layout and the register label; a mode outside
        // the three keeps the layout as inflated.
        if (mode == MODE_REGISTER) {
            register_flow_end_layout.setVisibility(View.VISIBLE);

            btnSubmit.setText(R.string.register);
        } else if (mode == MODE_ADD) {
            register_flow_end_layout.setVisibility(View.GONE);
            btnSubmit.setText(R.string.confirm);
        } else if (mode == MODE_RECHARGE){
            register_flow_end_layout.setVisibility(View.GONE);
            btnSubmit.setText(R.string.confirm);
            money = getIntent().getIntExtra("money",1);
        }
        etCardNumber = (EditText) findViewById(R.id.et_card_number);
        etDate = (EditText) findViewById(R.id.et_date);
        etCvv = (EditText) findViewById(R.id.et_cvv);
        etName = (EditText) findViewById(R.id.et_name);
        etCardNumber.setText(null);
        etDate.setText(null);
        etCvv.setText(null);
        etName.setText(null);
        findViewById(R.id.imb_back).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.img_scan_card).setOnClickListener(this);

        //格式化 信用卡 时间
        ExpiryValidator expiryValidator = new ExpiryValidator();
        etDate.addTextChangedListener(expiryValidator);
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new DateKeyListener();
        filters[1] = expiryValidator;
        etDate.setFilters(filters);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Submit is disabled while a request runs; coming back to the screen enables it again.
        btnSubmit.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.img_scan_card:
                Log.i(TAG, "onClick: 点击扫描");
                onScanPress();
                break;
            case R.id.btn_register:
                cardNumber = etCardNumber.getText().toString().trim();
                cvv = etCvv.getText().toString().trim();
                expDate = etDate.getText().toString().trim();
                name = etName.getText().toString().trim();
                // All four values are required; an empty one only shows the not_null dialog and
                // nothing is sent.
                if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(cvv) || TextUtils.isEmpty(expDate) || TextUtils.isEmpty(name)) {
                    showDialog(getResources().getString(R.string.not_null));
                } else {
                    if (mode == MODE_REGISTER) {
                        // The register fee is the deposit the server asked for (399 where none
                        // was saved). The float prints as "399.0"; the first regex strips
                        // trailing zeros and the second a trailing dot, giving "399". A value of
                        // 12.50 would give "12.5".
                        float totalFee = sp.getFloat("dep_amt", 399);
                        // This local string shadows the money field, which keeps the recharge
                        // amount unchanged.
                        String money = String.valueOf(totalFee);
                        if (money.contains(".")) {
                            // 去掉多余的0
                            money = money.replaceAll("0*$", "");
                            // 如最后一位是.则去掉
                            money = money.replaceAll("\\.$", "");
                        }
                        // Only register mode asks for confirmation; No just closes the dialog and
                        // the button stays enabled.
                        AlertDialog ad = new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.confirm_payment, money))
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                submitCardInfo();
                                            }
                                        }).setNegativeButton(android.R.string.no, null)
                                .create();
                        ad.show();
                    } else {
                        submitCardInfo();
                    }
                }
                break;
        }
    }

    private void submitCardInfo() {
        // Disabled before the async work so a second tap cannot start another request; the failure
        // paths below enable it again.
        btnSubmit.setEnabled(false);
        checkCardAndSend();
    }


    private void onScanPress() {
        //直接关联
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        // All requirements are off, so the scanner asks only for the card number; the result comes
        // back in onActivityResult.
        scanIntent.putExtra("io.card.payment.requireExpiry", false);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.restrictPostalCodeToNumericOnly", false);
        scanIntent.putExtra("io.card.payment.requireCardholderName", false);
        scanIntent.putExtra("io.card.payment.suppressManual", false);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", false);

        startActivityForResult(scanIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; any result carrying the scanResult extra
        // fills the form, and anything else is logged as canceled.
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

            etCardNumber.setText(scanResult.cardNumber);

            if (scanResult.isExpiryValid()) {
                // Month 3 and year 2027 give 03/27; the year modulo 100 keeps two digits.
                int expMonth = scanResult.expiryMonth;
                int expYear = scanResult.expiryYear;
                // Written as MM/YY, as the field is typed.
                etDate.setText(String.format("%02d/%02d", expMonth, expYear % 100));
            }
            if (scanResult.cvv != null) {
                etCvv.setText(scanResult.cvv);
            }
            if (scanResult.cardholderName != null) {
                etName.setText(scanResult.cardholderName);
            }
        } else {
            Log.i(TAG, "onActivityResult: Scan was canceled.");
        }
    }

    /**
     * Expects "MM/YY", with the part before the slash taken as the month. Text with no year after
     * the slash gives year 0, which the card check refuses; non-digits throw.
     */
    private int getExpMonth(String expDate) {
        String[] tem = expDate.split("/");
        return Integer.parseInt(tem[0]);
    }

    private int getExpYear(String expDate) {
        String[] tem = expDate.split("/");
        // Two-digit year plus 2000: 03/27 gives 2027.
        return tem.length > 1 ? Integer.parseInt(tem[1]) + 2000 : 0;
    }

    /**
     * 校验信用卡, 再绑定或经 stripe 支付
     */
    private void checkCardAndSend() {
        //卡号，过期月份，过期年份，cvv

        Card card = new Card(cardNumber, getExpMonth(expDate), getExpYear(expDate), cvv);
        // Stripe's validateCard checks number, expiry and CVC locally, before any network work.
        if (card.validateCard()) {
            // Register and recharge pay first; register binds only after its payment succeeds.
            if (mode == MODE_ADD){
                //添加或绑定银行卡，不需要获取stripe token
                bindingBankCard();
            } else {
                try {
                    // Building Stripe may throw AuthenticationException; the catch below only
                    // prints it.
                    Stripe stripe = new Stripe(this, "YOUR_STRIPE_PUBLISHABLE_KEY");
                    RequestDialog.show(this);
                    // Token creation is asynchronous; onError enables submit, hides the progress
                    // dialog and reports an invalid card, while onSuccess hands the token id to
                    // the pay request.
                    stripe.createToken(card, new TokenCallback() {
                        @Override
                        public void onError(Exception error) {
                            error.printStackTrace();
                            btnSubmit.setEnabled(true);
                            RequestDialog.dismiss(AddCardActivity.this);
                            new AlertDialog.Builder(AddCardActivity.this)
                                    .setMessage(R.string.invalid_credit_card)
                                    .setNeutralButton(android.R.string.ok, null)
                                    .create()
                                    .show();
                        }

                        @Override
                        public void onSuccess(Token token) {
                            Log.i(TAG, "onSuccess: 获取 stripe token 成功");
                            requestStripePay(token.getId());
                        }
                    });
                } catch (AuthenticationException e) {
                    e.printStackTrace();

                }
            }

        } else {
            btnSubmit.setEnabled(true);
            showDialog(getResources().getString(R.string.illegal_credit_card));
            Log.i(TAG, "checkCardAndSend: 非法的 信用卡");
        }
    }

    /**
     * Recharge sends requestType 40002 with the amount, so money 20 is sent as "20"; register
     * sends 40001 and no amount. The session token falls back to the string null when none is
     * saved.
     */
    private void requestStripePay(String tokenId) {
        RequestDialog.show(this);
        Map<String, String> map = new HashMap<>();
        if (mode == MODE_RECHARGE) {
            map.put("requestType", "40002");
            map.put("amount", "" + money);
        } else {
            map.put("requestType", "40001");
        }
        map.put("token", sp.getString("token", "null"));
        map.put("payType", "6");
        map.put("tokenId", tokenId);
        Call<BaseBean> call = RetrofitHttp.getInstance().create(LoginService.class)
                .stripePay(map);
        call.enqueue(new RetrofitCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The server answers in data: "1" is success and "0" shows its error text. On
                // success recharge broadcasts PAY_SUCCESS and closes, while register goes on to
                // bind the card.
                String data = (String) baseBean.getData();
                if ("1".equals(data)) {
                    Log.i(TAG, "stripe 支付成功okokokokokok");
                    if (mode == MODE_RECHARGE){
                        Intent refreshIntent = new Intent();
                        refreshIntent.setAction(TripDetailActivity.PAY_SUCCESS);
                        sendBroadcast(refreshIntent);
                        finish();
                    } else {
                        bindingBankCard();
                    }
                } else if ("0".equals(data)) {
                    Log.i(TAG, "stripe 支付失败!!!!!!!!!!!!");
                    btnSubmit.setEnabled(true);
                    showDialog(baseBean.getError());
                }
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                btnSubmit.setEnabled(true);
                // Only code 40001 gets the pay_error dialog; other codes are left to the base
                // callback.
                if (code == 40001) {
                    String msg = getResources().getString(R.string.pay_error);
                    showDialog(msg);
                }
            }
        });
    }


    /**
     * Reached directly from add mode and from register after payment, so type 2 marks an added
     * card and type 1 a registration.
     */
    private void bindingBankCard() {
        RequestDialog.show(this);
        Map<String, String> map = new HashMap<>();
        map.put("requestType", "20006");
        map.put("token", sp.getString("token", "null"));
        map.put("card_number", cardNumber);
        // The slash is removed, so 03/27 is sent as 0327.
        map.put("exp_date", expDate.replace("/", ""));
        map.put("cvv", cvv);
        map.put("name_on_card", name);
        if (mode == MODE_ADD) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        Call<BaseBean> call = RetrofitHttp.getInstance().create(LoginService.class)
                .bindingBankCard(map);
        call.enqueue(new RetrofitCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                String data = (String) baseBean.getData();
                // Add mode broadcasts ADD_CARD_SUCCESS and closes; register opens
                // RegisterSuccessActivity and closes. On "0" submit is enabled again with no
                // message.
                if ("1".equals(data)) {
                    //绑定或者添加成功
                    if (mode == MODE_ADD) {
                        //添加成功
                        Intent refreshIntent = new Intent();
                        refreshIntent.setAction(MyInfoActivity.ADD_CARD_SUCCESS);
                        sendBroadcast(refreshIntent);
                        finish();
                    } else {
                        //绑定成功
                        startActivity(new Intent(AddCardActivity.this, RegisterSuccessActivity.class));
                        finish();
                    }
                } else if ("0".equals(data)) {
                    Log.i(TAG, "绑定或添加失败!!!!");
                    btnSubmit.setEnabled(true);
                    return;
                }
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                // Enables submit again after the base callback has handled the failure.
                btnSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Used for both validation and server messages, each under the network_hint title; the button
     * only dismisses.
     */
    private void showDialog(String error) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.network_hint);
        alertDialog.setMessage(error);
        alertDialog.setPositiveButton(R.string.register_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();

    }

}
