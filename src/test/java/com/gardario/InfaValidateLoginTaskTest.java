/*
 * Runs InfaValidateLoginTask against a StubServer portal. Setup gives the app package a signature
 * and points the "portal_url" preference at the stub. signIn builds an account, runs the task,
 * waits for it and then drains the main looper so the listener fills either accounts or failure.
 * Valid credentials give two accounts, a wrong password and an unreachable portal give their own
 * failure texts.
 */
package com.gardario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfaValidateLoginTaskTest {

    private StubServer server;
    private ArrayList<UserAccountModel> accounts;
    private String failure;

    @Before
    public void startServer() throws Exception {
        // an installed app is signed; Robolectric's package has no certificate
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        server = StubServer.start(new File("src/test/resources/stub-data"));
        pointPortalAt(server.url() + "/portal/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void pointPortalAt(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("portal_url", url).commit();
    }

    private void signIn(String username, String password) throws Exception {
        UserAccountModel user = new UserAccountModel();
        user.username = username;
        user.password = password;
        InfaValidateLoginTask task = new InfaValidateLoginTask();
        task.init(RuntimeEnvironment.getApplication(), new LoginTaskResponse() {
            @Override
            public void onLoginSuccess(ArrayList<UserAccountModel> valid) {
                accounts = valid;
            }

            @Override
            public void onLoginFailed(String message) {
                failure = message;
            }
        }, user);
        task.execute();
        // Blocks until the background work ends; the idle then delivers the result to the listener
        // on the main looper.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void validCredentialsGiveTheXcAndTheM3uAccount() throws Exception {
        signIn("demo", "secret");

        assertNull(failure);
        assertEquals(2, accounts.size());
        // The Xtream-style account comes first with the server's base address, and the m3u account
        // second with its playlist and guide addresses.
        assertEquals("xc", accounts.get(0).accountType);
        assertEquals(server.url(), accounts.get(0).url);
        assertEquals("Active", accounts.get(0).userInfo.getString("status"));
        assertEquals("m3u", accounts.get(1).accountType);
        assertEquals(server.url() + "/files/demo.m3u", accounts.get(1).m3uUrl);
        assertEquals(server.url() + "/files/demo.xml", accounts.get(1).m3uEpgUrl);
    }

    @Test
    public void wrongPasswordAsksToCheckTheCredentials() throws Exception {
        signIn("line", "wrong");

        assertNull(accounts);
        assertEquals("Please Check Your Username/Password And Try Again!", failure);
    }

    @Test
    public void unreachablePortalReportsTheConnection() throws Exception {
        // Stopping the server first leaves the portal unreachable; @After stops it again.
        server.stop();
        signIn("demo", "secret");

        assertNull(accounts);
        assertEquals("Could not get response from server. please check your connection and try again", failure);
    }
}
