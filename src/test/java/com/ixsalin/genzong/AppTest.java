package com.ixsalin.genzong;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import android.widget.EditText;

import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.ui.mine.InputSurnameActivity;
import com.ixsalin.genzong.ui.mine.LoginRegisterActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.StringUtil;

import com.ixsalin.genzong.im.widget.helper.LogoutHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInService;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: one server stand-in for all tests (the app is pointed at it through
 * genzong.base_url before its classes load) and waiting for replies, which xUtils hands to the
 * main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = startServer();

    private static StubServer startServer() {
        StubServer s = StubServer.start(0);
        System.setProperty("genzong.base_url", s.baseUrl());
        return s;
    }

    /**
     * Each test is a new process: replies still on their way are handled first, then the IM
     * stand-in, which lives as long as the JVM, forgets the screens and logs out.
     */
    @After
    public void endProcess() {
        quiet();
        StandInService.forgetObservers();
        NIMClient.getService(AuthService.class).logout();
        LogoutHelper.logout();
    }

    /**
     * Logs a phone in through the app's own code-login screen (the server makes the account on
     * first use) and returns the user that the app cached. A surname typed at first start is
     * confirmed on the surname screen that the login opens.
     */
    protected static UserBean login(String phone) {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class,
                new Intent().putExtra("flag", "code")).setup().get();
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(phone);
        String before = server.lastCode(phone);
        screen.findViewById(R.id.verification_code_text).performClick();
        waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
        ((EditText) screen.findViewById(R.id.verification_code_edit)).setText(server.lastCode(phone));
        screen.findViewById(R.id.regist_button).performClick();
        waitFor(screen::isFinishing);
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            // the other screens that logging in opened are not the caller's to check
            if (new ComponentName(screen, InputSurnameActivity.class).equals(next.getComponent())
                    && ACache.get(screen).getAsString("surname") != null) {
                Activity surname = Robolectric.buildActivity(InputSurnameActivity.class, next).setup().get();
                surname.findViewById(R.id.submit_surname_text).performClick();
                waitFor(surname::isFinishing);
            }
        }
        return (UserBean) ACache.get(screen).getAsObject("UserBean");
    }

    /**
     * Calls a method of the server stand-in straight, for what another person or an earlier visit
     * did; returns the JSON text of the reply.
     */
    protected static String serverCall(String service, String method, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/mobile/" + service + ".asmx/" + method).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return StringUtil.xmlToJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, and its delayed tasks up to the given time, once. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets replies still on their way land (the shared progress dialog may close on another
     * screen's reply before the one a test waits for).
     */
    protected static void quiet() {
        try {
            for (int i = 0; i < 10; i++) {
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (server replies come from other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** The next activity that the given one started. */
    protected static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    protected static String startedClass(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
