/*
 * Main map screen that drives the ride cycle. Once the map is ready it starts GPS, centres on the
 * first fix and loads nearby bikes as markers. getBikeUseInfo asks the server for the user's
 * state, and showState redraws for a reservation (panel and walking route), a ride (text and a
 * polling timer) or an unpaid finished trip (trip detail screen). Tapping a bike marker reserves
 * it. The unlock broadcast and cancel or reserve success query the state again. While riding,
 * updateBikeWay posts the position every ten seconds until the server returns the ended trip.
 */
package com.zenraren.gobeebike.googlemap.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.activity.TripDetailActivity;
import com.zenraren.gobeebike.activity.UnLockActivity;
import com.zenraren.gobeebike.googlemap.BroadCastValues;
import com.zenraren.gobeebike.googlemap.bean.BikeVo;
import com.zenraren.gobeebike.googlemap.bean.EndBike;
import com.zenraren.gobeebike.googlemap.bean.FinishBikeState;
import com.zenraren.gobeebike.googlemap.bean.NearbyBike;
import com.zenraren.gobeebike.googlemap.bean.OrderBikeState;
import com.zenraren.gobeebike.googlemap.service.MapService;
import com.zenraren.gobeebike.model.Lease;
import com.zenraren.gobeebike.net.ApiService;
import com.zenraren.gobeebike.net.BaseBean;
import com.zenraren.gobeebike.net.converter.JsonConverterFactory;
import com.zenraren.gobeebike.net.model.route.Route;
import com.zenraren.gobeebike.overlay.WalkRouteOverlay;
import com.zenraren.gobeebike.personal.activity.AccountActivity;
import com.zenraren.gobeebike.personal.activity.UserGuideActivity;
import com.zenraren.gobeebike.utils.CommonUtils;
import com.zenraren.gobeebike.utils.HttpClient;
import com.zenraren.gobeebike.utils.RetrofitCallBack;
import com.zenraren.gobeebike.utils.RetrofitHttp;

import java.util.ArrayList;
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
 * 地图主界面: 附近车辆, 预约和取消, 开锁骑行, 行程结束
 */
