/*
 * Exercises the map home screen against the stub server. It checks nearby bike markers, the
 * buttons that open the account, guide and parking-map screens, reserving and cancelling a bike,
 * unlocking, riding and ending a trip, and each way an unlock is refused or its polling stops.
 * Every test starts from home(), which signs in a saved user placed at the stub's base position.
 * The test then drives screens through the base helpers and reads results both from the map object
 * and from the server's bike and user records. Between steps the tests change server records
 * directly, such as money, bike state, reserved bike and auth status, to choose which answer the
 * app receives.
 */
package com.zenraren.gobeebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zenraren.gobeebike.activity.TripDetailActivity;
import com.zenraren.gobeebike.activity.UnLockActivity;
import com.zenraren.gobeebike.googlemap.activity.MainActivity;
import com.zenraren.gobeebike.googlemap.activity.StopVehicleMapActivity;
import com.zenraren.gobeebike.googlemap.bean.FinishBikeState;
import com.zenraren.gobeebike.personal.activity.AccountActivity;
import com.zenraren.gobeebike.personal.activity.UserGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import backend.StubServer;

public class MapHomeTest extends ScreenTestBase {

    /**
     * The map view's map is where the tests read markers, polylines and polygons, and where they
     * click markers.
     */
    private static GoogleMap map(android.app.Activity screen, int id) {
        return ((MapView) screen.findViewById(id)).getMap();
    }

    private static int visibility(android.app.Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void homeShowsNearbyBikesAndOpensItsScreens() {
        MainActivity home = home("5550100");
        // A second home screen opened while the server answers HTTP 500 must report the error; the
        // first home screen is used afterwards.
        whenServerFails(() -> Robolectric.buildActivity(MainActivity.class).setup());
        GoogleMap map = map(home, R.id.mapview);
        // Markers arrive asynchronously after the screen is set up, so the test waits for all five
        // before reading them.
        waitFor(() -> map.getMarkers().size() == 5);
        assertEquals(new LatLng(StubServer.BASE_LAT, StubServer.BASE_LNG), map.getCamera().target);
        // The marker at index 1 is bike "100001", the bike the reservation test also uses.
        assertEquals("100001", map.getMarkers().get(1).getTitle());

        // Each opened screen is finished at once, and next() reads home's started intents in
        // order, so each button's screen is checked on its own.
        click(home, R.id.btn_account);
        next(home, AccountActivity.class).finish();
        click(home, R.id.btn_guide);
        next(home, UserGuideActivity.class).finish();
        click(home, R.id.btn_stop_map);
        StopVehicleMapActivity stop = next(home, StopVehicleMapActivity.class);
        GoogleMap parking = map(stop, R.id.stop_vehicle_mapview);
        // The parking area arrives as one polygon; more than two points means an area rather than
        // a line.
        waitFor(() -> parking.getPolygons().size() == 1);
        assertEquals(Color.RED, parking.getPolygons().get(0).getStrokeColor());
        assertTrue(parking.getPolygons().get(0).getPoints().size() > 2);
        click(stop, R.id.imb_back);
        assertTrue(stop.isFinishing());
    }

    @Test
    public void reserveShowsTheWalkAndCancelRemovesIt() {
        MainActivity home = home("5550100");
        GoogleMap map = map(home, R.id.mapview);
        waitFor(() -> map.getMarkers().size() == 5);
        Marker bike = map.getMarkers().get(1);
        // Clicking the marker asks whether to reserve the bike, and the dialog's positive button
        // confirms it.
        map.clickMarker(bike);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals("reserved", server.bike("100001").state);
        assertEquals(View.VISIBLE, visibility(home, R.id.reserve_layout));
        java.util.List<LatLng> walk = map.getPolylines().get(0).getPoints();
        // The walking route must end at the reserved bike; only latitude is compared, within 1e-5.
        assertEquals(bike.getPosition().latitude, walk.get(walk.size() - 1).latitude, 1e-5);

        // still reserved when the map opens again
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> visibility(again, R.id.reserve_layout) == View.VISIBLE);

        click(home, R.id.btn_cancel_reserve);
        // Both the route removal and the hidden layout are awaited together, because cancelling
        // completes asynchronously.
        waitFor(() -> map.getPolylines().isEmpty() && visibility(home, R.id.reserve_layout) == View.GONE);
        assertEquals("free", server.bike("100001").state);
    }

