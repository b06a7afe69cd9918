/*
 * Exercises the menu pages, the menu detail, both cart screens and the combo screens under
 * Robolectric, checking rendered text, the cart lines SessionManager stores and the requests the
 * backend receives. Most tests call loggedInWithCurrency first so prices carry the $ prefix, then
 * open MainActivity through home and reach a category page by walking LibraryFragment's child
 * fragments. Taps go through tap, which also idles the main looper, and cart state is read back as
 * id/quantity/total strings through line. Tests that change Config.ADMIN_PANEL_URL or the default
 * locale restore them in finally blocks because both are static and shared.
 */
package com.branonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.branonex.activities.ActivityCart;
import com.branonex.activities.ActivityCartNew;
import com.branonex.activities.ActivityCombo;
import com.branonex.activities.ActivityMenuDetail;
import com.branonex.activities.ActivityReservation;
import com.branonex.activities.ComboDetailActivity;
import com.branonex.activities.MainActivity;
import com.branonex.adapters.ComboAdapter;
import com.branonex.datamanger.MenuDataManager;
import com.branonex.fragments.ComboFragment;
import com.branonex.fragments.FragmentCardMenu;
import com.branonex.fragments.LibraryFragment;
import com.branonex.helper.SessionManager;
import com.branonex.model.Cart;
import com.branonex.model.Combo;
import com.branonex.models.MenuData;
import com.branonex.models.TaxAndCurrencyData;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.services.FoodKiwiService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuCartTest extends TestSupport {

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static SessionManager session() {
        return new SessionManager(ctx());
    }

    /**
     * New service proxy for direct backend calls, used to build fixtures from the same stub data
     * the screens load.
     */
    private static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /**
     * Advances the main looper by 200 ms of virtual time so work posted by a click, and short
     * delays, finish before the next assertion.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Asserts the view is shown first, so a test cannot pass by clicking a hidden view, then
     * clicks and idles.
     */
    private static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        settle();
    }

    /**
     * Stores a login session plus a Tax row of 7.5 and a Currency row of $; the screens' prices
     * are expected with this $ prefix, as in $8.5.
     */
    private static void loggedInWithCurrency() {
        session().createLoginSession(false, false, "5551234567", "1");
        List<TaxAndCurrencyData> rows = new ArrayList<>();
        for (String[] r : new String[][]{{"Tax", "7.5"}, {"Currency", "$"}}) {
            TaxAndCurrencyData d = new TaxAndCurrencyData();
            d.setName(r[0]);
            d.setValue(r[1]);
            rows.add(d);
        }
        session().saveTaxAndCurrency(rows);
    }

    /**
     * Builds a MenuData in category 4 from JSON, with price equal to minimum price, an empty
     * submenu_list and both diet flags NO, so it can be cached without asking the backend.
     */
    private static MenuData menu(long id, String name, String price) {
        return new Gson().fromJson("{\"menu_id\":" + id + ",\"category_id\":\"4\",\"menu_name\":\"" + name + "\",\"price\":\""
                + price + "\",\"minimum_price\":\"" + price + "\",\"submenu_list\":\"\",\"vegan\":\"NO\",\"gluton_free\":\"NO\"}", MenuData.class);
    }

    /**
     * Fetches one category's menu list with accesskey 12345 and returns the menu at index,
     * blocking the test thread on execute.
     */
    private static MenuData stubMenu(String category, int index) throws Exception {
        return api().getMenuDataByCategory("12345", category).execute().body().getData().get(index).getMenu();
    }

    /**
     * Starts MainActivity and waits until the pager adapter reports pages pages. It then drains
     * every intent started so far, so later next or started calls only see intents caused by the
     * test's own taps.
     */
    private static MainActivity home(int pages) {
        MainActivity activity = start(MainActivity.class);
        waitFor(() -> pager(activity) != null && pager(activity).getAdapter() != null && pager(activity).getAdapter().getCount() == pages);
        while (next(activity) != null) {
        }
        return activity;
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.view_pager);
    }

    /**
     * Returns a fragment of the given type that has a view, is a child of a LibraryFragment, and
     * whose category_data argument, serialized by Gson, contains the id; otherwise null. The
     * trailing comma in the match stops 4 from matching 40, and a string id must be passed with
     * its quotes, as the combo tests do with "1".
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type, String categoryId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LibraryFragment && f.getView() != null) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p) && p.getView() != null && new Gson().toJson(p.getArguments().getSerializable("category_data"))
                            .contains("\"category_id\":" + categoryId + ",")) {
                        return type.cast(p);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins every text on the page with |, or gives an empty string while the page is not
     * attached, so waitFor can poll it without null checks.
     */
    private static String pageText(FragmentActivity activity, String categoryId) {
        FragmentCardMenu p = page(activity, FragmentCardMenu.class, categoryId);
        return p == null ? "" : String.join("|", texts(p.getView()));
    }

    /**
     * Returns the item view bound at that adapter position, or null when the position is not laid
     * out; callers wait for non-null before tapping.
     */
    private static View row(View parent, int listId, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) parent.findViewById(listId)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Waits until the category 4 page has a bound first row, then returns that row's add-to-cart
     * button.
     */
    private static View addButton(FragmentActivity activity) {
        waitFor(() -> page(activity, FragmentCardMenu.class, "4") != null
                && row(page(activity, FragmentCardMenu.class, "4").getView(), R.id.recycler_view, 0) != null);
        return row(page(activity, FragmentCardMenu.class, "4").getView(), R.id.recycler_view, 0).findViewById(R.id.btn_add_to_cart);
    }

    /**
     * Taps the button, takes the quantity dialog it opened and types quantity into it; null keeps
     * the dialog's own starting value.
     */
    private static AlertDialog quantityDialog(View button, String quantity) {
        tap(button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (quantity != null) {
            ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(quantity);
        }
        return dialog;
    }

    private static void add(AlertDialog dialog) {
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Formats one cart line as id/quantity/total, where the id is the menu id followed by the line
     * name, e.g. 1Classic Burger/2/17.0.
     */
    private static String line(int index) {
        Cart c = session().getCart().get(index);
        return c.getId() + "/" + c.getQuantity() + "/" + c.getTotal_price();
    }

    /**
     * Class name of the next started intent, its action when it has no component, or null when
     * nothing was started.
     */
    private static String started(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /** Job 13: cached menu, txtAlert when empty, every page refreshes on "MyData", swipe refreshes, search reloads the store and filters by keyword. */
    @Test
    public void categoryPageShowsCacheAndRefreshes() throws Exception {
        loggedInWithCurrency();
        // A stale cached item gives the page something to show before any backend reply.
        new MenuDataManager(ctx()).createOrUpdate(menu(9, "Old Burger", "5"));
        // 12 is the page count before the combo sync; the combo test waits for 13 after running
        // the sync service.
        MainActivity activity = home(12);
        pager(activity).setCurrentItem(4);
        waitFor(() -> pageText(activity, "4").contains("Old Burger"));
        // Nothing is cached for category 5, so its page starts with the empty alert visible.
        View kids = page(activity, FragmentCardMenu.class, "5").getView();
        assertEquals(View.VISIBLE, kids.findViewById(R.id.txtAlert).getVisibility());

        // The MyData local broadcast makes every page reload its category from the backend, not
        // only the current one.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MyData"));
        waitFor(() -> pageText(activity, "4").startsWith("Classic Burger|$8.5|Add to cart|Veggie Burger|$7.5"));
        // The reload replaces the cached list instead of appending to it.
        assertFalse(pageText(activity, "4").contains("Old Burger"));
        waitFor(() -> pageText(activity, "11").startsWith("Margherita"));
        assertEquals(View.GONE, kids.findViewById(R.id.txtAlert).getVisibility());
        assertTrue(backend.requests("api/get-menu-data-by-category.php").toString().contains("{accesskey=12345, category_id=4}"));

        FragmentCardMenu burgers = page(activity, FragmentCardMenu.class, "4");
        // Caches a new item without any broadcast; a search with an empty keyword reloads from the
        // store and must show it.
        new MenuDataManager(ctx()).createOrUpdate(menu(7, "Chef Special", "9"));
        tap(burgers.getView().findViewById(R.id.btnSearch));
        waitFor(() -> pageText(activity, "4").contains("Chef Special"));
        // Searching stays on the page and starts no activity.
        assertNull(started(activity));
        ((EditText) burgers.getView().findViewById(R.id.edtKeyword)).setText("veggie b");
        tap(burgers.getView().findViewById(R.id.btnSearch));
        waitFor(() -> !pageText(activity, "4").contains("Chef Special"));
        assertTrue(pageText(activity, "4").contains("Veggie Burger"));
        assertFalse(pageText(activity, "4").contains("Classic Burger"));

        int before = backend.requests("api/get-menu-data-by-category.php").size();
        // SwipeRefreshLayout offers no public way to fire its listener, so the test reads the
        // private mListener field and calls onRefresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(burgers.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> pageText(activity, "4").contains("Classic Burger"));
        assertFalse(pageText(activity, "4").contains("Chef Special"));
        // One swipe refresh sends exactly one new category request, and its result again shows
        // Classic Burger without the cached Chef Special.
        assertEquals(before + 1, backend.requests("api/get-menu-data-by-category.php").size());
    }

    /** Job 13 and error path: offline, the cache stays; the drawer shortcuts switch to the backend's categories by name. */
    @Test
    public void failedRefreshKeepsCacheAndDrawerShortcutsMatchNames() {
        loggedInWithCurrency();
        new MenuDataManager(ctx()).createOrUpdate(menu(9, "Old Burger", "5"));
        MainActivity activity = home(12);
        String base = Config.ADMIN_PANEL_URL;
        // All requests now go under the /down prefix, so the refresh fails; the finally block puts
        // the base URL back for the drawer steps and later tests.
        Config.ADMIN_PANEL_URL = backend.url() + "/down";
        try {
            pager(activity).setCurrentItem(4);
            waitFor(() -> pageText(activity, "4").contains("Old Burger"));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MyData"));
            waitFor(() -> backend.requests("down/api/get-menu-data-by-category.php").size() > 0);
            // An extra idle lets the failure handling run before checking that the cached item is
            // still shown.
            settle();
            assertTrue(pageText(activity, "4").contains("Old Burger"));
        } finally {
            Config.ADMIN_PANEL_URL = base;
        }
        pager(activity).setCurrentItem(0);
        settle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.category_drawer, 0);
        // Each shortcut must land on the page whose title matches its label, checked through the
        // adapter's page title.
        activity.findViewById(R.id.tv_beverages).performClick();
        settle();
        assertEquals("Beverages", pager(activity).getAdapter().getPageTitle(pager(activity).getCurrentItem()));
        activity.findViewById(R.id.tv_kitchen).performClick();
        settle();
        assertEquals("Kitchen", pager(activity).getAdapter().getPageTitle(pager(activity).getCurrentItem()));
        waitFor(() -> pageText(activity, "4").contains("Old Burger"));
    }

    /** Job 14 and empty-quantity path: the grid's quantity dialog adds, merges, refuses 0 and ignores an empty field. */
    @Test
    public void addToCartDialogMergesLines() throws Exception {
        loggedInWithCurrency();
        // Caches the backend's first category 4 item, so the cart line id matches what the add
        // button sends.
        new MenuDataManager(ctx()).createOrUpdate(stubMenu("4", 0));
        MainActivity activity = home(12);
        pager(activity).setCurrentItem(4);
        waitFor(() -> pageText(activity, "4").contains("Classic Burger"));

        AlertDialog dialog = quantityDialog(addButton(activity), null);
        EditText quantity = dialog.findViewById(R.id.userInputDialog);
        // Two subtractions from the starting value end at 0 and go no lower.
        tap(dialog.findViewById(R.id.subtract_qnt));
        tap(dialog.findViewById(R.id.subtract_qnt));
        assertEquals("0", quantity.getText().toString());
        // An empty field counts as 0: + gives 1 and - gives 0.
        quantity.setText("");
        tap(dialog.findViewById(R.id.add_qnt));
        assertEquals("1", quantity.getText().toString());
        quantity.setText("");
        tap(dialog.findViewById(R.id.subtract_qnt));
        assertEquals("0", quantity.getText().toString());
        // Adding 0 shows the toast and leaves the cart empty.
        add(dialog);
        assertEquals("Please Add Quantity", ShadowToast.getTextOfLatestToast());
        assertEquals(0, session().getCartCount());

        dialog = quantityDialog(addButton(activity), null);
        // The dialog starts at 1, so one + makes 2 and the line is 2 × 8.5 = 17.0.
        tap(dialog.findViewById(R.id.add_qnt));
        add(dialog);
        assertEquals("1Classic Burger/2/17.0", line(0));
        // Adding 3 and then an empty field merges into the same line: 2 + 3 + 0 = 5 and 5 × 8.5 =
        // 42.5, so an empty field adds nothing.
        add(quantityDialog(addButton(activity), "3"));
        add(quantityDialog(addButton(activity), ""));
        assertEquals(1, session().getCartCount());
        assertEquals("1Classic Burger/5/42.5", line(0));
        assertEquals("Classic Burger", session().getCart().get(0).getMenu_name());
    }

    /** Job 15: detail shows list item then backend detail; single-choice extras set price and line name; Add merges; buttons. */
    @Test
    public void menuDetailExtrasAddAndButtons() {
        loggedInWithCurrency();
        MainActivity activity = home(12);
        pager(activity).setCurrentItem(4);
        // The broadcast loads the page from the backend, so the detail opens for the backend's
        // menu id 1.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MyData"));
        waitFor(() -> pageText(activity, "4").contains("Classic Burger"));
        // Tapping the thumbnail in the same row as the add button opens the detail.
        tap(((View) addButton(activity).getParent()).findViewById(R.id.imgThumb));
        // Started from the captured intent, the detail first shows the list item's name and price,
        // then the backend description.
        ActivityMenuDetail detail = start(ActivityMenuDetail.class, next(activity));
        assertEquals("Classic Burger", ((TextView) detail.findViewById(R.id.txtName)).getText().toString());
        assertEquals("$8.5", ((TextView) detail.findViewById(R.id.txtPrice)).getText().toString());
        waitFor(() -> ((TextView) detail.findViewById(R.id.txtDescription)).getText().toString().startsWith("Beef patty"));
        assertEquals("1", backend.requests("api/get-menu-detail.php").get(0).get("menu_id"));

        CheckBox small = (CheckBox) row(detail.getWindow().getDecorView(), R.id.recycler_view, 0).findViewById(R.id.checkbox);
        CheckBox large = (CheckBox) row(detail.getWindow().getDecorView(), R.id.recycler_view, 1).findViewById(R.id.checkbox);
        // Extras are single choice: ticking Large unticks Small, and the price becomes $11.00 with
        // two decimals.
        tap(small);
        tap(large);
        assertFalse(small.isChecked());
        assertEquals("$11.00", ((TextView) detail.findViewById(R.id.txtPrice)).getText().toString());
        // Add with 2, the buy menu with its starting 1, then buy with an empty field all merge
        // into one Large line: 2 + 1 + 0 = 3 and 3 × 11 = 33.0; the line name joins the extra
        // after two spaces.
        add(quantityDialog(detail.findViewById(R.id.btnAdd), "2"));
        shadowOf(detail).clickMenuItem(R.id.buy);
        add(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(detail).clickMenuItem(R.id.buy);
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) empty.findViewById(R.id.userInputDialog)).setText("");
        add(empty);
        assertEquals(1, session().getCartCount());
        assertEquals("1Classic Burger  Large/3/33.0", line(0));

        shadowOf(detail).clickMenuItem(R.id.share);
        Intent share = next(detail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the backend description.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Beef patty, cheddar"));
        // The on-screen cart button opens ActivityCartNew, while the cart menu item opens
        // ActivityCart; both checkout entries open ActivityReservation.
        tap(detail.findViewById(R.id.cart));
        assertEquals(ActivityCartNew.class.getName(), started(detail));
        tap(detail.findViewById(R.id.checkout));
        assertEquals(ActivityReservation.class.getName(), started(detail));
        shadowOf(detail).clickMenuItem(R.id.cart);
        assertEquals(ActivityCart.class.getName(), started(detail));
        shadowOf(detail).clickMenuItem(R.id.checkout);
        assertEquals(ActivityReservation.class.getName(), started(detail));
    }

    /** Job 15: vegan and gluten-free choices show for the item's flags and go on the cart line. */
    @Test
    public void menuDetailDietChoices() throws Exception {
        loggedInWithCurrency();
        // A bare host activity is enough for ActivityMenuDetail.start; the next start call then
        // brings up the detail it launched.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        ActivityMenuDetail.start(host, stubMenu("4", 1));
        ActivityMenuDetail veggie = start(ActivityMenuDetail.class);
        // The second category 4 item shows only the vegan choice, with its NO flag in the label,
        // and hides the gluten choice.
        assertEquals("Vegan Only : NO", ((CheckBox) veggie.findViewById(R.id.checkbox_choice)).getText().toString());
        assertEquals(View.GONE, veggie.findViewById(R.id.checkbox_choice2).getVisibility());

        // The first category 6 item has both choices, and each tick changes its label from NO to
        // YES.
        ActivityMenuDetail.start(veggie, stubMenu("6", 0));
        ActivityMenuDetail lemonade = start(ActivityMenuDetail.class);
        CheckBox vegan = lemonade.findViewById(R.id.checkbox_choice);
        CheckBox gluten = lemonade.findViewById(R.id.checkbox_choice2);
        tap(vegan);
        tap(gluten);
        assertEquals("Vegan Only : YES", vegan.getText().toString());
        assertEquals("Gluten Free : YES", gluten.getText().toString());
        add(quantityDialog(lemonade.findViewById(R.id.btnAdd), null));
        Cart cart = session().getCart().get(0);
        // Ticked choices are stored on the line as VEGAN ONLY and GLUTEN FREE.
        assertEquals("5Lemonade/VEGAN ONLY/GLUTEN FREE", cart.getId() + "/" + cart.getVegan() + "/" + cart.getGluten_free());
    }

    /** Job 15, error paths: a bad or empty detail reply shows the alert and share still works; an extra ticked before the reply stays; +/- count an empty field as 0. */
    @Test
    public void menuDetailBadOrLateReply() throws Exception {
        loggedInWithCurrency();
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        MenuData burger = stubMenu("4", 0);
        // An id the backend has no detail for gives an empty reply, and the alert shows.
        ActivityMenuDetail.start(host, menu(99, "Gone Burger", "5"));
        ActivityMenuDetail gone = start(ActivityMenuDetail.class);
        waitFor(() -> gone.findViewById(R.id.txtAlert).getVisibility() == View.VISIBLE);
        String base = Config.ADMIN_PANEL_URL;
        // The /down base URL only needs to hold while the detail starts; it is restored right
        // after, yet that detail's request has already gone to /down.
        Config.ADMIN_PANEL_URL = backend.url() + "/down";
        ActivityMenuDetail.start(host, burger);
        ActivityMenuDetail bad;
        try {
            bad = start(ActivityMenuDetail.class);
        } finally {
            Config.ADMIN_PANEL_URL = base;
        }
        waitFor(() -> bad.findViewById(R.id.txtAlert).getVisibility() == View.VISIBLE);
        shadowOf(bad).clickMenuItem(R.id.share);
        // After a failed reply, share still works and begins with the list item's name and a
        // newline.
        assertTrue(next(bad).getStringExtra(Intent.EXTRA_TEXT).startsWith("Classic Burger\n"));

        ActivityMenuDetail.start(host, burger);
        ActivityMenuDetail late;
        synchronized (backend) { // the backend answers once the extra is ticked
            late = start(ActivityMenuDetail.class);
            tap(row(late.getWindow().getDecorView(), R.id.recycler_view, 1).findViewById(R.id.checkbox));
        }
        // The Large extra was ticked before the reply arrived, and the reply must not clear it, so
        // the price still reads $11.00 afterwards.
        waitFor(() -> ((TextView) late.findViewById(R.id.txtDescription)).getText().toString().startsWith("Beef patty"));
        assertEquals("$11.00", ((TextView) late.findViewById(R.id.txtPrice)).getText().toString());
        // The dialog opens with an empty field; + makes 1, - makes 0, and typing 2 gives 2 × 11 =
        // 22.0.
        AlertDialog dialog = quantityDialog(late.findViewById(R.id.btnAdd), "");
        tap(dialog.findViewById(R.id.add_qnt));
        assertEquals("1", ((EditText) dialog.findViewById(R.id.userInputDialog)).getText().toString());
        tap(dialog.findViewById(R.id.subtract_qnt));
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("2");
        add(dialog);
        assertEquals("1Classic Burger  Large/2/22.0", line(0));
    }

    /** Job 16: both cart screens list lines with totals; remove drops a line; checkout opens the reservation. */
    @Test
    public void cartScreensListRemoveAndCheckout() {
        loggedInWithCurrency();
        // Two lines are stored directly, totalling 17 + 3 = 20; the screen shows each amount with
        // two decimals.
        for (String[] l : new String[][]{{"1Classic Burger", "Classic Burger", "2", "17.0"}, {"5Lemonade", "Lemonade", "1", "3.0"}}) {
            Cart cart = new Cart();
            cart.setId(l[0]);
            cart.setMenu_name(l[1]);
            cart.setQuantity(l[2]);
            cart.setTotal_price(l[3]);
            session().addToCart(cart);
        }
        ActivityCartNew cartNew = start(ActivityCartNew.class);
        String shown = screen(cartNew);
        assertTrue(shown, shown.contains("Classic Burger\nQuantity: 2\n$17.00") && shown.contains("Lemonade\nQuantity: 1\n$3.00"));
        assertTrue(shown, shown.contains("Total: $20.00"));
        // Removing the first line leaves Lemonade, and the total drops to $3.00.
        tap(row(cartNew.getWindow().getDecorView(), R.id.cart_recycler_view, 0).findViewById(R.id.cart_item_remove));
        assertFalse(screen(cartNew).contains("Classic Burger"));
        assertTrue(screen(cartNew).contains("Total: $3.00"));
        tap(cartNew.findViewById(R.id.btnCheckout));
        assertEquals(ActivityReservation.class.getName(), started(cartNew));

        // ActivityCart reads the same session cart, so it opens with only Lemonade left.
        ActivityCart cart = start(ActivityCart.class);
        assertTrue(screen(cart).contains("Lemonade"));
        tap(row(cart.getWindow().getDecorView(), R.id.cart_recycler_view, 0).findViewById(R.id.cart_item_remove));
        assertTrue(screen(cart).contains("Your cart is empty"));
        // With an empty cart, checkout only toasts and starts nothing.
        tap(cart.findViewById(R.id.btnCheckout));
        assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());
        assertNull(started(cart));
    }

    /** Job 17: the synced combo tab lists combos (drawer shortcuts skip it); out of stock toasts; in stock opens the combo, whose choice goes into the cart. */
    @Test
    public void comboPageOpensComboAndAddsToCart() {
        loggedInWithCurrency();
        MainActivity activity = home(12);
        // MainActivity started FoodKiwiService; the test builds the service from that intent and
        // runs one start command itself, after which the pager has 13 pages.
        Robolectric.buildService(FoodKiwiService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        waitFor(() -> pager(activity).getAdapter().getCount() == 13);
        // The Combos tab is inserted at page 1, shifting the other pages.
        assertEquals("Combos", pager(activity).getAdapter().getPageTitle(1));
        // The Kitchen shortcut still lands on Kitchen after the pages shift.
        activity.findViewById(R.id.tv_kitchen).performClick();
        settle();
        assertEquals("Kitchen", pager(activity).getAdapter().getPageTitle(pager(activity).getCurrentItem()));
        pager(activity).setCurrentItem(1);
        // Combo category ids are strings, so the id passed to page includes their quotes.
        waitFor(() -> page(activity, ComboFragment.class, "\"1\"") != null);
        View combos = page(activity, ComboFragment.class, "\"1\"").getView();
        settle();
        String shown = String.join("|", texts(combos));
        assertTrue(shown, shown.contains("Burger Meal|$ 12") && shown.contains("Out of stock") && shown.contains("Family Pizza Deal|$ 25"));
        // Row 1 is out of stock: its button only toasts and starts nothing.
        tap(row(combos, R.id.combo_recycler_view, 1).findViewById(R.id.add));
        assertEquals("This item is out of stock", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        tap(row(combos, R.id.combo_recycler_view, 0).findViewById(R.id.add));
        ActivityCombo combo = start(ActivityCombo.class, next(activity));
        assertEquals("Total: $12", ((TextView) combo.findViewById(R.id.txtComboTotal)).getText().toString());
        // Ticking row 1 in group 0 and row 2 in group 1 raises the total from $12 to $14.00.
        tap(option(combo, 0, 1));
        tap(option(combo, 1, 2));
        assertEquals("Total: $14.00", ((TextView) combo.findViewById(R.id.txtComboTotal)).getText().toString());
        tap(combo.findViewById(R.id.btnComboAddToCart));
        Cart cart = session().getCart().get(0);
        // The line name lists the chosen options in parentheses, keeps quantity 1 and has type
        // combo.
        assertEquals("Burger Meal (Onion Rings, Barbecue)/1/14.00/combo", cart.getMenu_name() + "/" + cart.getQuantity() + "/" + cart.getTotal_price() + "/" + cart.getType());
        assertTrue(combo.isFinishing());
    }

    /**
     * Returns the radio of row position inside the group-th child of combo_groups; each group has
     * its own combo_group_list.
     */
    private static View option(Activity combo, int group, int position) {
        View groupView = ((ViewGroup) combo.findViewById(R.id.combo_groups)).getChildAt(group);
        return row(groupView, R.id.combo_group_list, position).findViewById(R.id.radio);
    }

    /** Rule: ComboItemsAdapter caps each group's ticks, the tick over the cap replaces the last one and the total follows. */
    @Test
    public void comboGroupsCapSelectionsAndKeepTotal() throws Exception {
        loggedInWithCurrency();
        // Opens the backend's first combo directly, without going through the pager.
        ActivityCombo.start(ctx(), api().getCombos().execute().body().getData().get(0).getCombos().get(0), false, false);
        ActivityCombo combo = start(ActivityCombo.class);
        TextView total = combo.findViewById(R.id.txtComboTotal);
        // In group 0 a second tick replaces the first: row 1 gives $13.50, then row 0 brings the
        // total back to $12.00.
        tap(option(combo, 0, 1));
        assertEquals("Total: $13.50", total.getText().toString());
        tap(option(combo, 0, 0));
        assertEquals("Total: $12.00", total.getText().toString());
        tap(option(combo, 1, 0));
        // In group 1, after rows 0 and 2, ticking row 1 replaces the last tick and the total drops
        // from $12.50 to $12.00; the final list holds one option from group 0 and two from group
        // 1, and tapping a ticked row again unticks it.
        tap(option(combo, 1, 2));
        assertEquals("Total: $12.50", total.getText().toString());
        tap(option(combo, 1, 1));
        assertEquals("Total: $12.00", total.getText().toString());
        tap(option(combo, 1, 0));
        tap(option(combo, 1, 2));
        assertEquals("Total: $12.50", total.getText().toString());
        assertEquals("Fries,Mayonnaise,Barbecue,", ticked());
        tap(option(combo, 1, 2));
        assertEquals("Total: $12.00", total.getText().toString());
    }

    /** Comma-decimal locale, empty prices and recycled rows: extras and combo options keep a parseable total; rows rebind their own state. */
    @Test
    public void optionsKeepTotalInCommaLocaleAndRowsRebind() throws Exception {
        loggedInWithCurrency();
        Locale locale = Locale.getDefault();
        // A German default locale writes decimals with a comma; the finally block restores the
        // locale so other tests keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).create().get();
            // Plain has an empty price, which must count as zero rather than break the total.
            ActivityMenuDetail.start(host, new Gson().fromJson("{'menu_id':2,'menu_name':'Toast','price':'2','minimum_price':'2',"
                    + "'submenu_list':\"{'Item_name':['Plain','Cheese'],'Item_price':['','1.5']}\"}", MenuData.class));
            ActivityMenuDetail detail = start(ActivityMenuDetail.class);
            waitFor(() -> ((TextView) detail.findViewById(R.id.txtDescription)).length() > 0);
            View list = detail.findViewById(R.id.recycler_view);
            tap(row(list, R.id.recycler_view, 0).findViewById(R.id.checkbox));
            tap(row(list, R.id.recycler_view, 1).findViewById(R.id.checkbox));
            // The price shows a point as decimal separator despite the comma locale.
            assertEquals("$1.50", ((TextView) detail.findViewById(R.id.txtPrice)).getText().toString());
            RecyclerView.ViewHolder cheese = ((RecyclerView) list).findViewHolderForAdapterPosition(1);
            ((RecyclerView) list).getAdapter().bindViewHolder(cheese, 0);
            assertFalse(((CheckBox) cheese.itemView.findViewById(R.id.checkbox)).isChecked());
            assertEquals("1.50", ActivityMenuDetail.total_price);

            ActivityCombo.start(ctx(), new Gson().fromJson("{'id':'9','name':'Set','image':'','price':'10','status':'1','items':["
                    + "{'title':'Any','selection':'','items_list':[{'name':'A','price':'1.5'},{'name':'B','price':'2'}]},"
                    + "{'title':'One','selection':'1','items_list':[{'name':'C','price':''},{'name':'D','price':'1'}]}]}", Combo.class), false, false);
            ActivityCombo combo = start(ActivityCombo.class);
            // Group Any has an empty selection and group One has 1. Taps A, B, A leave B; taps C,
            // D leave D, so the total is 10 + 2 + 1 = 13.00.
            for (int[] tap : new int[][]{{0, 0}, {0, 1}, {0, 0}, {1, 0}, {1, 1}}) {
                tap(option(combo, tap[0], tap[1]));
            }
            assertEquals("Total: $13.00", ((TextView) combo.findViewById(R.id.txtComboTotal)).getText().toString());
            assertEquals("B,D,", ticked());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Combo rows: each add button passes its own row's diet choices; a recycled row hides and clears choices the combo lacks. */
    @Test
    public void comboRowsKeepTheirOwnChoices() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        // Both combos come from one template and differ only in name and diet flags.
        String json = "{'name':'%s','image':'x.jpg','price':'5','status':'1','vegan':'%s','gluton_free':'%s'}";
        ComboAdapter adapter = new ComboAdapter(host, Arrays.asList(new Gson().fromJson(String.format(json, "Both", "YES", "YES"), Combo.class),
                new Gson().fromJson(String.format(json, "Plain", "NO", "NO"), Combo.class)));
        // Holders are created and bound by hand, so the test controls which combo each holder
        // shows.
        ComboAdapter.MyViewHolder both = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        ComboAdapter.MyViewHolder plain = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(both, 0);
        adapter.onBindViewHolder(plain, 1);
        // Ticking gluten on the Both row must not leak into the Plain row's add intent.
        both.glutenCheckbox.performClick();
        plain.add.performClick();
        assertFalse(next(host).getBooleanExtra("gluten_check", true));
        both.add.performClick();
        assertTrue(next(host).getBooleanExtra("gluten_check", false));
        // Rebinding the Both holder to Plain hides the gluten choice and clears its tick.
        adapter.onBindViewHolder(both, 1);
        assertEquals(View.GONE, both.glutenCheckbox.getVisibility());
        assertFalse(both.glutenCheckbox.isChecked());
    }

    /**
     * Lists the names of ticked options across every group of the static
     * ComboDetailActivity.comboData, each followed by a comma, reading the state the combo screen
     * leaves there.
     */
    private static String ticked() {
        StringBuilder out = new StringBuilder();
        ComboDetailActivity.comboData.getItems().forEach(g -> g.getItems_list().forEach(o -> out.append(o.isChecked() ? o.getName() + "," : "")));
        return out.toString();
    }

    /** Rules: SessionManager's cart add, update, remove, lookup, count and clear. */
    @Test
    public void sessionCartRules() {
        SessionManager s = session();
        assertEquals(0, s.getCartCount());
        // An unknown id yields a Cart whose id is null, not a null Cart.
        assertNull(s.getPreviousCart("1A").getId());
        // Adding the same id twice keeps two separate lines, so addToCart itself does not merge.
        for (String q : new String[]{"1", "2"}) {
            Cart c = new Cart();
            c.setId("1A");
            c.setQuantity(q);
            s.addToCart(c);
        }
        assertEquals(2, s.getCartCount());
        Cart update = new Cart();
        update.setId("1A");
        update.setQuantity("7");
        // updateCart changes only the first line with that id and leaves the cart unchanged for
        // the unknown id 2B.
        s.updateCart(update);
        update.setId("2B");
        s.updateCart(update);
        assertEquals("1A/7/null,1A/2/null", line(0) + "," + line(1));
        // isFavoriteExist looks the id up among the cart lines.
        assertTrue(s.isFavoriteExist("1A"));
        assertFalse(s.isFavoriteExist("2B"));
        assertEquals("7", s.getPreviousCart("1A").getQuantity());
        // Removing the unknown 2B changes nothing; removing the first 1A line leaves the quantity
        // 2 line.
        s.removeFromCart(update);
        s.removeFromCart(s.getPreviousCart("1A"));
        assertEquals("1A/2/null", line(0));
        assertEquals(1, s.getCartCount());
        s.clearAllOrders();
        assertEquals(0, s.getCartCount());
        assertTrue(s.getCart().isEmpty());
    }
}
