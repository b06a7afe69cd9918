/*
 * Robolectric tests drive the home activity, the sync service and the tab page adapter, then check
 * tab titles, drawer badges, stored data and the screens each tap opens. Each test launches
 * activities through the inherited start helper, waits on asynchronous network results with
 * waitFor, and pumps the main looper by hand so posted work runs. Some tests point the static URL
 * fields in Config and Cons at a local HttpServer or a refused port, restoring them in finally
 * blocks so later tests see the normal backend. Results are read back from SessionManager,
 * DataManager and SQLiteHandler after the code under test writes them.
 */
package com.branonex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.branonex.activities.*;
import com.branonex.adapters.CustomFragmentPageAdapter;
import com.branonex.datamanger.DataManager;
import com.branonex.fragments.ComboFragment;
import com.branonex.fragments.FragmentCardMenu;
import com.branonex.fragments.SongFragment;
import com.branonex.helper.SQLiteHandler;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.Cons;
import com.branonex.model.Cart;
import com.branonex.model.ComboCategory;
import com.branonex.models.CategoryData;
import com.branonex.models.LocationData;
import com.branonex.services.FoodKiwiService;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    /**
     * One application context is used for stores, settings and local broadcasts within a test, so
     * what the activity and service write is what the assertions read.
     */
    private Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private MainActivity home() {
        // The fixed ANDROID_ID must be set before launch; homeRegistersDevice expects exactly
        // "device-1" as the device_id sent to the backend.
        Settings.Secure.putString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        return start(MainActivity.class);
    }

    /**
     * Tab texts in display order; a null tab text becomes the string "null" through String.valueOf
     * instead of throwing.
     */
    private static List<String> titles(AppCompatActivity a) {
        TabLayout tabs = a.findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    private static TextView badge(AppCompatActivity a, int item) {
        NavigationView nav = a.findViewById(R.id.navigation_view);
        // The drawer item's action view serves as its count badge; an unknown item id makes
        // findItem return null and this throws, and a non-TextView action view fails the cast.
        return (TextView) nav.getMenu().findItem(item).getActionView();
    }

    /**
     * Real-time wait that pumps the looper about every 20 ms until the deadline, for cases where
     * there is no condition to wait on, such as proving a badge stays hidden.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, but the loop still runs to the deadline; later
                // sleeps then throw at once, so the remaining time is spent spinning.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Advances virtual time in 60 steps of 16 ms, about 960 ms in total, and calls computeScroll
     * each step so a DrawerLayout's settle animation actually moves; the final idle runs whatever
     * the animation's end posted.
     */
    private static void frames(View view) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Binds an ephemeral loopback port and closes it on return, so the number is free with no
     * listener and connections to it are refused, which makes the backend unreachable.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    private AtomicInteger countMyData() {
        AtomicInteger received = new AtomicInteger();
        // The receiver is registered before the service starts so the broadcast cannot be missed;
        // the count is only updated as the looper delivers it, which waitFor's pumping allows.
        LocalBroadcastManager.getInstance(ctx()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.incrementAndGet();
            }
        }, new IntentFilter("MyData"));
        return received;
    }

    private static List<ComboCategory> combos(String... names) {
        List<ComboCategory> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Gson parses this single-quoted JSON leniently; ids are strings counting from "1", so
            // "Meals","Deals" become ids "1","2". A name containing an apostrophe would break the
            // JSON.
            list.add(new Gson().fromJson("{'category_id':'" + (i + 1) + "','category_name':'" + names[i] + "'}", ComboCategory.class));
        }
        return list;
    }

    private static ArrayList<CategoryData> categories(String... names) {
        ArrayList<CategoryData> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Here category_id is numeric and the image is the name plus ".png"; the third name
            // "Drinks" gives id 3 and "Drinks.png".
            list.add(new Gson().fromJson("{'category_id':" + (i + 1) + ",'category_name':'" + names[i]
                    + "','category_image':'" + names[i] + ".png'}", CategoryData.class));
        }
        return list;
    }

    /** Job 5: home tabs are HOME, the combo categories (after the sync) and the menu categories. */
    @Test
    public void homeShowsTabsForHomeComboAndMenuCategories() {
        MainActivity a = home();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Before the sync runs, the tabs are HOME plus the eleven menu categories from the
        // backend, with no combo tab yet.
        waitFor(() -> titles(a).size() == 12);
        assertEquals(Arrays.asList("HOME", "Fruits & Vegetables", "Beauty & Hygiene", "Cleaning & Household", "Kitchen", "Baby Care",
                "Beverages", "Dairy Products", "Snacks & Food", "Organic Food", "Stationery", "Gourmet"), titles(a));
        // Robolectric records service starts instead of running them, so the test captures the
        // sync intent and runs FoodKiwiService itself.
        Intent sync = shadowOf(a).getNextStartedService();
        assertEquals(FoodKiwiService.class.getName(), sync.getComponent().getClassName());
        // Flags 0, startId 1; the service runs with the exact intent the activity sent.
        Robolectric.buildService(FoodKiwiService.class, sync).create().startCommand(0, 1);
        // The Combos tab is inserted at index 1, pushing every menu tab right by one, so Gourmet
        // moves from index 11 to 12.
        waitFor(() -> titles(a).size() == 13);
        assertEquals(Arrays.asList("HOME", "Combos", "Fruits & Vegetables"), titles(a).subList(0, 3));
        assertEquals("Gourmet", titles(a).get(12));
        waitFor(() -> screen(a).contains("Classic Burger") && screen(a).contains("Lemonade"));
        PagerAdapter adapter = pager.getAdapter();
        assertTrue(adapter.instantiateItem(pager, 0) instanceof SongFragment);
        assertTrue(adapter.instantiateItem(pager, 1) instanceof ComboFragment);
        // Selecting page 2 and idling commits its fragment transaction, so instantiateItem then
        // returns the attached FragmentCardMenu with its arguments.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) adapter.instantiateItem(pager, 2);
        assertTrue(page instanceof FragmentCardMenu);
        assertEquals("Fruits & Vegetables", page.getArguments().getString("category_name"));
    }

    /** Rule: CustomFragmentPageAdapter maps pages with and without combo categories. */
    @Test
    public void pageAdapterMapsHomeComboAndMenuPages() {
        // ActivityGallery only hosts the fragment manager and context the adapter needs.
        AppCompatActivity a = start(ActivityGallery.class);
        ArrayList<CategoryData> cats = categories("Burgers", "Pizza", "Drinks");
        CustomFragmentPageAdapter plain = new CustomFragmentPageAdapter(a.getSupportFragmentManager(), cats, a);
        // Three categories plus the HOME page give four pages; page 3 maps to category index 2, so
        // pages after HOME are offset by one.
        assertEquals(4, plain.getCount());
        assertEquals("HOME", plain.getPageTitle(0));
        assertEquals("Drinks", plain.getPageTitle(3));
        Fragment home = plain.getItem(0);
        assertTrue(home instanceof SongFragment);
        assertEquals("1", home.getArguments().getString("category_id"));
        Fragment third = plain.getItem(3);
        assertTrue(third instanceof FragmentCardMenu);
        assertEquals("3", third.getArguments().getString("category_id"));
        assertEquals("Drinks.png", third.getArguments().getString("category_image"));

        // Combos saved to the session are picked up when an adapter is constructed, so a new
        // adapter is built to see them.
        new SessionManager(a).saveCombos(combos("Meals", "Deals"));
        CustomFragmentPageAdapter mixed = new CustomFragmentPageAdapter(a.getSupportFragmentManager(), cats, a);
        // One HOME page, two combo pages and three category pages make six; combos sit at 1..2 and
        // categories shift to 3..5.
        assertEquals(6, mixed.getCount());
        assertEquals(Arrays.asList("HOME", "Meals", "Deals", "Burgers", "Pizza", "Drinks"), Arrays.asList(
                mixed.getPageTitle(0), mixed.getPageTitle(1), mixed.getPageTitle(2),
                mixed.getPageTitle(3), mixed.getPageTitle(4), mixed.getPageTitle(5)));
        Fragment combo = mixed.getItem(2);
        assertTrue(combo instanceof ComboFragment);
        assertEquals("combo", combo.getArguments().getString("type"));
        assertEquals("Deals", ((ComboCategory) combo.getArguments().getSerializable("category_data")).getCategory_name());
        Fragment first = mixed.getItem(3);
        assertTrue(first instanceof FragmentCardMenu);
        assertEquals("Burgers", first.getArguments().getString("category_name"));
        // Page 5 maps to category index 5 - 1 - 2 = 2, which is Drinks with id "3".
        assertEquals("3", mixed.getItem(5).getArguments().getString("category_id"));

        new SessionManager(a).saveCombos(new ArrayList<>());
        CustomFragmentPageAdapter empty = new CustomFragmentPageAdapter(a.getSupportFragmentManager(), new ArrayList<>(), a);
        assertEquals(1, empty.getCount());
        // With no combos and no categories only HOME remains, and its arguments are an empty
        // Bundle, not null, or this call would throw.
        assertTrue(empty.getItem(0).getArguments().isEmpty());
    }

    /** Job 6: the sync stores tax/currency, locations, loyalty programs, combos and sends "MyData". */
    @Test
    public void syncFillsLocalStoresAndBroadcasts() {
        AtomicInteger received = countMyData();
        // Started without an intent; the sync does not depend on one here.
        Robolectric.buildService(FoodKiwiService.class).create().startCommand(0, 1);
        waitFor(() -> received.get() == 1);
        SessionManager session = new SessionManager(ctx());
        // These values come from the test backend's responses: 7.5 tax, "$" currency, one
        // Springfield address, two loyalty programs and two combos in category "1".
        assertEquals("7.5", session.getTaxAndCurrency().get(0).getValue());
        assertEquals("$", new DataManager(ctx()).getTaxAndCurrencyDataManager().getCurrencyData().getValue());
        assertEquals("12 Market Street, Springfield", new DataManager(ctx()).getLocationDataManager().getAll().get(0).getAddress());
        assertEquals(2, new DataManager(ctx()).getLoyaltyDataManager().getAll().size());
        assertEquals("Combos", session.getComboCategories().get(0).getCategory_name());
        assertEquals(2, session.getCombos("1").size());
    }

    /** Rule: with the backend down the sync keeps the stored data and still sends "MyData". */
    @Test
    public void syncWithBackendDownKeepsDataAndBroadcasts() throws Exception {
        AtomicInteger received = countMyData();
        // A first sync with the backend up seeds the stores, so the second run has data to keep or
        // lose.
        Robolectric.buildService(FoodKiwiService.class).create().startCommand(0, 1);
        waitFor(() -> received.get() == 1);
        String base = Config.ADMIN_PANEL_URL;
        // A refused port makes every request of the second sync fail to connect.
        Config.ADMIN_PANEL_URL = "http://127.0.0.1:" + closedPort();
        try {
            // startId 2 marks a second start; its broadcast raises the count to 2 even though
            // every request failed.
            Robolectric.buildService(FoodKiwiService.class).create().startCommand(0, 2);
            waitFor(() -> received.get() == 2);
        } finally {
            // Restored in finally so a failing wait does not leave later tests pointed at the dead
            // port.
            Config.ADMIN_PANEL_URL = base;
        }
        SessionManager session = new SessionManager(ctx());
        // Each size equals what the first sync stored (three tax entries, two locations, two
        // loyalty programs, one combo category), so the failed sync cleared nothing.
        assertEquals(3, session.getTaxAndCurrency().size());
        assertEquals(2, new DataManager(ctx()).getLocationDataManager().getAll().size());
        assertEquals(2, new DataManager(ctx()).getLoyaltyDataManager().getAll().size());
        assertEquals(1, session.getComboCategories().size());
    }

    /** Job 7: the home screen registers {id, token_id, device_id} with the backend. */
    @Test
    public void homeRegistersDevice() {
        // A login session with id "1" must exist before launch for the registration request to
        // carry that id.
        new SessionManager(ctx()).createLoginSession(false, false, "5551234567", "1");
        home();
        // backend.requests collects the form fields of each call to a path; exactly one
        // registration is expected.
        waitFor(() -> backend.requests("/api/register-device.php").size() == 1);
        assertEquals("1", backend.requests("/api/register-device.php").get(0).get("id"));
        assertEquals("device-1", backend.requests("/api/register-device.php").get(0).get("device_id"));
    }

    /** Job 8: offer count on the drawer; an empty list keeps it hidden; a failure toasts. */
    @Test
    public void offerBadgeShowsCountHidesWhenEmptyAndToastsOnFailure() throws Exception {
        MainActivity a = home();
        // The default backend returns two offers, so the badge becomes visible with "2".
        waitFor(() -> badge(a, R.id.drawer_offer).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(a, R.id.drawer_offer).getText().toString());

        String offers = Cons.HOME_GET_OFFER;
        // Local server on an ephemeral loopback port answering every path with the two-byte body
        // "[]", whose length matches the declared 2.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger served = new AtomicInteger();
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("[]".getBytes());
            ex.close();
            // The counter rises only after the exchange is closed, so reaching 1 means the full
            // response was sent.
            served.incrementAndGet();
        });
        empty.start();
        try {
            Cons.HOME_GET_OFFER = "http://127.0.0.1:" + empty.getAddress().getPort() + "/api/get-offers.php";
            MainActivity b = home();
            waitFor(() -> served.get() == 1);
            // Nothing signals that the empty reply was handled, so a half-second of pumping gives
            // a wrong badge time to appear before the check.
            idle(500);
            assertEquals(View.GONE, badge(b, R.id.drawer_offer).getVisibility());
            // A refused connection must produce the "Internal Server Error" toast and leave the
            // badge hidden.
            Cons.HOME_GET_OFFER = "http://127.0.0.1:" + closedPort() + "/api/get-offers.php";
            MainActivity c = home();
            waitFor(() -> ShadowToast.showedToast("Internal Server Error"));
            assertEquals(View.GONE, badge(c, R.id.drawer_offer).getVisibility());
        } finally {
            Cons.HOME_GET_OFFER = offers;
            // stop(0) shuts the server at once without waiting for open exchanges.
            empty.stop(0);
        }
    }

    /** Job 9: payment methods land in the session (Retrofit) and in SQLiteHandler (GET_PAYMENT). */
    @Test
    public void paymentMethodsStoredInSessionAndDatabase() {
        MainActivity a = home();
        SQLiteHandler db = new SQLiteHandler(a);
        // The two stores fill from separate requests, so the wait needs both: the session list
        // non-null and three rows in the database.
        waitFor(() -> new SessionManager(a).getPaymentMethods() != null && db.getPaymentMethods().size() == 3);
        assertEquals("2", new SessionManager(a).getPaymentMethods().get(1).getId());
        assertEquals("pk_test_stub", db.getPaymentMethods().get(1).get(SQLiteHandler.KEY_MERCHANT_KEY));
        assertEquals("Pay Via PayPal", db.getPaymentMethods().get(2).get(SQLiteHandler.KEY_PAYMENT_METHOD));
    }

    /** Job 10: toolbar and drawer cart counts follow the cart; the start dialog's No keeps, Yes clears. */
    @Test
    public void cartBadgesFollowCartAndStartDialogClearsOrKeeps() {
        SessionManager session = new SessionManager(ctx());
        // Two items already in the cart make the home screen ask at start whether to clear them.
        for (String id : new String[]{"1Classic Burger", "5Lemonade"}) {
            Cart cart = new Cart();
            cart.setId(id);
            session.addToCart(cart);
        }
        Settings.Secure.putString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        MainActivity a = start(MainActivity.class);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.db_exist_alert), shadowOf(ask).getMessage().toString());
        // The negative button keeps the cart, so both items remain.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals(2, session.getCart().size());
        // The offer badge appearing shows the asynchronous home loading has finished before counts
        // are read.
        waitFor(() -> badge(a, R.id.drawer_offer).getVisibility() == View.VISIBLE);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's create_own item has a custom action view whose count child shows the cart
        // size.
        TextView count = toolbar.getMenu().findItem(R.id.create_own).getActionView().findViewById(R.id.count);
        assertEquals("2", count.getText().toString());
        assertEquals("2", badge(a, R.id.drawer_cart).getText().toString());
        assertEquals(View.VISIBLE, badge(a, R.id.drawer_cart).getVisibility());

        // A controller is kept so the second activity can later be paused and resumed.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity b = second.get();
        waitFor(() -> badge(b, R.id.drawer_offer).getVisibility() == View.VISIBLE);
        // The positive button of the same start dialog clears the cart.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, session.getCart().size());
        // Pausing and resuming makes the activity read the now-empty cart, after which the toolbar
        // shows "0" and the drawer badge hides.
        second.pause().resume();
        Toolbar toolbar2 = b.findViewById(R.id.toolbar);
        assertEquals("0", ((TextView) toolbar2.getMenu().findItem(R.id.create_own).getActionView()
                .findViewById(R.id.count)).getText().toString());
        assertEquals(View.GONE, badge(b, R.id.drawer_cart).getVisibility());
    }

    /** Job 11: each drawer item opens its screen; the toolbar opens the right drawer, its arrow closes it. */
    @Test
    public void drawerItemsOpenTheirScreensAndRightDrawerOpensAndCloses() {
        MainActivity a = home();
        NavigationView nav = a.findViewById(R.id.navigation_view);
        // Drains intents recorded during startup so each later next(a) returns the one the tapped
        // item caused.
        while (next(a) != null) {
        }
        Object[][] items = {
                {R.id.drawer_gallery, ActivityGallery.class}, {R.id.drawer_cart, ActivityCartNew.class},
                {R.id.drawer_orders, ActivityOrders.class}, {R.id.drawer_offer, ActivityOffer.class},
                {R.id.drawer_location, ActivityLocation.class}, {R.id.drawer_booking, TableBooking.class},
                {R.id.drawer_check_in, CheckInActivity.class}, {R.id.drawer_today_offer, OfferActivity.class},
                {R.id.drawer_menu, MainActivity.class}, {R.id.drawer_reservation, ActivityReservation.class},
                {R.id.drawer_business, BusinessActivity.class}, {R.id.drawer_info, ActivityTabInformation.class},
                {R.id.drawer_coupon_wallet, CouponWallet.class}, {R.id.drawer_reward_wallet, RewardWalletActivity.class},
                {R.id.login, ActivityLogin.class}};
        for (Object[] item : items) {
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(nav.getMenu().performIdentifierAction((Integer) item[0], 0));
            Intent opened = next(a);
            assertEquals(((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
        }
        // At least one item also finishes the home activity.
        assertTrue(a.isFinishing());
        assertTrue(nav.getMenu().performIdentifierAction(R.id.drawer_home, 0));
        // The HOME item opens nothing because the user is already on home.
        assertNull(next(a));

        MainActivity b = home();
        DrawerLayout drawer = b.findViewById(R.id.drawer_layout);
        Toolbar toolbar = b.findViewById(R.id.toolbar);
        // The category_drawer action opens the END drawer; frames lets the open animation finish
        // before the check.
        toolbar.getMenu().performIdentifierAction(R.id.category_drawer, 0);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        b.findViewById(R.id.arrows).performClick();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        // A session must exist before logout so logout has one to end and then opens the login
        // screen.
        new SessionManager(b).createLoginSession(false, false, "5551234567", "1");
        ((NavigationView) b.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals(ActivityLogin.class.getName(), next(b).getComponent().getClassName());
    }

    /** Job 12: the nine home tiles open category, cart, reservation, gallery, news, location, social, information, about. */
    @Test
    public void homeGridTilesOpenTheirScreens() {
        MainActivity a = home();
        RecyclerView grid = a.findViewById(R.id.home_recycler_view);
        Class<?>[] screens = {ActivityCategory.class, ActivityCart.class, ActivityReservation.class,
                ActivityGallery.class, ActivityNews.class, ActivityLocation.class, ActivityTabSocial.class,
                ActivityTabInformation.class, ActivityAbout.class};
        // Nine tiles, in the same order as the screens array.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("Category", texts(grid).get(0));
        for (int i = 0; i < screens.length; i++) {
            // Scrolling and idling binds the view holder; findViewHolderForAdapterPosition returns
            // null for positions not laid out.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.linearLayout).performClick();
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
    }

    /** Job 26: the simple screens open with their titles; location and category list the stored rows. */
    @Test
    public void simpleScreensOpenWithTitlesAndStoredLists() {
        Object[][] screens = {{ActivityGallery.class, "Gallery"}, {ActivityNews.class, "News"},
                {ActivityTabSocial.class, "Social"}, {ActivityTabInformation.class, "Information"},
                {ActivityAbout.class, "About"}, {ActivityOrders.class, "My orders"},
                {ActivityConfirmMessage.class, "Thank you"}};
        for (Object[] s : screens) {
            // The array holds Class<?>, so the cast is needed to call start.
            @SuppressWarnings("unchecked")
            AppCompatActivity a = start((Class<AppCompatActivity>) s[0]);
            assertEquals(s[1], a.getSupportActionBar().getTitle().toString());
        }
        AppCompatActivity confirm = start(ActivityConfirmMessage.class);
        // The confirm screen's home button returns to MainActivity.
        confirm.findViewById(R.id.btnHome).performClick();
        assertEquals(MainActivity.class.getName(), next(confirm).getComponent().getClassName());

        AppCompatActivity emptyCategories = start(ActivityCategory.class);
        // With nothing saved, the category screen shows its empty text.
        assertTrue(screen(emptyCategories).contains("No categories"));
        new SessionManager(ctx()).saveCategory(categories("Burgers", "Pizza"));
        AppCompatActivity category = start(ActivityCategory.class);
        assertEquals("Categories", category.getSupportActionBar().getTitle().toString());
        // Both names appear one after the other, in saved order.
        assertTrue(screen(category).contains("Burgers\nPizza"));

        // One stored location is enough for the list to show its address.
        new DataManager(ctx()).getLocationDataManager().saveAll(Arrays.asList(
                new Gson().fromJson("{'address':'12 Market Street, Springfield'}", LocationData.class)));
        AppCompatActivity location = start(ActivityLocation.class);
        assertEquals("Locations", location.getSupportActionBar().getTitle().toString());
        assertTrue(screen(location).contains("12 Market Street, Springfield"));
    }
}
