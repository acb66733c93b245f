package com.example.insai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;

import appserver.AppServer;

import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.utils.SPUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.xutils.x;

/**
 * Runs the app under Robolectric against the app server stand-in, which every host name of the
 * app reaches through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0, Paths.get("stubs/server"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Robolectric's media player knows no clip until told: give every clip a duration, one
        // longer than any test, for a looping clip that ends replays at once without end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // xUtils keeps its database and Application across Robolectric's tests: close and clear them.
        ((XutilsApplication) x.app()).getDbManager().close();
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
    }

    /**
     * Runs the main looper, its clock going on as the real one does, until the condition holds; the
     * app's requests answer on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long start = System.currentTimeMillis();
        long last = start;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", last - start < 15000);
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            idleFor(now - last);
            last = now;
        }
    }

    /** Lets the main looper's clock run on, for the app's delayed steps. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <A extends Activity> A start(Class<A> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <A extends Activity> ActivityController<A> start(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Posts form fields (name, value, ...) to the server's api, as the app does. */
    protected static JsonObject call(String api, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://app-server.example:808/api/" + api).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The user's points on the server. */
    protected static int points(String token) {
        try {
            return call("getuserintegral", "token", token).getAsJsonObject("data").get("integraltotal").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes an account on the server and signs in with it, keeping what LoginActivity keeps; returns the token. */
    protected static String signIn(String phone) throws Exception {
        call("reg", "phone", phone, "pwd", "secret1", "type", "1");
        JsonObject user = call("login", "phone", phone, "pwd", "secret1").getAsJsonObject("userInfo");
        String token = user.get("token").getAsString();
        SPUtil.put(x.app(), "token", token);
        SPUtil.put(x.app(), "userId", user.get("id").getAsString());
        SPUtil.put(x.app(), "userName", user.get("name").getAsString());
        return token;
    }

    /** Where the app downloads the gif of an exercise. */
    protected static File gif(int move) {
        return new File(Environment.getExternalStorageDirectory() + "/insai9665/move" + move + ".gif");
    }

    /** Puts the served gif of an exercise where the app downloads it, as a download leaves it. */
    protected static File downloaded(int move) throws IOException {
        File gif = gif(move);
        gif.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/files/move" + move + ".gif"), gif.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return gif;
    }

    /** The download button of a row of SportListActivity's list. */
    protected static AnimDownloadProgressButton button(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.bt_download);
    }

    /** Takes the device off the network. */
    protected static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The text of a TextView of the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Gives the device an accelerometer. */
    protected static void addAccelerometer() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Shakes the phone: each repetition a fall from a peak and, 1.6 s later, a rise (the standard is 2 s). */
    protected static void shake(int reps) throws InterruptedException {
        reading(30);
        for (int i = 0; i < reps; i++) {
            reading(25);
            Thread.sleep(1600);
            reading(30);
        }
    }

    private static void reading(float value) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {value, 0, 0}).build());
        idleFor(10);
    }

    /** Presses a button of the dialog shown last. */
    protected static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idleFor(10);
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent the activity started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}
