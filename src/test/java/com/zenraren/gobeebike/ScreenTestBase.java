package com.zenraren.gobeebike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.zenraren.gobeebike.activity.TripDetailActivity;
import com.zenraren.gobeebike.activity.UnLockActivity;
import com.zenraren.gobeebike.googlemap.activity.MainActivity;
import com.zenraren.gobeebike.login.activity.WelcomeActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** Starts the stub server in-process, points the app at it, and runs screens as a phone would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected StubServer server;
    protected Context app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0);
        System.setProperty("app.server", server.url());
        app = RuntimeEnvironment.getApplication();
        Stripe.letTokensThrough(false);
    }

    @After
    public void stopServer() {
        // ends what the screens left running, such as the sign-up countdown, before the next test
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        server.stop();
        System.clearProperty("app.server");
    }

    /** Lets time pass on the main looper, 100 ms a step, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for this many 100 ms steps. */
    protected void letTimePass(int steps) {
        int[] step = {0};
        waitFor(() -> ++step[0] > steps);
    }

    /** Runs the step while the server answers every request with HTTP 500, and waits for the app to say so. */
    protected void whenServerFails(Runnable step) {
        ShadowToast.reset();
        server.failWith = 500;
        step.run();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("service error: HTTP 500"));
        server.failWith = 0;
    }

    /** Waits until the screen starts another, checks which, and creates it as Android would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // system screens (the permission dialog) have no component
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return build(type, started[0]);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return build(type, intent.setClass(app, type));
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Unlocks the bike from the map, rides, closes the lock, and returns the trip the map opens. */
    protected TripDetailActivity rideAndEnd(MainActivity home, String bike) {
        server.user(app.getSharedPreferences("save_name", 0).getString("phone", null)).money = 5;
        type(home, R.id.et_bike_number, bike);
        click(home, R.id.btn_unlock);
        UnLockActivity unlock = next(home, UnLockActivity.class);
        waitFor(unlock::isFinishing);
        waitFor(() -> home.findViewById(R.id.tx_ride).getVisibility() == View.VISIBLE);
        moveTo(StubServer.BASE_LAT + 0.001, StubServer.BASE_LNG);
        server.closeLock(bike);
        return next(home, TripDetailActivity.class);
    }

    protected void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** A registered user whose login was saved on an earlier start, from the app's start to the map. */
    protected MainActivity home(String phone) {
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(StubServer.BASE_LAT, StubServer.BASE_LNG);
        server.addUser(phone, "secret1");
        app.getSharedPreferences("save_name", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("password", "secret1").commit();
        return next(start(WelcomeActivity.class, new Intent()), MainActivity.class);
    }
}