public class MainActivity extends BaseActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, LocationListener {
    /**
     * Passed to CommonUtils.onFailure with the failing code.
     */
    private static final String TAG = "MainActivity";
    /** 骑行中上传位置的间隔 */
    private static final long UPDATE_WAY_INTERVAL = 10000;
    /**
     * MapView needs each activity lifecycle call forwarded, which the overrides at the end do.
     */
    private MapView mapView;
    private GoogleMap mMap;
    private SharedPreferences sp;
    private MapService mapService;
    /**
     * Stays 0 until the first fix, so requests sent before then carry 0,0.
     */
    private double curLat = 0;// 当前位置纬度
    private double curLng = 0;// 当前位置经度
    /**
     * Null until the first fix; onLocationChanged uses this to tell the first fix from later ones,
     * and clearState reloads bikes only once it is set.
     */
    private Marker locationMarker;
    /**
     * Markers from the last nearby-bike load; onMarkerClick uses membership to tell bike markers
     * from the location marker.
     */
    private List<Marker> bikeMarkers = new ArrayList<>();
    /**
     * Non-null only while a walking route is drawn; getRoute's callback checks it so a second
     * route is never drawn.
     */
    private WalkRouteOverlay routeOverlay;
    private View reserveLayout;
    private TextView txReserve, txRide;
    private EditText etBikeNumber;
    private UnlockBroad unlockBroad;
    /**
     * Main-thread handler that schedules updateWay; removeCallbacks in clearState and onDestroy
     * stops the upload loop.
     */
    private Handler handler = new Handler();
    /**
     * One shared Runnable instance, so postDelayed and removeCallbacks refer to the same object; a
     * new instance each time could not be removed.
     */
    private Runnable updateWay = new Runnable() {
        @Override
        public void run() {
            updateBikeWay();
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Source of the token that params() adds to every server request.
        sp = getSharedPreferences("save_name", MODE_PRIVATE);
        mapService = RetrofitHttp.getInstance().create(MapService.class);
        unlockBroad = new UnlockBroad();
        // Registered before the views exist and unregistered in onDestroy; each unlock-success
        // broadcast queries the user's state again.
        registerReceiver(unlockBroad, new IntentFilter(BroadCastValues.UNLOCKING_SUCCESS));
    }

    @Override
    protected void initView() {
        reserveLayout = findViewById(R.id.reserve_layout);
        txReserve = (TextView) findViewById(R.id.tx_reserve);
        txRide = (TextView) findViewById(R.id.tx_ride);
        etBikeNumber = (EditText) findViewById(R.id.et_bike_number);
        findViewById(R.id.btn_cancel_reserve).setOnClickListener(this);
        findViewById(R.id.btn_unlock).setOnClickListener(this);
        findViewById(R.id.btn_account).setOnClickListener(this);
        findViewById(R.id.btn_guide).setOnClickListener(this);
        findViewById(R.id.btn_stop_map).setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapview);
        // The map arrives later in onMapReady; location and server state wait for it because both
        // draw on mMap.
        mapView.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_reserve:
                // On success the state is queried again, so showState redraws from what the server
                // now holds.
                mapService.cancelSubscribeBike(params("30007")).enqueue(new RetrofitCallBack<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean data) {
                        getBikeUseInfo();
                    }
                });
                break;
            case R.id.btn_unlock:
                String number = etBikeNumber.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(this, R.string.not_null, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, UnLockActivity.class);
                intent.putExtra("number", number);
                // Coordinates go as strings, e.g. "0.0" before any fix.
                intent.putExtra("curLat", String.valueOf(curLat));
                intent.putExtra("curLng", String.valueOf(curLng));
                startActivity(intent);
                break;
            case R.id.btn_account:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.btn_guide:
                startActivity(new Intent(this, UserGuideActivity.class));
                break;
            case R.id.btn_stop_map:
                startActivity(new Intent(this, StopVehicleMapActivity.class));
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        // Location starts only here, because onLocationChanged adds a marker to mMap, which is
        // null before this callback.
        startLocation();
        getBikeUseInfo();
    }

    private void startLocation() {
        // Without the permission it asks and returns; onRequestPermissionsResult calls back in
        // once it is granted, and a denial leaves the map without location.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The last known fix is shown at once, so the map does not wait for a new GPS fix.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onLocationChanged(last);
        }
        // Updates come at most every 5000 ms and only after a 10 m move; this activity is the
        // listener, and onDestroy removes it.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because one permission was asked; an empty array from a
        // cancelled request is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        curLat = location.getLatitude();
        curLng = location.getLongitude();
        LatLng latLng = new LatLng(curLat, curLng);
        // Later fixes only move the marker, so the bike list is not reloaded as the user walks;
        // clearState reloads it instead.
        if (locationMarker == null) {
            // 首次定位: 显示在地图中央并查找附近车辆
            locationMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location))
                    .position(latLng));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            getBike();
        } else {
            locationMarker.setPosition(latLng);
        }
    }

    /**
     * Every server call here starts from these two entries, with a different requestType code for
     * each; callers add their own fields to the returned map.
     */
    private Map<String, String> params(String requestType) {
        Map<String, String> params = new HashMap<>();
        params.put("requestType", requestType);
        params.put("token", sp.getString("token", "null"));
        return params;
    }

    /**
     * 附近的车辆
     */
    private void getBike() {
        Map<String, String> params = params("30005");
        params.put("lat", String.valueOf(curLat));
        params.put("lng", String.valueOf(curLng));
        mapService.getBike(params).enqueue(new RetrofitCallBack<BaseBean<List<NearbyBike>>>(this) {
            @Override
            public void onSuccess(BaseBean<List<NearbyBike>> data) {
                // Old markers are removed from the map before the list is cleared; otherwise they
                // would stay drawn with no reference left to remove them.
                for (Marker marker : bikeMarkers) {
                    marker.remove();
                }
                bikeMarkers.clear();
                for (NearbyBike bike : data.getData()) {
                    bikeMarkers.add(mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(bike.getLat(), bike.getLng()))
                            .title(bike.getNumber())));
                }
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map do its default for the location marker and for any tap
        // while riding; returning true consumes the tap.
        if (!bikeMarkers.contains(marker) || txRide.getVisibility() == View.VISIBLE) {
            return false;
        }
        final String number = marker.getTitle();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.reserve_bike, number))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        subscribeBike(number);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create().show();
        return true;
    }

    private void subscribeBike(String number) {
        Map<String, String> params = params("30006");
        params.put("bikeNumber", number);
        mapService.subscribeBike(params).enqueue(new RetrofitCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(BaseBean data) {
                getBikeUseInfo();
            }

            @Override
            public void onFailure(int code) {
                // The base handling runs first, then a dialog adds the code, e.g. "subscribe fail
                // (500)".
                super.onFailure(code);
                CommonUtils.hintDialog(MainActivity.this, "subscribe fail (" + code + ")");
            }
        });
    }

    /**
     * 用户当前的状态: 预约中, 骑行中, 或有未付款的行程
     */
    private void getBikeUseInfo() {
        mapService.getBikeUseInfo(params("30008")).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // An empty body, such as an HTTP error status, goes to onFailure, so both paths
                // show the service error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    int code = response.body().getInt("code");
                    if (code == 200) {
                        showState(response.body().getJSONObject("data"));
                    } else {
                        CommonUtils.onFailure(MainActivity.this, code, TAG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                CommonUtils.serviceError(MainActivity.this, t);
            }
        });
    }

    private void showState(JSONObject data) throws JSONException {
        // Clearing first makes every call a full redraw: the route, the panels and the polling
        // timer from the last state go before the new state is drawn.
        clearState();
        Gson gson = new Gson();
        int status = data.getInt("status");
        // Reserved and using are told apart by status; for any other status, the presence of
        // "finishBikeState" decides whether a finished trip is shown.
        if (status == Lease.STATUS_RESERVED) {
            // getString returns the nested object's JSON text, which Gson then maps to the bean.
            OrderBikeState order = gson.fromJson(data.getString("orderBikeState"), OrderBikeState.class);
            BikeVo bike = order.getBikeVo();
            txReserve.setText(getString(R.string.reserved_bike, bike.getNumber(), order.getOut_date()));
            reserveLayout.setVisibility(View.VISIBLE);
            getRoute(new LatLng(bike.getLat(), bike.getLng()));
        } else if (status == Lease.STATUS_USING) {
            BikeVo bike = gson.fromJson(data.getString("bikeVo"), BikeVo.class);
            txRide.setText(getString(R.string.riding_bike, bike.getNumber()));
            txRide.setVisibility(View.VISIBLE);
            // Polling starts one interval (10 s) after the state arrives and continues from
            // updateBikeWay's own callback.
            handler.postDelayed(updateWay, UPDATE_WAY_INTERVAL);
        } else if (data.has("finishBikeState")) {
            Intent intent = new Intent(this, TripDetailActivity.class);
            // type 1 goes with a finishBikeState extra here, while updateBikeWay sends type 2 with
            // an endBike extra.
            intent.putExtra("type", 1);
            intent.putExtra("finishBikeState", gson.fromJson(data.getString("finishBikeState"), FinishBikeState.class));
            startActivity(intent);
        }
    }

    /**
     * Returns the screen to the state with no reservation and no ride, before every redraw and
     * when a ride ends.
     */
    private void clearState() {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
        reserveLayout.setVisibility(View.GONE);
        txRide.setVisibility(View.GONE);
        // Stopping the upload here means any move away from riding ends the position uploads.
        handler.removeCallbacks(updateWay);
        // Bikes reload only once a fix exists, since getBike sends curLat and curLng and the first
        // fix loads them anyway.
        if (locationMarker != null) {
            getBike();
        }
    }

    /**
     * 到预约车辆的步行路线
     */
    private void getRoute(LatLng bike) {
        Map<String, String> params = new HashMap<>();
        // Points go as "lat,lng", e.g. curLat 22.5 and curLng 114.1 give "22.5,114.1".
        params.put("origin", curLat + "," + curLng);
        params.put("destination", bike.latitude + "," + bike.longitude);
        params.put("mode", "walking");
        // A separate Retrofit is built for each call because the route service has its own base
        // URL; the shared HttpClient and JSON converter are reused.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiService.GOOGLE_ROUTE_URL)
                .client(HttpClient.getInstance())
                .addConverterFactory(JsonConverterFactory.create())
                .build();
        retrofit.create(MapService.class).getRoute(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The answer is dropped when the reservation panel has closed meanwhile or a route
                // is already drawn, so a late response never draws over a newer state.
                if (reserveLayout.getVisibility() != View.VISIBLE || routeOverlay != null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    // Only the first route is drawn; an empty "routes" array throws JSONException,
                    // which is printed and leaves no route on the map.
                    Route route = new Gson().fromJson(response.body().getJSONArray("routes")
                            .getJSONObject(0).toString(), Route.class);
                    routeOverlay = new WalkRouteOverlay(mMap);
                    routeOverlay.setRoute(route);
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                CommonUtils.serviceError(MainActivity.this, t);
            }
        });
    }

    /**
     * 骑行中上传位置; the answer is "1" while riding, or the trip once the lock was closed
     */
    private void updateBikeWay() {
        Map<String, String> params = params("30009");
        params.put("lat", String.valueOf(curLat));
        params.put("lng", String.valueOf(curLng));
        mapService.updateBikeWay(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    int code = response.body().getInt("code");
                    // optJSONObject gives null when "data" is missing or not an object, such as
                    // the "1" sent while riding, which means: keep polling.
                    JSONObject endBike = response.body().optJSONObject("data");
                    if (code != 200) {
                        // Nothing is rescheduled on this path, so a non-200 code stops the
                        // uploads.
                        CommonUtils.onFailure(MainActivity.this, code, TAG);
                    } else if (endBike == null) {
                        handler.postDelayed(updateWay, UPDATE_WAY_INTERVAL);
                    } else {
                        // The ride is over: clearState removes the ride text and any pending
                        // upload before the trip detail screen opens.
                        clearState();
                        Intent intent = new Intent(MainActivity.this, TripDetailActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("endBike", new Gson().fromJson(endBike.toString(), EndBike.class));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A failed request schedules the same upload again, so polling survives a dropped
                // request.
                handler.postDelayed(updateWay, UPDATE_WAY_INTERVAL);
            }
        });
    }

    /**
     * Runs for each unlock-success broadcast and queries the state again, which switches the
     * screen to riding once the server reports it.
     */
    private class UnlockBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getBikeUseInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run BaseActivity's init and initView, so mapView is assigned
        // by this point.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the map is told before super, the reverse of the way up, where super
        // runs first.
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
        // The receiver, the pending upload and the location updates are all released here; without
        // removeUpdates the LocationManager would keep calling this destroyed activity.
        unregisterReceiver(unlockBroad);
        handler.removeCallbacks(updateWay);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView writes its own state into the same bundle the activity saves.
        mapView.onSaveInstanceState(outState);
    }
}
