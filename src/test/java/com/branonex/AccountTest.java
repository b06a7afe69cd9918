/*
 * Drives the login, sign-up, verification and logout flows through real activities under
 * Robolectric, against the test backend from TestSupport. The tests check which screens open,
 * which form fields are posted, and what SessionManager and SQLiteHandler keep afterwards. Small
 * helpers wrap the common steps: typing into a field, clicking and then draining the main looper,
 * waiting for the next started Intent, and finding a view by its text. Tests that expect a network
 * answer poll with waitFor, because Retrofit callbacks reach the main looper only after the
 * background call finishes.
 */
package com.branonex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import org.robolectric.RuntimeEnvironment;

import com.branonex.activities.ActivityLogin;
import com.branonex.activities.ActivitySignUp;
import com.branonex.activities.ActivitySplash;
import com.branonex.activities.MainActivity;
import com.branonex.activities.VerficationActivity;
import com.branonex.helper.SQLiteHandler;
import com.branonex.helper.SessionManager;
import com.branonex.model.Cart;
import com.branonex.services.FoodKiwiService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {
    /**
     * The backend treats this number as an existing account: login sends it a code, and sign-up is
     * refused.
     */
    private static final String REGISTERED = "5551234567";

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls until the activity has started another activity and returns that Intent. The
     * one-element array lets the lambda store the result, because a lambda can only capture
     * effectively final locals.
     */
    private static Intent awaitNext(Activity activity) {
        Intent[] out = new Intent[1];
        waitFor(() -> (out[0] = next(activity)) != null);
        return out[0];
    }

    /**
     * A null component would throw here, so use this only on explicit Intents.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Searches depth first for the first TextView, buttons included, whose text equals text
     * exactly. It returns null when none matches, so a caller's performClick then throws.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only sets the text. No click or looper idle follows.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as toasts or
     * dialogs, before the test checks the result.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowIdle();
    }

    private static void shadowIdle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a fresh login screen, enters the number and clicks login. The caller waits for the
     * network answer itself.
     */
    private static ActivityLogin loginAndRequestCode(String mobile) {
        ActivityLogin login = start(ActivityLogin.class);
        type(login, R.id.edtLoginPhone, mobile);
        tap(login, R.id.btnLogin);
        return login;
    }

    /**
     * Starts verification from the Intent that login or sign-up produced, so it carries their
     * extras, then enters the code and submits.
     */
    private static VerficationActivity verification(Intent intent, String code) {
        VerficationActivity verify = start(VerficationActivity.class, intent);
        type(verify, R.id.edtVerifyCode, code);
        tap(verify, R.id.btnVerify);
        return verify;
    }

    /** Job 1: the splash routes to ActivityLogin when logged out and to MainActivity when logged in. */
    @Test
    public void launchRoutesBySession() {
        // With no stored session, the first launch routes to login.
        assertEquals(ActivityLogin.class.getName(), target(awaitNext(start(ActivitySplash.class))));
        // A stored session changes the route on the next splash launch.
        new SessionManager(ctx()).createLoginSession(false, false, REGISTERED, "1");
        ActivitySplash splash = start(ActivitySplash.class);
        assertEquals(MainActivity.class.getName(), target(awaitNext(splash)));
        assertTrue(splash.isFinishing());
    }

    /** Job 2: log in with a registered number, enter the sent code, session stored, sync started, home opens. */
    @Test
    public void logInWithSentCode() {
        ActivityLogin login = loginAndRequestCode(REGISTERED);
        Intent toVerify = awaitNext(login);
        assertEquals(VerficationActivity.class.getName(), target(toVerify));
        // requests returns the posted form fields for that path in order, and index 0 is the only
        // post made so far.
        Map<String, String> sent = backend.requests("api/signup.php").get(0);
        assertEquals(REGISTERED, sent.get("mobile"));
        assertEquals("login", sent.get("type"));

        // codeFor returns the code the backend issued for this number, so the test enters the
        // correct one.
        VerficationActivity verify = verification(toVerify, backend.codeFor(REGISTERED));
        // The verification screen shows the number the code was sent to.
        assertTrue(screen(verify).contains(REGISTERED));
        Intent home = awaitNext(verify);
        assertEquals(MainActivity.class.getName(), target(home));
        assertTrue(home.getBooleanExtra("login", false));
        // Verification starts the sync service. Robolectric records the start instead of running
        // it, so the test builds the service and starts it by hand.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FoodKiwiService.class.getName(), sync.getComponent().getClassName());
        // The login's sync ends before home opens; the menu pages still load without a pull.
        Robolectric.buildService(FoodKiwiService.class, sync).create().startCommand(0, 1);
        waitFor(() -> FoodKiwiService.synced);
        MainActivity main = start(MainActivity.class, home);
        // Waiting for a known menu item proves the home pages fetched and drew the menu.
        waitFor(() -> screen(main).contains("Classic Burger"));
        SessionManager session = new SessionManager(ctx());
        assertTrue(session.isLoggedIn());
        assertEquals(REGISTERED, session.getMobileNumber());
        assertEquals("1", session.getUserId());
        assertFalse(session.getIsFirstLogin());
        // The verified user's id is also written to SQLiteHandler's user row.
        assertEquals("1", new SQLiteHandler(ctx()).getUserDetails().get("uid"));
        // A later login screen is prefilled with the last number used.
        assertEquals(REGISTERED, start(ActivityLogin.class).<TextView>findViewById(R.id.edtLoginPhone).getText().toString());
    }

    /** Job 3: a new number is sent with ANDROID_ID and opens verification; links, back and sign-in work. */
    @Test
    public void signUpNewNumber() {
        // Robolectric lets the test set ANDROID_ID so that the posted device_id can be checked.
        Settings.Secure.putString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ActivitySignUp signUp = start(ActivitySignUp.class);
        tap(signUp, R.id.sign_up);
        assertEquals("Please enter your phone Number!", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.input_password, "5559876543");
        tap(signUp, R.id.sign_up);
        Intent toVerify = awaitNext(signUp);
        assertEquals(VerficationActivity.class.getName(), target(toVerify));
        assertTrue(signUp.isFinishing());
        Map<String, String> sent = backend.requests("api/signup.php").get(0);
        assertEquals("5559876543", sent.get("mobile"));
        // Sign-up sends type check plus the device id and the user agent.
        assertEquals("check", sent.get("type"));
        assertEquals("device-1", sent.get("device_id"));
        assertEquals("Android", sent.get("user_agent"));

        VerficationActivity verify = verification(toVerify, backend.codeFor("5559876543"));
        assertEquals(MainActivity.class.getName(), target(awaitNext(verify)));
        SessionManager session = new SessionManager(ctx());
        assertEquals("5559876543", session.getMobileNumber());
        // The new account gets id 2 and the first-login flag, unlike the registered number's id 1
        // in the login test.
        assertEquals("2", session.getUserId());
        assertTrue(session.getIsFirstLogin());

        // Tries three exits: the new_user link and the "Sign in" text both open login, while
        // "Back" opens nothing. Each exit finishes sign-up.
        for (Object link : new Object[]{R.id.new_user, "Sign in", "Back"}) {
            ActivitySignUp screen = start(ActivitySignUp.class);
            View view = link instanceof Integer ? screen.findViewById((Integer) link)
                    : byText(screen.getWindow().getDecorView(), (String) link);
            view.performClick();
            Intent opened = next(screen);
            // For Back both sides are null, because no Intent was started.
            assertEquals("Back".equals(link) ? null : ActivityLogin.class.getName(), opened == null ? null : target(opened));
            assertTrue(screen.isFinishing());
        }
    }

    /** Job 4: drawer shows logout when logged in; logout clears the session and opens ActivityLogin. */
    @Test
    public void logOutFromDrawer() {
        SessionManager session = new SessionManager(ctx());
        session.createLoginSession(false, false, REGISTERED, "1");
        MainActivity home = start(MainActivity.class);
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        assertTrue(drawer.getMenu().findItem(R.id.logout).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.login).isVisible());
        // performIdentifierAction runs the drawer item's handler just as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals(ActivityLogin.class.getName(), target(next(home)));
        assertTrue(home.isFinishing());
        assertFalse(session.isLoggedIn());
        // Logout clears the stored number as well as the logged-in flag.
        assertNull(session.getMobileNumber());
    }

    /** Job 4: logged out, the drawer shows login; back closes an open drawer first, then clears LOGIN and finishes. */
    @Test
    public void backOnHomeClosesDrawersThenFinishes() {
        // Seeds LOGIN with exactly one key so the test can see when back clears it.
        ctx().getSharedPreferences(ActivityLogin.LOGIN, Context.MODE_PRIVATE).edit().putString("phone", REGISTERED).commit();
        MainActivity home = start(MainActivity.class);
        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertTrue(nav.getMenu().findItem(R.id.login).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.logout).isVisible());
        DrawerLayout drawers = home.findViewById(R.id.drawer_layout);
        // Both drawers are tried, and back must close whichever one is open rather than leave the
        // screen.
        for (int gravity : new int[]{GravityCompat.START, GravityCompat.END}) {
            drawers.openDrawer(gravity, false);
            assertTrue(drawers.isDrawerOpen(gravity));
            home.onBackPressed();
            // Closing a drawer animates. Advancing the looper clock by a second and forcing a
            // scroll step lets the close finish before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawers.computeScroll();
            shadowIdle();
            assertFalse(drawers.isDrawerOpen(gravity));
            assertFalse(home.isFinishing());
            // LOGIN must keep its one key while back is only closing a drawer.
            assertEquals(1, ctx().getSharedPreferences(ActivityLogin.LOGIN, Context.MODE_PRIVATE).getAll().size());
        }
        // With no drawer open, back finishes home and empties LOGIN.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(ctx().getSharedPreferences(ActivityLogin.LOGIN, Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** Rule: sign-up number check: letters and too-short input are refused without a request; a formatted number passes. */
    @Test
    public void signUpNumberCheck() {
        ActivitySignUp signUp = start(ActivitySignUp.class);
        // Too short, letters and blank input each fail locally with the same toast, and no request
        // is made.
        for (String bad : new String[]{"12", "555-CALL-NOW", "   "}) {
            type(signUp, R.id.input_password, bad);
            tap(signUp, R.id.sign_up);
            assertEquals(bad, "Please enter your correct phone Number!", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(backend.requests("api/signup.php").isEmpty());
        // A plus sign, spaces, brackets and a dash are accepted. The number is posted exactly as
        // typed, not normalised.
        type(signUp, R.id.input_password, "+1 (555) 987-6543");
        tap(signUp, R.id.sign_up);
        assertEquals(VerficationActivity.class.getName(), target(awaitNext(signUp)));
        assertEquals("+1 (555) 987-6543", backend.requests("api/signup.php").get(0).get("mobile"));
    }

    /** Error path: signing up a registered number shows the server's message in custom_dialog1; OK closes sign-up. */
    @Test
    public void signUpOfRegisteredNumberShowsMessage() {
        ActivitySignUp signUp = start(ActivitySignUp.class);
        type(signUp, R.id.input_password, REGISTERED);
        tap(signUp, R.id.sign_up);
        // The condition skips any dialog without text_msg, such as a progress dialog shown while
        // waiting.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This number is already registered. Please log in.",
                ((TextView) dialog.findViewById(R.id.text_msg)).getText().toString());
        // With continue1 hidden, not_now is the only way out of the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.continue1).getVisibility());
        assertNull(next(signUp));
        dialog.findViewById(R.id.not_now).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(signUp.isFinishing());
    }

    /** Leaving sign-up while its request is pending closes the progress dialog and cancels the request. */
    @Test
    public void leavingSignUpCancelsPendingRequest() {
        // setup() runs the activity through create, start and resume, so it is live before the
        // click.
        ActivityController<ActivitySignUp> c = Robolectric.buildActivity(ActivitySignUp.class).setup();
        type(c.get(), R.id.input_password, REGISTERED);
        // The click is made without idling the looper, so the request is still pending when the
        // activity is torn down.
        c.get().findViewById(R.id.sign_up).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Tearing the activity down must dismiss the progress dialog.
        c.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // Waits one second of wall time. An uncancelled request could answer with a new dialog in
        // that time, so the latest dialog must still be the progress one.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    /** Error paths: empty and unregistered numbers at login, and a wrong code, show messages and store no session. */
    @Test
    public void loginErrors() {
        // An empty number fails before any post is made.
        loginAndRequestCode("");
        assertEquals("Please enter your phone Number!", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("api/signup.php").isEmpty());

        // An unregistered number gets a toast and no screen change.
        ActivityLogin login = loginAndRequestCode("5550000000");
        waitFor(() -> "This number is not registered. Please sign up.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(login));

        Intent toVerify = awaitNext(loginAndRequestCode(REGISTERED));
        String code = backend.codeFor(REGISTERED);
        // Picks a code that is sure to differ from the real one: 4321 when the real code is 1234,
        // otherwise 1234.
        VerficationActivity verify = verification(toVerify, code.equals("1234") ? "4321" : "1234");
        waitFor(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(verify));
        assertFalse(verify.isFinishing());
        assertFalse(new SessionManager(ctx()).isLoggedIn());
        // A failed code check leaves the SQLiteHandler user row empty as well.
        assertTrue(new SQLiteHandler(ctx()).getUserDetails().isEmpty());
    }

    /** Rule: SessionManager keeps the login (number, id, first-login flag) checkLogin opens home or login by it, logoutUser clears every key and the back stack. */
    @Test
    public void sessionLoginAndLogout() {
        SessionManager session = new SessionManager(ctx());
        assertFalse(session.isLoggedIn());
        assertNull(session.getUserId());
        // Stores first-login true with user id 7.
        session.createLoginSession(true, false, REGISTERED, "7");
        // A cart line is added so the final check can show that logout also empties the cart.
        session.addToCart(new Cart());
        // A second SessionManager reads the same values, which shows they persist in storage
        // rather than in the instance.
        SessionManager reread = new SessionManager(ctx());
        assertTrue(reread.isLoggedIn());
        assertEquals("7", reread.getUserId());
        assertEquals(REGISTERED, reread.getMobileNumber());
        assertTrue(reread.getIsFirstLogin());
        ActivityLogin screen = start(ActivityLogin.class);
        new SessionManager(screen).checkLogin();
        assertEquals(MainActivity.class.getName(), target(next(screen)));
        new SessionManager(screen).logoutUser();
        Intent out = next(screen);
        assertEquals(ActivityLogin.class.getName(), target(out));
        // FLAG_ACTIVITY_CLEAR_TOP on the logout Intent clears the back stack above login.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
        // After logout, the same check opens login instead of home.
        new SessionManager(screen).checkLogin();
        assertEquals(ActivityLogin.class.getName(), target(next(screen)));
        assertFalse(reread.isLoggedIn());
        assertNull(reread.getUserId());
        assertEquals(0, reread.getCartCount());
    }

    /** Rule: SQLiteHandler keeps one row per email, reads the first user row, lists payment rows in id order, deletes all. */
    @Test
    public void sqliteUserAndPaymentRows() {
        SQLiteHandler db = new SQLiteHandler(ctx());
        db.addUser("Ann", "a@x", "u1", "2024-01-01");
        // A second user with the same email: after both inserts getUserDetails still returns Ann's
        // values, u1 and the first date.
        db.addUser("Bob", "a@x", "u2", "2024-01-02");
        HashMap<String, String> user = db.getUserDetails();
        assertEquals("Ann", user.get("name"));
        assertEquals("a@x", user.get("email"));
        assertEquals("u1", user.get("uid"));
        assertEquals("2024-01-01", user.get("created_at"));
        db.deleteUsers();
        assertTrue(db.getUserDetails().isEmpty());

        // Inserts ids 2, 1 and 2 and expects two rows. The repeated id 2 adds no row, and the
        // first insert's values, Stripe with key sk, remain.
        db.addPaymentMethods("Stripe", "sk", "2");
        db.addPaymentMethods("Pay at restaurant", "", "1");
        db.addPaymentMethods("Other", "k", "2");
        List<HashMap<String, String>> rows = db.getPaymentMethods();
        assertEquals(2, rows.size());
        // Rows come back in id order, so id 1 is listed before id 2 even though id 2 was inserted
        // first.
        assertEquals("1", rows.get(0).get(SQLiteHandler.KEY_ID));
        assertEquals("Pay at restaurant", rows.get(0).get(SQLiteHandler.KEY_PAYMENT_METHOD));
        assertEquals("Stripe", rows.get(1).get(SQLiteHandler.KEY_PAYMENT_METHOD));
        assertEquals("sk", rows.get(1).get(SQLiteHandler.KEY_MERCHANT_KEY));
        db.deleteAllPaymentMethods();
        assertTrue(db.getPaymentMethods().isEmpty());
    }
}
