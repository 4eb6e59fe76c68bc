/*
 * Shows the details of one finished ride (bike number, start and end time, distance, duration,
 * calories and amount) and draws its route on a Google map. The intent's "type" extra picks where
 * the data comes from: 1 reads a FinishBikeState extra, 2 reads an EndBike extra, and 0 fetches
 * the record from the server by "lease_id". The route is drawn only when the map is ready and the
 * encoded route string is known, so onMapReady and the history callback each try to draw it, and
 * whichever runs second succeeds. While the screen exists, a PAY_SUCCESS broadcast triggers a
 * server call that closes the screen once the order is reported paid.
 */
package com.zenraren.gobeebike.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.googlemap.bean.EndBike;
import com.zenraren.gobeebike.googlemap.bean.FinishBikeState;
import com.zenraren.gobeebike.googlemap.service.MapService;
import com.zenraren.gobeebike.model.HistoryRoute;
import com.zenraren.gobeebike.net.ApiService;
import com.zenraren.gobeebike.net.CallModel;
import com.zenraren.gobeebike.net.HttpCallBack;
import com.zenraren.gobeebike.net.RetrofitManager;
import com.zenraren.gobeebike.net.converter.JsonConverterFactory;
import com.zenraren.gobeebike.overlay.TripDetailOverlay;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 行程详情界面
 */
public class TripDetailActivity extends BaseActivity implements OnMapReadyCallback {


