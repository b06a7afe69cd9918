/*
 * Drives the loyalty, offer, business and store screens under Robolectric against the shared test
 * backend, checking what each screen shows, which intents it fires and which requests reach the
 * backend. Each test starts an activity with the inherited start helper, runs the main looper
 * through settle until a condition holds, then taps views or reads dialogs. Tests that need a
 * stored mobile number call logIn before starting the screen. The failure test swaps the static
 * Config and Cons URLs and restores them in a finally block, because every later test reads the
 * same static fields.
 */
package com.branonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.branonex.activities.ActivityLogin;
import com.branonex.activities.ActivityOffer;
import com.branonex.activities.BusinessActivity;
import com.branonex.activities.CheckInActivity;
import com.branonex.activities.CouponDetailActivity;
import com.branonex.activities.CouponWallet;
import com.branonex.activities.OfferActivity;
import com.branonex.activities.RewardWalletActivity;
import com.branonex.activities.StoreActivity;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.Cons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyOffersTest extends TestSupport {
    /**
     * Mobile number that logIn stores and that the assertions expect back in the backend's request
     * parameters, so the session and the checks must use this one value.
     */
    private static final String MOBILE = "5551234567";

    /**
     * Wraps the condition for waitFor so that each poll first advances the main looper by 50 ms of
     * virtual time; without the idle step, work the screens post to the main thread would never
     * run and a condition set by that work could stay false.
     */
    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits until recycler_view has exactly count child views and returns it; callers index rows
     * with getChildAt, which only reaches the wanted row once that count is laid out.
     */
    private static RecyclerView rows(Activity a, int count) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        settle(() -> list.getChildCount() == count);
        return list;
    }

    /**
     * Stores a login session for MOBILE in the application's SessionManager; it must run before
     * the activity starts so the screen finds a number.
     */
    private static void logIn() {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(false, false, MOBILE, "1");
    }

    /** Job 22: with a stored number the reward wallet lists the programs with punches from the loyalty XML. */
    @Test
    public void rewardWalletListsProgramsWithPunches() throws Exception {
        logIn();
        // Records three punches for program 102 directly on the backend before the wallet opens,
        // so the wallet's later progress lookup has a non-zero value to show.
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url()
                + "/limeApi?ev=checkIn&user=stubrestaurant&api_id=api-1&mobile=" + MOBILE + "&loyaltyProgramId=102&numOfPunches=3").openConnection();
        assertEquals(200, http.getResponseCode());
        RewardWalletActivity w = start(RewardWalletActivity.class);
        settle(() -> screen(w).contains("Punches: 3"));
        List<String> texts = texts(w.findViewById(R.id.recycler_view));
        // Coffee Card has no recorded check-in and shows 0, while Burger Club shows the 3 punches
        // recorded above.
        assertEquals(Arrays.asList("Coffee Card", "Punches: 0", "Burger Club", "Punches: 3"), texts);
        // Index 1 skips the check-in request this test sent itself, so the first request from the
        // wallet is the progress lookup carrying the stored number.
        assertEquals(MOBILE, backend.requests("/limeApi").get(1).get("mobile"));
        assertEquals("loyaltyProgramProgress", backend.requests("/limeApi").get(1).get("ev"));
    }

    /** Error paths: a failed program list or punches request hides the reward wallet's loading overlay. */
    @Test
    public void rewardWalletFailuresHideOverlay() {
        logIn();
        // Keeps the real values for the finally block; both fields are static, so leaving them
        // changed would break every later test.
        String server = Config.ADMIN_PANEL_URL, progress = Cons.LOYALTY_PROGRESS;
        try {
            // First run: an unknown path makes the program list request fail, and the overlay must
            // still reach GONE.
            Config.ADMIN_PANEL_URL = server + "/none";
            RewardWalletActivity w = start(RewardWalletActivity.class);
            settle(() -> w.findViewById(R.id.progressbar_layout).getVisibility() == View.GONE);
            Config.ADMIN_PANEL_URL = server;
            // Second run: the program list loads again, but the punches lookup is sent to the
            // unknown path.
            Cons.LOYALTY_PROGRESS = server + "/none?user=";
            RewardWalletActivity v = start(RewardWalletActivity.class);
            settle(() -> v.findViewById(R.id.progressbar_layout).getVisibility() == View.GONE);
            // One request from each of the two runs reaches /none, so each failure case was really
            // taken.
            assertEquals(2, backend.requests("/none").size());
        } finally {
            Config.ADMIN_PANEL_URL = server;
            Cons.LOYALTY_PROGRESS = progress;
        }
    }

    /** Job 22: without a stored number the reward wallet asks to log in (CouponWallet.showCustomDialog1). */
    @Test
    public void rewardWalletWithoutNumberAsksToLogIn() {
        RewardWalletActivity w = start(RewardWalletActivity.class);
        // The login prompt is shown while the activity starts, before any looper idling, so it is
        // the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Please log in to use your wallet."));
        dialog.findViewById(R.id.continue1).performClick();
        assertEquals(ActivityLogin.class.getName(), next(w).getComponent().getClassName());
        assertTrue(w.isFinishing());
        // With no stored number, the wallet never asks the backend for programs.
        assertTrue(backend.requests("/api/get-loyalty.php").isEmpty());
    }

    /** Job 23: a check-in tap sends one check-in for that program and shows the answer. */
    @Test
    public void checkInSendsOneCheckInAndShowsAnswer() {
        logIn();
        CheckInActivity c = start(CheckInActivity.class);
        RecyclerView list = rows(c, 2);
        assertTrue(screen(c).contains("Burger Club"));
        list.getChildAt(0).findViewById(R.id.check_in).performClick();
        // A ProgressDialog is itself an AlertDialog, so the wait skips it and only ends once the
        // answer dialog is the latest one.
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check-in recorded. You have 1 punches.", shadowOf(answer).getMessage().toString());
        List<Map<String, String>> sent = backend.requests("/limeApi");
        // Exactly one request proves a single tap sends a single check-in, for row 0's program 101
        // with one punch.
        assertEquals(1, sent.size());
        assertEquals("checkIn", sent.get(0).get("ev"));
        assertEquals("101", sent.get(0).get("loyaltyProgramId"));
        assertEquals(MOBILE, sent.get(0).get("mobile"));
        assertEquals("1", sent.get(0).get("numOfPunches"));
    }

    /** Job 24: ActivityOffer, OfferActivity and CouponWallet list the offers; a tap opens that coupon and closes the list. */
    @Test
    public void offerListsOpenCouponDetail() {
        // All three types are ActivityOffer, so the same list, tap and detail steps run on each of
        // them.
        for (Class<? extends ActivityOffer> type : Arrays.asList(ActivityOffer.class, OfferActivity.class, CouponWallet.class)) {
            ActivityOffer list = start(type);
            RecyclerView rows = rows(list, 2);
            assertTrue(screen(list).contains("Two Pizzas Tuesday"));
            // Tapping row 1 is what makes the detail show the second offer, Burger and Lemonade,
            // rather than the first.
            rows.getChildAt(1).findViewById(R.id.view_background).performClick();
            assertTrue(list.isFinishing());
            Intent open = next(list);
            assertEquals(CouponDetailActivity.class.getName(), open.getComponent().getClassName());
            // Starting the detail from the captured intent hands it the selected coupon's extras.
            String detail = screen(start(CouponDetailActivity.class, open));
            assertTrue(detail, detail.contains("Burger and Lemonade") && detail.contains("A Classic Burger with a Lemonade."));
        }
    }

    /** Job 25: businesses list; a tap opens StoreActivity with logo, name, special offer, website and directions. */
    @Test
    public void businessOpensStoreWithWebsiteAndDirections() {
        BusinessActivity b = start(BusinessActivity.class);
        RecyclerView rows = rows(b, 2);
        assertTrue(screen(b).contains("5 Elm Street Springfield IL USA"));
        rows.getChildAt(0).findViewById(R.id.main_layout).performClick();
        Intent open = next(b);
        assertEquals(StoreActivity.class.getName(), open.getComponent().getClassName());
        StoreActivity s = start(StoreActivity.class, open);
        assertTrue(screen(s).contains("Green Leaf Bakery"));
        assertTrue(screen(s).contains("Free cookie with any coffee"));
        s.findViewById(R.id.web_site_layout).performClick();
        assertEquals("https://bakery.example.com", next(s).getDataString());
        s.findViewById(R.id.direction_layout).performClick();
        Intent map = next(s);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Skips the four characters in front of the latitude and splits on the comma, so a data
        // string ending in 39.801,-89.643 yields 39.801 and -89.643.
        String[] geo = map.getDataString().substring(4).split(",");
        assertEquals(39.801, Double.parseDouble(geo[0]), 1e-5);
        assertEquals(-89.643, Double.parseDouble(geo[1]), 1e-5);
        // The 32 px logo from the backend replaces the 64 px loading picture.
        ImageView logo = s.findViewById(R.id.business_image);
        settle(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 32);
    }
}