    @Test
    public void unlockRideAndTripEnd() {
        MainActivity home = home("5550100");
        // rideAndEnd moves the phone 0.001 degree of latitude north of the base before closing the
        // lock. That is about 111 metres, which matches the 0.11 distance shown.
        TripDetailActivity trip = rideAndEnd(home, "100002");
        assertEquals(2, trip.getIntent().getIntExtra("type", 0));
        assertEquals("100002", ((TextView) trip.findViewById(R.id.tx_bike_number)).getText().toString());
        assertEquals("0.11", ((TextView) trip.findViewById(R.id.trip_detail_distance)).getText().toString());
        GoogleMap route = map(trip, R.id.mapview);
        waitFor(() -> route.getPolylines().size() == 1);
        // Two points, matching the two positions simulated during the ride: the base and the point
        // 0.001 degree north.
        assertEquals(2, route.getPolylines().get(0).getPoints().size());
        assertEquals(View.GONE, visibility(home, R.id.tx_ride));
        assertEquals("free", server.bike("100002").state);

        // an unpaid trip: the map opens it again, and no bike unlocks
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The trip is left unpaid, so a fresh home screen opens the trip screen by itself,
        // carrying the finish state as an extra.
        TripDetailActivity unpaid = next(again, TripDetailActivity.class);
        assertTrue(unpaid.getIntent().getSerializableExtra("finishBikeState") instanceof FinishBikeState);
        assertEquals("100002", ((TextView) unpaid.findViewById(R.id.tx_bike_number)).getText().toString());
        // While that trip stays unpaid, unlocking another bike is refused.
        assertEquals("Unpaid orders", unlockMessage("100001"));
    }

    /**
     * Starts the unlock screen for one bike number, waits until a dialog is showing, and returns
     * its message. It then dismisses the dialog and finishes the screen, so that the next call's
     * dialog is the latest one.
     */
    private String unlockMessage(String bike) {
        UnLockActivity unlock = start(UnLockActivity.class, new Intent().putExtra("number", bike));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = dialogMessage();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        unlock.finish();
        return message;
    }

    @Test
    public void unlockPollingGoesOnAfterAPauseAndStopsAtTheTimeoutOrWithTheScreen() {
        // The home screen is needed only to sign the user in and save the login.
        home("5550100").finish();
        server.user("5550100").money = 5;
        // The stub needs 100 polls before the lock opens, so the app's polling runs out first and
        // the timeout dialog appears.
        server.pollsToOpen = 100;
        StubServer.Bike bike = server.bike("100001");
        ActivityController<UnLockActivity> screen = Robolectric.buildActivity(UnLockActivity.class,
                new Intent(app, UnLockActivity.class).putExtra("number", "100001")).setup();
        waitFor(() -> bike.polls == 1);
        // Pausing and resuming after the first poll checks that polling carries on past a pause.
        screen.pause().resume();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.lock_timeout), dialogMessage());
        // 200 steps of 100 ms give 20 seconds of looper time after the timeout. The count stays at
        // 5, so polling stopped there.
        letTimePass(200);
        assertEquals(5, bike.polls);

        StubServer.Bike other = server.bike("100002");
        ShadowLog.reset();
        ActivityController<UnLockActivity> left = Robolectric.buildActivity(UnLockActivity.class,
                new Intent(app, UnLockActivity.class).putExtra("number", "100002")).setup();
        // the app logs each poll's answer as it takes it
        waitFor(() -> ShadowLog.getLogsForTag("============").size() == 1);
        // The screen's back handler runs first, then the whole lifecycle ends. After 20 seconds of
        // looper time, only the first poll has reached the server.
        left.get().back(null);
        left.pause().stop().destroy();
        letTimePass(200);
        assertEquals(1, other.polls);
    }

    @Test
    public void unlockFailures() {
        home("5550100").finish();
        StubServer.User user = server.user("5550100");
        StubServer.User other = server.addUser("5550101", "secret1");
        assertEquals(app.getString(R.string.bike_numbers_wrong), unlockMessage("999"));
        // The user starts with no money, so the funds check refuses first; money is then set to 5
        // so that the later refusals come from the bike or the user's state.
        assertEquals("not sufficient funds", unlockMessage("100001"));
        user.money = 5;
        server.bike("100001").state = "used";
        assertEquals("Bicycle is in use", unlockMessage("100001"));
        assertEquals("Bicycle has been damaged", unlockMessage("100005"));
        assertEquals("Bicycle has been scrapped", unlockMessage("100006"));
        server.bike("100002").state = "reserved";
        assertEquals("Bicycle has been reservation", unlockMessage("100002"));
        // A user holding a reservation on another bike is refused when unlocking a different one.
        user.reserved = server.bike("100004");
        assertEquals("Has a bike of appointment", unlockMessage("100003"));
        user.reserved = null;
        // With this auth status the refusal dialog's positive button leads to the account screen
        // instead of just closing.
        user.authStatus = "2";
        UnLockActivity unlock = start(UnLockActivity.class, new Intent().putExtra("number", "100003"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Not through the certification", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(unlock, AccountActivity.class);
    }
}
