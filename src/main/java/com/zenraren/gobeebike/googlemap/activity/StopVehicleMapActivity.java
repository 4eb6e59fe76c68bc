/*
 * Shows a Google map in a MapView and outlines a fixed area on it. onCreate builds the view,
 * forwards the saved state and requests the map; onMapReady stores it in mMap, moves the camera to
 * a fixed point at zoom 17 and draws a red polygon decoded from an encoded polyline. Every
 * lifecycle callback is passed on to the MapView. mapHandler can later centre the camera or place
 * a location marker from curLat and curLng.
 */
package com.zenraren.gobeebike.googlemap.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.zenraren.gobeebike.R;

import java.util.List;

public class StopVehicleMapActivity extends Activity implements View.OnClickListener,
        OnMapReadyCallback {
    private static final String TAG = "StopVehicleMapActivity";
    private MapView mapView;

    /**
     * Position the handler reads; both start at 0, so they must be set before a message is sent.
     */
    protected double curLat = 0;
    protected  double curLng = 0;
    protected GoogleMap mMap = null;
    /**
     * Created by the first message whose what is non-zero and only moved after that.
     */
    protected Marker locationMarker;
    private boolean isFirstLocation = true;

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so messages
     * run on the main thread; both branches use mMap, which is set only once onMapReady has run.
     */
    protected Handler mapHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            if (type == 0){
                //如果是首次定位，则显示在地图中央
                setMapShow(new LatLng(curLat,curLng));
            }else {
                if (locationMarker == null){
                    locationMarker = mMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location))
                            .position(new LatLng(curLat,curLng)));
                }else {
                    locationMarker.setPosition(new LatLng(curLat,curLng));
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_map);
        mapView = (MapView) findViewById(R.id.stop_vehicle_mapview);
        // MapView needs its own onCreate with the saved state before getMapAsync; the overrides
        // below forward each later lifecycle step.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.imb_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imb_back:
                finish();
        }
    }



    /**
     * Zoom 17 matches the starting camera in onMapReady.
     */
    protected  void setMapShow(LatLng centre){
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(centre,17);
        mMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.625693,114.147662),17));
        // PolyUtil.decode turns the encoded string into the corner points, in order.
        List<LatLng> latLngList = PolyUtil.decode("upciCydrwTP\t@a@K]") ;
        PolygonOptions rectOptions = new PolygonOptions();
        for (int i = 0;i < latLngList.size();i++){
            // PolygonOptions closes the shape itself, so the last point need not repeat the first.
            rectOptions.add(latLngList.get(i));
        }
        rectOptions.strokeWidth(10);
        rectOptions.strokeColor(Color.RED);
        googleMap.addPolygon(rectOptions);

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
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
