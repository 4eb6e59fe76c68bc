/*
 * Robolectric tests for the account area: the account summary and its menu rows, redirects for
 * unfinished sign-ups, the profile and its edit screen, the trip list and trip detail, and the
 * settings rows. Users, rides and server failures are set up through ScreenTestBase, and checks
 * wait for values that appear after a screen opens.
 */
package com.zenraren.gobeebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.zenraren.gobeebike.activity.AddAccountActivity;
import com.zenraren.gobeebike.activity.ModifyInfoActivity;
import com.zenraren.gobeebike.activity.SettingActivity;
import com.zenraren.gobeebike.activity.TripDetailActivity;
import com.zenraren.gobeebike.activity.UsersAgreementsActivity;
import com.zenraren.gobeebike.login.activity.AddCardActivity;
import com.zenraren.gobeebike.login.activity.LoginActivity;
import com.zenraren.gobeebike.login.activity.MembershipActivity;
import com.zenraren.gobeebike.login.activity.RegistrationInfoActivity;
import com.zenraren.gobeebike.personal.activity.AccountActivity;
import com.zenraren.gobeebike.personal.activity.MyInfoActivity;
import com.zenraren.gobeebike.personal.activity.TripListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends ScreenTestBase {

    /**
     * Reads a view's text by id; the view must be a TextView or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter exists and has a row at position, since rows can load after the
     * screen opens; clicking earlier would miss the row.
     */
    private void clickRow(Activity screen, int list, int position) {
        ListView listView = screen.findViewById(list);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > position);
        shadowOf(listView).performItemClick(position);
    }

    private AccountActivity account() {
        return start(AccountActivity.class, new Intent());
    }

    @Test
    public void accountFiguresAndRows() {
        // One finished ride on bike 100001 gives the account its figures, read below as 0.11 and
        // 3.
        rideAndEnd(home("5550100"), "100001");
        whenServerFails(this::account);
        AccountActivity account = account();
        // Figures arrive after start, so the check waits on distance before reading credit and
        // energy.
        waitFor(() -> text(account, R.id.info_distance_text).equals("0.11"));
        assertEquals(app.getString(R.string.account_credit, "5.00"), text(account, R.id.btn_credit));
        assertEquals("3", text(account, R.id.info_energy_text));
        click(account, R.id.btn_credit);
        next(account, AddAccountActivity.class);
        clickRow(account, R.id.lv_set, 0);
        next(account, MyInfoActivity.class);
        clickRow(account, R.id.lv_set, 1);
        next(account, TripListActivity.class);
        clickRow(account, R.id.lv_set, 2);
        // Row 2 sends a view intent rather than opening an app screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(account).getNextStartedActivity().getAction());
        clickRow(account, R.id.lv_set, 3);
        next(account, SettingActivity.class);

        // With a zero balance, the label falls back to account_credit_default instead of a
        // formatted amount.
        server.user("5550100").money = 0;
        AccountActivity unfunded = account();
        waitFor(() -> text(unfunded, R.id.info_distance_text).equals("0.11"));
        assertEquals(app.getString(R.string.account_credit_default), text(unfunded, R.id.btn_credit));
    }

    @Test
    public void unfinishedAccountsAreSentOn() {
        home("5550100").finish();
        // authStatus 1, 2 and 3 send the account screen on to registration info, membership and
        // add-card in turn.
        server.user("5550100").authStatus = "1";
        next(account(), RegistrationInfoActivity.class);
        server.user("5550100").authStatus = "2";
        next(account(), MembershipActivity.class);
        server.user("5550100").authStatus = "3";
        // The extra defaults to 0 when absent, so reading 1 proves the mode was set.
        assertEquals(1, next(account(), AddCardActivity.class).getIntent().getIntExtra("mode", 0));
    }

    @Test
    public void profileShowsCardsAndSavesEdits() {
        home("5550100").finish();
        // A one-slot array lets the lambda hand back the activity, since captured locals must be
        // effectively final.
        MyInfoActivity[] failed = new MyInfoActivity[1];
        whenServerFails(() -> failed[0] = start(MyInfoActivity.class, new Intent()));
        // After the failed load, tapping the header starts no activity.
        click(failed[0], R.id.user_head_info_layout);
        assertNull(shadowOf(failed[0]).getNextStartedActivity());
        MyInfoActivity info = start(MyInfoActivity.class, new Intent());
        waitFor(() -> text(info, R.id.tx_name).equals("Ann Lee"));
        assertEquals("5550100", text(info, R.id.tx_phone));
        assertEquals("ann@mail.example", text(info, R.id.tx_email));
        click(info, R.id.user_head_info_layout);
        ModifyInfoActivity modify = next(info, ModifyInfoActivity.class);
        assertEquals("Lee", text(modify, R.id.et_last_name));
        type(modify, R.id.et_first_name, "Anna");
        type(modify, R.id.et_email, "anna@mail.example");
        // A 500 from the server must show the "get data error" alert and keep the edit screen
        // open.
        server.failWith = 500;
        click(modify, R.id.btn_save);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "get data error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertTrue(!modify.isFinishing());
        server.failWith = 0;
        click(modify, R.id.btn_save);
        // After a good save, the profile shows Anna Lee, with the first name edited and the last
        // name kept, and the edit screen finishes.
        waitFor(() -> text(info, R.id.tx_name).equals("Anna Lee"));
        assertEquals("anna@mail.example", text(info, R.id.tx_email));
        assertTrue(modify.isFinishing());
    }

    @Test
    public void tripListOpensThatTrip() {
        TripListActivity none = start(TripListActivity.class, new Intent());
        waitFor(() -> none.findViewById(R.id.trip_list_no_previous).getVisibility() == View.VISIBLE);
        rideAndEnd(home("5550100"), "100003").finish();
        server.failWith = 500;
        TripListActivity failed = start(TripListActivity.class, new Intent());
        // A failed load also falls back to the empty marker.
        waitFor(() -> failed.findViewById(R.id.trip_list_no_previous).getVisibility() == View.VISIBLE);
        server.failWith = 0;
        TripListActivity list = start(TripListActivity.class, new Intent());
        clickRow(list, R.id.lv_trip, 0);
        ListView rows = list.findViewById(R.id.lv_trip);
        // Builds row 0 afresh, with no recycled view, to read its info text.
        String info = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tx_info)).getText().toString();
        // The info must read dd/dd/dddd, a dash, dd:dd, a dash, then a dollar amount with two
        // decimals; the text itself is the failure message.
        assertTrue(info, info.matches("\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d-\\$\\d+\\.\\d\\d"));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.trip_list_no_previous).getVisibility());
        TripDetailActivity trip = next(list, TripDetailActivity.class);
        waitFor(() -> text(trip, R.id.tx_bike_number).equals("100003"));
        assertEquals("0.11", text(trip, R.id.trip_detail_distance));
        // The detail map draws exactly one polyline for the trip's path.
        waitFor(() -> ((MapView) trip.findViewById(R.id.mapview)).getMap().getPolylines().size() == 1);
    }

    @Test
    public void settingsRows() {
        home("5550100").finish();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        clickRow(settings, R.id.lv_set, 0);
        next(settings, UsersAgreementsActivity.class);
        whenServerFails(() -> clickRow(settings, R.id.lv_set, 1));
        clickRow(settings, R.id.lv_set, 1);
        // The successful row 1 action leaves the server's authStatus at "2".
        waitFor(() -> "2".equals(server.user("5550100").authStatus));

        clickRow(settings, R.id.lv_set, 2);
        // Cancelling the exit dialog keeps the saved phone.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_exit_login_btn).performClick();
        assertEquals("5550100", app.getSharedPreferences("save_name", 0).getString("phone", null));
        // Confirming exit opens login, clears the saved phone and closes the dialog.
        clickRow(settings, R.id.lv_set, 2);
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.confirm_exit_login_btn).performClick();
        next(settings, LoginActivity.class);
        assertNull(app.getSharedPreferences("save_name", 0).getString("phone", null));
        assertTrue(!hint.isShowing());
    }
}
