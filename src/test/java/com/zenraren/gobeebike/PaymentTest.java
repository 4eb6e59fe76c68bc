/*
 * Covers paying by card. Registration details lead to the membership screen and then to card
 * entry, where the token switch and the stub's decline switch decide each outcome. fillCard types
 * a whole card form and presses the button. Tests then read the latest dialog, whether the button
 * is enabled, and the user's cards, money and trips on the server. The base turns tokens off
 * before every test, so any test that must charge a card first calls
 * Stripe.letTokensThrough(true).
 */
package com.zenraren.gobeebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.zenraren.gobeebike.activity.AddAccountActivity;
import com.zenraren.gobeebike.activity.TripDetailActivity;
import com.zenraren.gobeebike.login.activity.AddCardActivity;
import com.zenraren.gobeebike.login.activity.MembershipActivity;
import com.zenraren.gobeebike.login.activity.RegisterSuccessActivity;
import com.zenraren.gobeebike.login.activity.RegistrationInfoActivity;
import com.zenraren.gobeebike.personal.activity.MyInfoActivity;

import io.card.payment.CreditCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StubServer;

public class PaymentTest extends ScreenTestBase {
    /**
     * A card number that passes the Luhn check; the same digits ending in 1 fail it.
     */
    private static final String VISA = "4242424242424242";

    /**
     * Only the number and expiry vary; the CVV and the cardholder name are always the same valid
     * values.
     */
    private void fillCard(Activity screen, String number, String date) {
        type(screen, R.id.et_card_number, number);
        type(screen, R.id.et_date, date);
        type(screen, R.id.et_cvv, "123");
        type(screen, R.id.et_name, "Ann Lee");
        click(screen, R.id.btn_register);
    }

    @Test
    public void depositThroughTheGateBindsTheCardEntered() {
        home("5550100").finish();
        StubServer.User user = server.user("5550100");
        user.authStatus = "2";
        // The stub's deposit of 250 must appear in the membership text and in the payment
        // confirmation.
        server.deposit = "250";
        RegistrationInfoActivity info = start(RegistrationInfoActivity.class, new Intent().putExtra("is_register", true));
        type(info, R.id.et_surname, "Ann");
        type(info, R.id.et_last_name, "Lee");
        type(info, R.id.et_email, "ann@mail.example");
        type(info, R.id.et_password, "secret1");
        click(info, R.id.btn_register);
        MembershipActivity membership = next(info, MembershipActivity.class);
        assertEquals(app.getString(R.string.register_info1, "250"),
                ((TextView) membership.findViewById(R.id.register_info)).getText().toString());
        click(membership, R.id.btn_confirm);
        AddCardActivity card = next(membership, AddCardActivity.class);
        Stripe.letTokensThrough(true);
        // Tokens succeed but the server declines, so this attempt ends with "card declined" and
        // the button is enabled again, allowing a retry.
        server.declineCards = true;
        fillCard(card, VISA, "09/31");
        // The first dialog after filling is the payment confirmation; its positive button sends
        // the charge.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "card declined".equals(dialogMessage()));
        assertTrue(card.findViewById(R.id.btn_register).isEnabled());
        server.declineCards = false;
        fillCard(card, VISA, "09/31");
        assertEquals(app.getString(R.string.confirm_payment, "250"), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        next(card, RegisterSuccessActivity.class);
        // A successful deposit moves the user to status "4" and stores the card masked to its last
        // four digits, e.g. "**** 4242".
        assertEquals("4", user.authStatus);
        assertEquals("**** 4242", user.cards.get(0).get("card_number"));
        assertEquals("09/31", user.cards.get(0).get("exp_date"));
    }

    @Test
    public void unpaidByDefaultAndCardChecks() {
        home("5550100").finish();
        // Tokens stay off here, so even a well-formed card ends as invalid and no money is added.
        AddCardActivity card = start(AddCardActivity.class, new Intent().putExtra("mode", AddCardActivity.MODE_RECHARGE));
        click(card, R.id.btn_register);
        assertEquals(app.getString(R.string.not_null), dialogMessage());
        // The form is checked in stages. A one-character date fails the local check, a number that
        // fails Luhn fails too, and a valid form is still refused at the token step.
        fillCard(card, VISA, "1");
        assertEquals(app.getString(R.string.illegal_credit_card), dialogMessage());
        fillCard(card, "4242424242424241", "09/31");
        assertEquals(app.getString(R.string.illegal_credit_card), dialogMessage());
        fillCard(card, VISA, "09/31");
        assertEquals(app.getString(R.string.invalid_credit_card), dialogMessage());
        assertTrue(card.findViewById(R.id.btn_register).isEnabled());
        assertEquals(0, server.user("5550100").money, 0);
    }

    @Test
    public void expiryFieldKeepsMonthSlashYear() {
        // Digits typed into the date field are formatted as they arrive. "1231" becomes "12/31",
        // and a lone '4', which cannot begin a two-digit month, is padded to "04/". A '3' after
        // "1" would make month 13, so it is dropped.
        EditText date = start(AddCardActivity.class, new Intent()).findViewById(R.id.et_date);
        for (char c : "1231".toCharArray()) {
            date.getText().append(c);
        }
        assertEquals("12/31", date.getText().toString());
        date.setText("");
        date.getText().append('4');
        assertEquals("04/", date.getText().toString());
        date.setText("1");
        date.getText().append('3');
        assertEquals("1", date.getText().toString());
    }

    @Test
    public void cardRules() {
        // Card rules: 12/2099 with a three-digit CVV passes. It fails for a past expiry (1/2020),
        // a month of 13, a two-digit CVV, or a number too short.
        assertTrue(new Card(VISA, 12, 2099, "123").validateCard());
        assertTrue(!new Card(VISA, 1, 2020, "123").validateCard());
        assertTrue(!new Card(VISA, 13, 2099, "123").validateCard());
        assertTrue(!new Card(VISA, 12, 2099, "12").validateCard());
        assertTrue(!new Card("4242", 12, 2099, "123").validateCard());
    }

    @Test
    public void scanFillsTheForm() {
        AddCardActivity card = start(AddCardActivity.class, new Intent());
        click(card, R.id.img_scan_card);
        // The scan button starts a screen for a result. The test returns a scanned card under the
        // scan library's result key, and an expiry of 3/2031 shows as "03/31".
        Intent scan = shadowOf(card).getNextStartedActivityForResult().intent;
        CreditCard result = new CreditCard();
        result.cardNumber = VISA;
        result.expiryMonth = 3;
        result.expiryYear = 2031;
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("io.card.payment.scanResult", result));
        assertEquals(VISA, ((TextView) card.findViewById(R.id.et_card_number)).getText().toString());
        assertEquals("03/31", ((TextView) card.findViewById(R.id.et_date)).getText().toString());
    }

