/*
 * Lists the rider's past trips and opens the detail screen for a tapped trip. initView attaches an
 * empty TripAdapter and then calls initData. initData shows a progress dialog, requests trips for
 * the uid held by MyApplication and hands the result to the adapter. A "no previous journeys"
 * label is shown on failure or when the list is empty.
 */
package com.zenraren.gobeebike.personal.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraren.gobeebike.R;
import com.zenraren.gobeebike.activity.BaseActivity;
import com.zenraren.gobeebike.activity.MyApplication;
import com.zenraren.gobeebike.activity.TripDetailActivity;
import com.zenraren.gobeebike.adapter.TripAdapter;
import com.zenraren.gobeebike.net.ApiService;
import com.zenraren.gobeebike.net.CallModel;
import com.zenraren.gobeebike.net.RetrofitManager;
import com.zenraren.gobeebike.net.model.TripItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TripListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvTrip;
    private TripAdapter tripAdapter;
    private TextView tvNoPreviousJourneys;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_trip_list;
    }

    @Override
    protected void initView() {
        lvTrip = (ListView) findViewById(R.id.lv_trip);
        tvNoPreviousJourneys = (TextView) findViewById(R.id.trip_list_no_previous);
        findViewById(R.id.imb_back).setOnClickListener(this);
        tripAdapter = new TripAdapter(this);
        lvTrip.setAdapter(tripAdapter);
        lvTrip.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading...");
        pd.show();
        // The trip request uses the uid stored on the application object, not a token from
        // preferences.
        MyApplication myApp = (MyApplication) getApplication();
        RetrofitManager.getInstance().create(ApiService.class).getTripList(myApp
                .uid).enqueue(new Callback<CallModel<List<TripItem>>>
                () {
            @Override
            public void onResponse(Call<CallModel<List<TripItem>>> call, Response<CallModel<List<TripItem>>> response) {
                pd.dismiss();
                // A missing body or missing data list is treated as a failure, which shows the
                // empty label. Dismissing the dialog a second time there does no harm.
                if (response.body() == null || response.body().getData() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<TripItem> list = response.body().getData();
                tripAdapter.setList(list);
                if (list.size() == 0) {
                    tvNoPreviousJourneys.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the label but keeps its space in the layout.
                    tvNoPreviousJourneys.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CallModel<List<TripItem>>> call, Throwable t) {
                tvNoPreviousJourneys.setVisibility(View.VISIBLE);
                pd.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TripItem tripItem = (TripItem) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, TripDetailActivity.class);
        // The trip's id is passed to TripDetailActivity under the key "lease_id".
        intent.putExtra("lease_id", tripItem.getId());
        startActivity(intent);
    }
}
