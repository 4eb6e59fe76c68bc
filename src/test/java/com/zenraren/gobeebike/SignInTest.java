/*
 * Covers signing in and signing up: password login, sign-up by SMS code through the registration
 * details to the deposit screen, the checks each form makes, invitation codes, and the welcome
 * screen with no network. login() opens a fresh login screen, types a phone and password, presses
 * the button and returns the screen. The caller then follows it with next() or reads the latest
 * toast. Users are seeded with server.addUser, and the server's user records are read back to see
 * what the app sent. The "save_name" preferences show what login the app kept.
 */
package com.zenraren.gobeebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenraren.gobeebike.googlemap.activity.MainActivity;
import com.zenraren.gobeebike.login.activity.AuthenticationActivity;
import com.zenraren.gobeebike.login.activity.LoginActivity;
import com.zenraren.gobeebike.login.activity.MembershipActivity;
import com.zenraren.gobeebike.login.activity.RegisterSuccessActivity;
import com.zenraren.gobeebike.login.activity.RegistrationInfoActivity;
import com.zenraren.gobeebike.login.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

public class SignInTest extends ScreenTestBase {

    private LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void signUpBySmsCodeLeadsToTheDeposit() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tx_register);
        AuthenticationActivity auth = next(login, AuthenticationActivity.class);
        type(auth, R.id.et_phone, "5550111");
        click(auth, R.id.btn_code);
        // The code is sent asynchronously; the stub records it, and the test types that same code
        // back.
        waitFor(() -> server.smsCode("5550111") != null);
        TextView codeButton = auth.findViewById(R.id.btn_code);
        // Once a code is requested, the button counts down with a text ending in "s" and stays
        // disabled until the countdown ends.
        waitFor(() -> codeButton.getText().toString().endsWith("s"));
        assertFalse(codeButton.isEnabled());
        type(auth, R.id.et_code, server.smsCode("5550111"));
        // The agreement box must be ticked before riding on; signUpRefusals shows the dialog given
        // otherwise.
        click(auth, R.id.authentication_checkbox);
        click(auth, R.id.btn_ride);
        RegistrationInfoActivity info = next(auth, RegistrationInfoActivity.class);
        assertTrue(info.getIntent().getBooleanExtra("is_register", false));

        type(info, R.id.et_surname, "Bo");
        type(info, R.id.et_last_name, "Chan");
        type(info, R.id.et_email, "bo@mail.example");
        type(info, R.id.et_password, "secret9");
        click(info, R.id.btn_register);
        next(info, MembershipActivity.class);
        assertEquals(399f, app.getSharedPreferences("save_name", 0).getFloat("dep_amt", 0), 0);
        StubServer.User user = server.user("5550111");
        assertEquals("2", user.authStatus);
        assertEquals("secret9", user.password);
    }

    @Test
    public void loginByPasswordOpensTheMapOrTheDetailsStillOwed() {
        server.addUser("5550100", "secret1");
        next(login("5550100", "secret1"), MainActivity.class);
        assertEquals("5550100", app.getSharedPreferences("save_name", 0).getString("phone", null));

        // A user with an empty first name is sent to the registration details instead of the map.
        server.addUser("5550101", "secret1").firstName = "";
        next(login("5550101", "secret1"), RegistrationInfoActivity.class);
    }

    @Test
    public void loginRefusals() {
        // An empty password and a malformed phone are refused on the screen itself with a toast,
        // before any request is sent.
        login("5550100", "");
        assertEquals(app.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        login("555-01", "secret1");
        assertEquals(app.getString(R.string.phone_incorrectness), ShadowToast.getTextOfLatestToast());
        server.addUser("5550100", "secret1");
        LoginActivity wrong = login("5550100", "secret2");
        // A wrong password is refused by the server; the screen stays open and no password is
        // saved.
        waitFor(() -> "wrong password or code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertNull(app.getSharedPreferences("save_name", 0).getString("password", null));
        whenServerFails(() -> login("5550100", "secret1"));
    }

    @Test
    public void signUpRefusals() throws InterruptedException {
        // Built directly so the test holds the controller and can destroy it itself; it is not in
        // the base's cleanup list.
        ActivityController<AuthenticationActivity> screen = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        AuthenticationActivity auth = screen.get();
        type(auth, R.id.et_phone, "5550111");
        // Without the agreement box the dialog asks for it; once the box is ticked, the made-up
        // code "1234" is refused as invalid.
        type(auth, R.id.et_code, "1234");
        click(auth, R.id.btn_ride);
        assertEquals(app.getString(R.string.register_dialog_message), dialogMessage());

        click(auth, R.id.authentication_checkbox);
        click(auth, R.id.btn_ride);
        waitFor(() -> app.getString(R.string.invalid_code).equals(dialogMessage()));
        assertFalse(auth.isFinishing());

        whenServerFails(() -> click(auth, R.id.btn_code));
        // the countdown stops with the screen
        screen.destroy();
        // The test sleeps on the wall clock and then idles the looper, twice, more than a second
        // apart. A countdown still running would change the button text between the two reads.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        TextView codeButton = auth.findViewById(R.id.btn_code);
        String shown = codeButton.getText().toString();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, codeButton.getText().toString());
    }

    @Test
    public void registrationInfoChecksThenAKnownUserGoesToTheMap() {
        server.addUser("5550100", "secret1");
        next(login("5550100", "secret1"), MainActivity.class);
        // The signed-in user fills the details step by step. Empty fields, the email "ann@" and
        // the three-letter password "abc" are each refused locally.
        RegistrationInfoActivity info = start(RegistrationInfoActivity.class, new Intent());
        click(info, R.id.btn_register);
        assertEquals(app.getString(R.string.not_null), dialogMessage());
        type(info, R.id.et_surname, "Ann");
        type(info, R.id.et_last_name, "Lee");
        type(info, R.id.et_email, "ann@");
        type(info, R.id.et_password, "secret1");
        click(info, R.id.btn_register);
        assertEquals(app.getString(R.string.msg_email_format_invalid), dialogMessage());
        type(info, R.id.et_email, "ann@mail.example");
        type(info, R.id.et_password, "abc");
        click(info, R.id.btn_register);
        assertEquals(app.getString(R.string.msg_password_too_short), dialogMessage());
        type(info, R.id.et_password, "secret1");
        whenServerFails(() -> click(info, R.id.btn_register));
        // After the failed request, a retry with the same fields succeeds and goes to the map.
        click(info, R.id.btn_register);
        next(info, MainActivity.class);
    }

    @Test
    public void invitationCode() {
        server.addUser("5550100", "secret1");
        server.addUser("5550102", "secret1");
        next(login("5550102", "secret1"), MainActivity.class);
        RegisterSuccessActivity success = start(RegisterSuccessActivity.class, new Intent());
        click(success, R.id.register_submit_bt);
        assertEquals(app.getString(R.string.not_null), dialogMessage());
        // Uses the first user's invitation code; the server records that user's phone as the
        // inviter.
        type(success, R.id.invitation_code_edit, server.user("5550100").invitationCode);
        click(success, R.id.register_submit_bt);
        next(success, MainActivity.class);
        assertEquals("5550100", server.user("5550102").invitedBy);

        RegisterSuccessActivity skip = start(RegisterSuccessActivity.class, new Intent());
        // Skipping the code goes straight to the map.
        click(skip, R.id.register_skip);
        next(skip, MainActivity.class);
    }

    @Test
    public void welcomeWithoutNetworkShowsTheNetworkDialog() {
        // No active network, so the welcome screen shows the network dialog instead of moving on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(WelcomeActivity.class, new Intent());
        assertEquals(app.getString(R.string.network_message), dialogMessage());
    }
}
