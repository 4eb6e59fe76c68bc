/*
 * Checks two start-up paths: a welcome screen started with an empty intent moves on to login and
 * finishes itself, and after home("5550100") the server's token for that phone sits under "token"
 * in the "save_name" preferences and its uId in the application.
 */
package com.zenraren.gobeebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenraren.gobeebike.activity.MyApplication;
import com.zenraren.gobeebike.login.activity.LoginActivity;
import com.zenraren.gobeebike.login.activity.WelcomeActivity;

import org.junit.Test;

public class StartTest extends ScreenTestBase {

    @Test
    public void freshInstallOpensLogin() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        next(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void savedLoginSignsInAndOpensTheMap() {
        home("5550100");
        assertEquals(server.user("5550100").token,
                app.getSharedPreferences("save_name", 0).getString("token", null));
        assertEquals(server.user("5550100").uId, ((MyApplication) app).uid);
    }
}