    @Test
    public void addCardFromTheProfileReloadsIt() {
        home("5550100").finish();
        MyInfoActivity info = start(MyInfoActivity.class, new Intent());
        ListView cards = info.findViewById(R.id.lv_card);
        // The card list gets its adapter once the profile has loaded; after a card is added, the
        // same list reloads with one row.
        waitFor(() -> cards.getAdapter() != null);
        click(info, R.id.tx_add_card);
        fillCard(next(info, AddCardActivity.class), VISA, "09/31");
        waitFor(() -> cards.getAdapter().getCount() == 1);
        assertEquals(1, server.user("5550100").cards.size());
    }

    @Test
    public void payATripWithARecharge() {
        TripDetailActivity trip = rideAndEnd(home("5550100"), "100001");
        assertEquals(android.view.View.VISIBLE, trip.findViewById(R.id.btn_pay_confirm).getVisibility());
        // rideAndEnd gave the user 5; clearing it means the payment broadcasts below cannot settle
        // the trip.
        server.user("5550100").money = 0;
        whenServerFails(() -> app.sendBroadcast(new Intent(TripDetailActivity.PAY_SUCCESS)));
        // The first broadcast meets a failing server, and the second meets a working server but no
        // money. In both cases the trip screen stays open and the trip stays at status "0".
        app.sendBroadcast(new Intent(TripDetailActivity.PAY_SUCCESS));
        letTimePass(20);
        assertTrue(!trip.isFinishing());
        assertEquals("0", server.trips().get(0).status);

        click(trip, R.id.btn_pay_confirm);
        AddAccountActivity account = next(trip, AddAccountActivity.class);
        click(account, R.id.rb_amount_20);
        click(account, R.id.btn_confirm);
        AddCardActivity card = next(account, AddCardActivity.class);
        // The amount chosen on the account screen reaches the card screen as the "money" extra.
        assertEquals(20, card.getIntent().getIntExtra("money", 0));
        Stripe.letTokensThrough(true);
        fillCard(card, VISA, "09/31");
        waitFor(trip::isFinishing);
        assertEquals("1", server.trips().get(0).status);
        // The recharge of 20 leaves 19, so the trip took 1 once the card charge succeeded.
        assertEquals(19, server.user("5550100").money, 0);
    }
}