    private static final String TAG = "TripDetail";
    private MapView mapView;
    private Button btnPayConfirm;
    private SharedPreferences sp;
    private TextView txBikeNumber;// 车辆编号
    private TextView tripStartTime;// 行程开始时间
    private TextView tripEndTime;// 行程结束时间
    private TextView txDistance;// 单次骑行公里数
    private TextView txDuration;// 单次骑行时长
    private TextView txEnergy;// 减少卡路里
    private TextView txAmount;
    private String bikeNumber;
    private String startTime;
    private String endTime;
    private String distance;
    private String duration;
    private String energy;
    private String amount;
    private String status = null;
    private FinishBikeState bikeState = null;
    private EndBike endBike = null;
    /**
     * Source selector read from the intent: 0 fetches from the server by lease id, 1 uses a
     * FinishBikeState extra, 2 uses an EndBike extra.
     */
    private int type = 0;
    /**
     * Encoded polyline of the ride route, set only through setEndBike (types 0 and 2); it stays
     * null for type 1, so no route is drawn then.
     */
    private String bikeLine = null;
    /**
     * Created in onMapReady, so non-null means the map is ready; the history callback checks this
     * before drawing.
     */
    private TripDetailOverlay overlay;
    /**
     * Broadcast action that triggers the order payment request while this screen is alive.
     */
    public static final String PAY_SUCCESS = "pay_success";
    private BikePayBroad bikePayBroad;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_trip_detail;
    }

    @Override
    protected void init() {
        sp = getSharedPreferences("save_name", MODE_PRIVATE);
        // A missing "type" extra falls back to 0, which is the server-fetch path in initView.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            // FinishBikeState supplies no route here, so bikeLine is left null on this path.
            bikeState = (FinishBikeState) getIntent().getSerializableExtra("finishBikeState");
            if (bikeState != null) {
                bikeNumber = bikeState.getTradeVo().getBikeUseVo().getNumber();
                startTime = bikeState.getTradeVo().getBikeUseVo().getStartTime();
                endTime = bikeState.getTradeVo().getBikeUseVo().getEndTime();
                distance = bikeState.getTradeVo().getBikeUseVo().getDistance();
                duration = bikeState.getTradeVo().getBikeUseVo().getDuration();
                energy = bikeState.getTradeVo().getBikeUseVo().getCalorie();
                amount = bikeState.getTradeVo().getAmount();
                status = bikeState.getTradeVo().getStatus();
            }
        } else if (type == 2) {
            setEndBike((EndBike) getIntent().getSerializableExtra("endBike"));
        }
        // Registered here and unregistered in onDestroy; the pair must stay balanced, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        registerBroad();
    }

    /**
     * Copies the display fields and the encoded route out of an EndBike; a null argument only
     * clears endBike and leaves earlier field values as they were. Used for both the intent extra
     * and the server response.
     */
    private void setEndBike(EndBike endBike) {
        this.endBike = endBike;
        if (endBike != null) {
            bikeNumber = endBike.getTradeVo().getBikeUseVo().getNumber();
            startTime = endBike.getTradeVo().getBikeUseVo().getStartTime();
            endTime = endBike.getTradeVo().getBikeUseVo().getEndTime();
            distance = endBike.getTradeVo().getBikeUseVo().getDistance();
            duration = endBike.getTradeVo().getBikeUseVo().getDuration();
            energy = endBike.getTradeVo().getBikeUseVo().getCalorie();
            amount = endBike.getTradeVo().getAmount();
            status = endBike.getTradeVo().getStatus();
            bikeLine = endBike.getTradeVo().getBikeUseVo().getOrbit();
        }
    }

    /**
     * 行程列表进入 (type 0): 按 lease_id 取历史行程和轨迹
     */
    private void getHistoryRoute(int leaseId) {
        RetrofitManager.getInstance().create(ApiService.class).getHistoryRoute(leaseId)
                .enqueue(new HttpCallBack<CallModel<HistoryRoute>>(this) {
                    @Override
                    public void onSuccess(CallModel<HistoryRoute> data) {
                        // The history response carries an EndBike, so the same field copying as
                        // the type 2 path is reused before filling the views.
                        setEndBike(data.getData());
                        initViewData();
                        // If the map is not ready yet, drawing is left to onMapReady, which will
                        // then find bikeLine set; if it is ready, the line is drawn here.
                        if (overlay != null) {
                            setBikeLine();
                        }
                    }
                });
    }

    /**
     * 注册广播，接收支付成功通知
     */
    private void registerBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAY_SUCCESS);
        bikePayBroad = new BikePayBroad();
        registerReceiver(bikePayBroad, intentFilter);
    }

    @Override
    protected void initView() {
        findViewById(R.id.imb_back).setOnClickListener(this);
        btnPayConfirm = (Button) findViewById(R.id.btn_pay_confirm);
        btnPayConfirm.setOnClickListener(this);
        txBikeNumber = (TextView) findViewById(R.id.tx_bike_number);
        tripStartTime = (TextView) findViewById(R.id.trip_start_time);
        tripEndTime = (TextView) findViewById(R.id.trip_end_time);
        txDistance = (TextView) findViewById(R.id.trip_detail_distance);
        txDuration = (TextView) findViewById(R.id.trip_detail_duration);
        txEnergy = (TextView) findViewById(R.id.trip_detail_energy);
        txAmount = (TextView) findViewById(R.id.statistics_carbon);
        mapView = (MapView) findViewById(R.id.mapview);
        // Map loading is asynchronous; onMapReady may run before or after the trip data is
        // available.
        mapView.getMapAsync(this);
        // Type 0 fills the views only when the server responds; the other types already have their
        // data from init.
        if (type == 0) {
            getHistoryRoute(getIntent().getIntExtra("lease_id", 0));
        } else {
            initViewData();
        }
    }

    /**
     * 模版数据源
     */
    private void initViewData() {
        txBikeNumber.setText(bikeNumber);
        tripStartTime.setText(startTime);
        tripEndTime.setText(endTime);
        // distance must be a numeric string, since Double.parseDouble throws on null or
        // non-numeric text; the parsed value is formatted through CommonUtils.DoubleRetainTwo.
        txDistance.setText(CommonUtils.DoubleRetainTwo(Double.parseDouble(distance)));
        txDuration.setText(duration);
        txEnergy.setText(energy);
        txAmount.setText(amount);
        //状态为0，未付款
        if ("1".equals(status)) {
            btnPayConfirm.setVisibility(View.GONE);
        } else if ("0".equals(status)) {
            btnPayConfirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs each Activity lifecycle call forwarded to it; this and the overrides below
        // forward create, start, resume, pause, stop, destroy and state saving.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        unregisterReceiver(bikePayBroad);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_pay_confirm:
                // The pay button only opens AddAccountActivity; this screen learns of a completed
                // payment through the PAY_SUCCESS broadcast.
                startActivity(new Intent(TripDetailActivity.this, AddAccountActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Position read by mapHandler; both coordinates start at 0.
     */
    protected double curLat = 0;// 当前位置纬度
    protected double curLng = 0;// 当前位置经度
    protected Marker locationMarker;
    private boolean isFirstLocation = true;
    protected GoogleMap mMap = null;// 谷歌地图对象
    /**
     * Message what 0 centres the camera on curLat/curLng at zoom 17; any other value adds the
     * location marker the first time and afterwards only moves it. mMap must already be set by
     * onMapReady before either branch runs.
     */
    protected Handler mapHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setMapShow(new LatLng(curLat, curLng));
            } else {
                if (locationMarker == null) {
                    locationMarker = mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.location))
                            .position(new LatLng(curLat, curLng)));
                } else {
                    locationMarker.setPosition(new LatLng(curLat, curLng));
                }
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for mapHandler and setMapShow, and creates the overlay that setBikeLine
        // draws into.
        mMap = googleMap;
        overlay = new TripDetailOverlay(googleMap);
        Log.i(TAG, "=======地图加载完成");
        setBikeLine();
    }

    /**
     * Decodes the Google encoded-polyline string into points, hands them to the overlay, adds them
     * to the map and zooms to fit them. overlay must be non-null, so it is called only from
     * onMapReady or after checking overlay.
     */
    private void setBikeLine() {
        if (bikeLine != null) {
            List<LatLng> list = PolyUtil.decode(bikeLine);
            if (list != null) {
                overlay.setPoints(list);
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }

    /**
     * 地图设置中心显示
     */
    protected void setMapShow(LatLng center) {
        // Zoom 17 is a street-level close-up; moveCamera jumps there without animation.
        CameraUpdate mapCenter = CameraUpdateFactory.newLatLngZoom(center, 17.0f);
        mMap.moveCamera(mapCenter);
    }

    /**
     * 支付成功后，请求订单支付
     */
    private void requestIndentPay() {
        // A one-off Retrofit client with the JSON converter is built so the body arrives as a
        // JSONObject. If no token is stored, the literal string "null" is sent.
        Map<String, String> params = new HashMap<>();
        params.put("requestType", "40003");
        params.put("token", sp.getString("token", "null"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.bikeservice.example/BikeService//app/")
                .client(HttpClient.getInstance())
                .addConverterFactory(JsonConverterFactory.create())
                .build();
        MapService mapService = retrofit.create(MapService.class);
        Call<JSONObject> indentPay = mapService.bikeIndentPay(params);
        indentPay.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A null body is routed to onFailure with an HttpException built from the
                // response, so both failure paths show the same service error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.i(TAG, "---->jsonString=" + response.body().toString());
                JSONObject jsonObject = response.body();
                try {
                    int code = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    // Only code 200 with data "1" counts as paid and closes the screen; code 200
                    // with other data only logs, and other codes go to CommonUtils.onFailure. A
                    // missing "code" or "data" key throws JSONException, which is only printed.
                    if (code == 200) {
                        if ("1".equals(data)) {
                            finish();
                        } else {
                            Log.i(TAG, "======订单支付失败!!!!");
                        }
                    } else {
                        CommonUtils.onFailure(TripDetailActivity.this, code, TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                CommonUtils.serviceError(TripDetailActivity.this, t);
            }
        });
    }

    private class BikePayBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PAY_SUCCESS.equals(action)) {
                requestIndentPay();
            }
        }
    }
}
