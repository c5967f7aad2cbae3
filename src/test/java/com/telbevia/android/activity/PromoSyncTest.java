/*
 * Checks how OpenActivity, ImageCropper and MainActivityautoblur fetch a version number and a
 * promotion app list from a local HTTP server started by PromoServer. It also checks what ends up
 * in the "user" preferences. The requests complete off the main thread and post back, so await
 * polls for up to 10 s while draining the main looper, until a key appears. Tests preset
 * fbOutDoingVersion to decide whether server_version_photo_outdg gets stored.
 */
package com.telbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.telbevia.android.PromoServer;
import com.telbevia.android.api.AppsList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Predicate;

/** The version and promotion list come from the promotion host, served here on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PromoSyncTest {
    private HttpServer server;
    private SharedPreferences user;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, which tearDown stops. stop(0) returns without waiting for
        // exchanges in progress.
        server = PromoServer.start("stubs");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void await(Predicate<SharedPreferences> done) throws InterruptedException {
        // Unlike a strict wait, await never fails by itself; a timeout shows up in the assertion
        // that follows.
        for (int i = 0; i < 100 && !done.test(user); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void versionFetchStoresTheOutdoingVersion() throws Exception {
        Robolectric.buildActivity(OpenActivity.class).setup();
        await(p -> p.contains("fbOutDoingVersion"));
        // The served version is expected to be 2.
        assertEquals(2, user.getInt("fbOutDoingVersion", 0));
    }

    /** Off a device the client catches and prints what the callback throws, so stderr shows a crash. */
    @Test
    public void aVersionErrorStatusStoresNothingAndDoesNotCrash() throws Exception {
        server.stop(0);
        // The server is restarted with "src", which this test expects to answer the version
        // request with an error status.
        server = PromoServer.start("src");
        PrintStream stderr = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing stream catches anything the client prints. The loop stops at the first
        // printed byte or after 3 s.
        System.setErr(new PrintStream(printed, true));
        try {
            Robolectric.buildActivity(OpenActivity.class).setup();
            for (int i = 0; i < 30 && printed.size() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // stderr is restored in finally, so later tests print normally even if setup throws.
            System.setErr(stderr);
        }
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
        assertFalse(user.contains("fbOutDoingVersion"));
    }

    @Test
    public void bothScreensStoreTheListAndTheLocalVersionWhenTheServerIsNotNewer() throws Exception {
        for (Class<? extends Activity> screen : List.of(ImageCropper.class, MainActivityautoblur.class)) {
            // Clearing between screens keeps the first screen's results from satisfying the second
            // screen's await. A local version of 5 is expected to be no older than the server's,
            // so 5 is stored.
            user.edit().clear().putInt("fbOutDoingVersion", 5).commit();
            Robolectric.buildActivity(screen).setup();
            await(p -> p.contains("server_version_photo_outdg"));
            assertEquals(screen.getName(), 5, user.getInt("server_version_photo_outdg", 0));
            // The anonymous TypeToken subclass keeps the List<AppsList> type for Gson, which a
            // plain List.class would lose.
            List<AppsList> apps = new Gson().fromJson(user.getString("json_string", null),
                    new TypeToken<List<AppsList>>() { }.getType());
            assertEquals(2, apps.size());
            assertEquals("com.example.sketchmaker", apps.get(0).getPackageName());
        }
    }

    @Test
    public void aNewerServerVersionIsNotStoredAndAFailureStoresNothing() throws Exception {
        // A local version of 1, below the server's, must store the list but not the version.
        user.edit().putInt("fbOutDoingVersion", 1).commit();
        Robolectric.buildActivity(ImageCropper.class).setup();
        await(p -> p.contains("json_string"));
        assertTrue(user.contains("json_string"));
        assertFalse(user.contains("server_version_photo_outdg"));

        server.stop(0);
        user.edit().clear().commit();
        Robolectric.buildActivity(ImageCropper.class).setup();
        // A stopped server gives no key to poll for, so a fixed 1 s wait and one idle stand in
        // before checking that nothing was stored.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(user.contains("json_string"));
    }
}
