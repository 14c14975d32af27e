/*
 * Starts one LockCloud for the whole test run on ports the OS picks, and points the library's
 * BASE_URL at its HTTP port. call turns a callback-based HttpManager request into a plain return
 * value by polling while idling the main looper, where the answer is delivered. login makes a
 * fresh account with its own phone number, so tests do not see each other's locks or logs.
 */
package com.bribevex.android.jwlandroidlib;

import android.os.Looper;

import com.bribevex.android.jwlandroidlib.Exception.HttpException;
import com.bribevex.android.jwlandroidlib.bean.BaseBean;
import com.bribevex.android.jwlandroidlib.bean.UserBean;
import com.bribevex.android.jwlandroidlib.http.HttpManager;
import com.bribevex.android.jwlandroidlib.httpInter.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.init.JwlHttpCore;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import lockcloud.LockCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in lock cloud, started once for all tests, and waiting on the main looper. */
public class Cloud {
    public static final String PASSWORD = "123456";
    private static final AtomicInteger PHONES = new AtomicInteger();
    private static LockCloud cloud;

    /**
     * Synchronized so the cloud starts only once; port 0 for all three lets the OS choose, and
     * tests read httpPort, pushPort and setupPort afterwards.
     */
    public static synchronized LockCloud get() throws IOException {
        if (cloud == null) {
            cloud = LockCloud.start(0, 0, 0, PASSWORD);
        }
        return cloud;
    }

    /** Points the library at the stand-in, as an app does before its first HttpManager.getInstance. */
    public static HttpManager http() throws IOException {
        // Sets the URL before createManager so the new manager talks to this cloud's HTTP port.
        JwlHttpCore.BASE_URL = "http://127.0.0.1:" + get().httpPort + "/LockSystem/";
        return HttpManager.Utils.createManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Each pass idles the main looper so callbacks posted there run, then sleeps 10 ms; after 20 s
     * the test fails, and an interrupt becomes an AssertionError.
     */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no " + what + " in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class Answer<T> implements HttpDataCallBack<T> {
        public volatile T data;
        public volatile boolean failed, completed;

        @Override
        public void httpDateCallback(T data) {
            this.data = data;
        }

        @Override
        public void httpException(HttpException e) {
            failed = true;
        }

        @Override
        public void complet() {
            completed = true;
        }
    }

    /** One HttpManager call; its answer as the callback got it on the main looper. */
    public static <T> T call(Consumer<HttpDataCallBack<T>> call) {
        Answer<T> answer = new Answer<>();
        call.accept(answer);
        // A server code such as 404 or 409 still arrives as data; only an httpException fails
        // here.
        await("answer", () -> answer.completed || answer.failed);
        assertFalse("httpException", answer.failed);
        return answer.data;
    }

    /** The result code of a call that answers a plain BaseBean. */
    public static int code(Consumer<HttpDataCallBack<BaseBean>> call) {
        return Cloud.<BaseBean>call(call).getCode();
    }

    /** A new account, logged in. */
    public static UserBean.Data login(HttpManager http) {
        // A counter padded to four digits, e.g. the third login gets "13900000003"; past 9999 the
        // number grows to twelve digits.
        String phone = "1390000" + String.format("%04d", PHONES.incrementAndGet());
        // Asserting 200 makes a clashing phone fail here rather than in a later login.
        assertEquals(200, code(cb -> http.register(phone, "pw" + phone, "user" + phone, "jwl", cb)));
        return Cloud.<UserBean>call(cb -> http.login(phone, "pw" + phone, "jwl", cb)).getData();
    }
}
