package in.sis.ps.sfportal;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import in.sis.ps.sfportal.common.MyCryptography;
import in.sis.ps.sfportal.common.SFPortalApplication;
import in.sis.ps.sfportal.common.Sessions;
import standin.server.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in portal server once on an ephemeral port and points the app at it through
 * its setting; helpers to sign a customer in as the PIN path leaves the session, and to wait for
 * Volley's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

    protected static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new PortalServer(PortalServer.defaultDataDir());
            System.setProperty("sfportal.server", "http://127.0.0.1:" + server.start(0));
        }
    }

    /** FileProvider keeps the storage root of the first test's sandbox in a static cache: forget it */
    @Before
    public void freshFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** the app's Volley requests that are queued and not yet finished (delivered or cancelled) */
    private static final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();

    @Before
    public void trackRequests() {
        inFlight.clear();
        SFPortalApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.remove(request);
            }
        });
    }

    /** a reply still on its way would reach the main looper while the next test sets up: wait for it */
    @After
    public void finishRequests() throws InterruptedException {
        settle(0);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** the session a customer has after signing in with the PIN (PinFragment's "login" reply) */
    protected static void signIn(String customerId) throws Exception {
        Context context = context();
        MyCryptography crypto = new MyCryptography(context);
        org.json.JSONObject customer = server.customer(customerId);
        Sessions.saveSession("customer_id", customerId, context);
        Sessions.saveSession("name", customer.optString("name"), context);
        Sessions.saveSession("email_id", customer.optString("email_id"), context);
        Sessions.saveSession("mobile", customer.optString("mobile"), context);
        Sessions.saveSession("state", customer.optString("state"), context);
        Sessions.saveSession("customer_login_type_status", "1", context);
        Sessions.saveSession("otp_flag", "N", context);
        Sessions.saveSession("pin_status", "3", context);
        Sessions.saveSession("login_status", "1", context);
        Sessions.saveSession("login_by_using", "1", context);
        Sessions.saveSession("oauth_token", server.newSession(customerId).token, context);
        Sessions.saveSession("user_name", crypto.encrypt(customerId), context);
        Sessions.saveSession("password", crypto.encrypt(customer.optString("pin")), context);
    }

    /** runs the main looper until the condition holds (Volley delivers its replies there) */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waits the given time and until every request the app queued has had its reply delivered */
    protected static void settle(long millis) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        waitFor(() -> System.nanoTime() > deadline && inFlight.isEmpty());
    }
}
