/*
 * Robolectric tests that drive checkout, the address form, the orders list's reorder button and
 * table booking against the stub backend from the base class, then check the screens and the form
 * fields the backend recorded. setUp stores a device id, two locations and a two-line cart. Each
 * test stores payment methods before it builds a checkout, fills the fields, presses send and
 * reads the single recorded order through lastOrder. HTTP answers come on background threads, so
 * settle and waitFor keep idling the main looper until the expected view, toast or request shows
 * up.
 */
package com.branonex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branonex.activities.ActivityConfirmMessage;
import com.branonex.activities.ActivityOrders;
import com.branonex.activities.ActivityReservation;
import com.branonex.activities.AddAddressActivity;
import com.branonex.activities.TableBooking;
import com.branonex.datamanger.DataManager;
import com.branonex.helper.SessionManager;
import com.branonex.model.Cart;
import com.branonex.models.LocationData;
import com.branonex.models.PaymentResponse;
import com.branonex.services.FoodKiwiService;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest extends TestSupport {
    /**
     * Backend path under which order posts are recorded; table booking posts here too, so both
     * kinds of test read it through lastOrder.
     */
    private static final String ORDER = "/api/add_reservation_demo.php";
    /**
     * Lenient Gson JSON with single quotes: one burger at 9.99 plus two lemonades at 10 in total,
     * which the tests expect as the 19.99 order amount.
     */
    private static final String CART = "[{id:'1Classic Burger',item_id:'1',menu_name:'Classic Burger',quantity:'1',price:'9.99',total_price:'9.99'},"
            + "{id:'5Lemonade',item_id:'5',menu_name:'Lemonade',quantity:'2',price:'5',total_price:'10'}]";
    private Application app;
    private SessionManager session;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The tests expect this id as both device_id and CUST_ID in what checkout sends.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // List position 0 is "12 Market Street" and position 1 is "80 Harbor Road" in checkout's
        // location list, as the assertions show.
        locations("[{id:'1',address:'12 Market Street'},{id:'2',address:'80 Harbor Road'}]");
        session = new SessionManager(app);
        // The cart is stored in the session before any activity is built, so checkout finds it in
        // onCreate.
        session.saveCart(Arrays.asList(new Gson().fromJson(CART, Cart[].class)));
    }

    private void locations(String json) {
        // Parses the JSON into LocationData rows and stores them through the DataManager;
        // tableBookingValidationOrderAndRejection passes "[]" to test the no-locations path.
        new DataManager(app).getLocationDataManager().saveAll(Arrays.asList(new Gson().fromJson(json, LocationData[].class)));
    }

    /**
     * Builds one PaymentResponse per id, with only the id set, and stores the list in the session;
     * it must run before checkout() for the buttons to follow it.
     */
    private void payments(String... ids) {
        List<PaymentResponse> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new Gson().fromJson("{id:'" + id + "'}", PaymentResponse.class));
        }
        session.updatePaymentMethods(list);
    }

    /**
     * Each poll also moves the main looper clock forward by 50 ms, so delayed posts run and not
     * just the ones already due.
     */
    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits until the order list text has content, so callers start only once the cart has been
     * rendered; returns the set-up activity.
     */
    private static ActivityReservation checkout(ActivityController<ActivityReservation> c) {
        ActivityReservation a = c.setup().get();
        waitFor(() -> text(a, R.id.edtOrderList).length() > 0);
        return a;
    }

    private static ActivityReservation checkout() {
        return checkout(Robolectric.buildActivity(ActivityReservation.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static void fill(Activity a, String name, String phone, String email) {
        set(a, R.id.edtName, name);
        set(a, R.id.edtPhone, phone);
        set(a, R.id.edtEmail, email);
    }

    /**
     * Clicks the spinner's list row directly, passing the position as both position and id, which
     * fires the same item-selected path as a user tap.
     */
    private static void pickLocation(Activity a, int listPosition) {
        ((MaterialSpinner) a.findViewById(R.id.spinner)).getListView().performItemClick(null, listPosition, listPosition);
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for comparison with the constants.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Null when the field carries no error, so assertNull works on untouched fields.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Clears earlier toasts first, so the result is the toast from this click alone, or null if
     * none. It idles only once, so a toast that follows an HTTP answer needs a later settle.
     */
    private static String send(Activity a, int button) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits for a started activity and then consumes it, because getNextStartedActivity removes
     * what peekNextStartedActivity only looks at.
     */
    private static Intent sent(Activity a) {
        settle(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /**
     * Fails unless exactly one order was posted, which also catches double sends.
     */
    private Map<String, String> lastOrder() {
        List<Map<String, String>> orders = backend.requests(ORDER);
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    /** Job 18: pick-up checkout lists the cart with order, tax and total, sends the order and confirms. */
    @Test
    public void checkoutPickUpSendsOrderAndConfirms() {
        // Ids 1, 2 and 3 show the restaurant, card and PayPal buttons, so pick-up defaults to
        // paying at the restaurant.
        payments("1", "2", "3");
        ActivityReservation a = checkout();
        assertTrue(text(a, R.id.edtOrderList).contains("1 Classic Burger $9.99"));
        assertEquals("$19.99", text(a, R.id.order_price));
        assertEquals("7.5%", text(a, R.id.tax_price));
        // Tax example: 19.99 × 7.5% = 1.49925, rounded to 1.50, so the total is 21.49; the space
        // after "$" differs from order_price's format.
        assertEquals("$ 21.49", text(a, R.id.total_price));
        fill(a, "Ann", "5551234567", "ann@example.com");
        pickLocation(a, 0);
        // The month is zero-based here and is sent plus one, so 0 becomes "2030-1-15" below.
        a.onDateSet(null, 2030, 0, 15);
        a.onTimeSet(null, 14, 30, 0);
        assertEquals("2:30 PM", text(a, R.id.timeText));
        send(a, R.id.btnSend);
        assertEquals(ActivityConfirmMessage.class.getName(), sent(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        Map<String, String> order = lastOrder();
        assertEquals("Pick Up", order.get("order_type"));
        // Two spaces between date and time, and no zero padding on the date parts.
        assertEquals("2030-1-15  14:30:00", order.get("date_time"));
        assertEquals("12 Market Street", order.get("location"));
        assertEquals("Restaurant", order.get("paymentType"));
        assertEquals("19.99", order.get("order_amount"));
        assertEquals("21.49", order.get("total_order_amount"));
        assertEquals("device-1", order.get("device_id"));
        // The cart goes out as JSON whose items carry "name" rather than the cart's "menu_name".
        assertTrue(order.get("order_list_json").contains("\"name\":\"Classic Burger\""));
    }

    /** Rule: tax rounds to cents (19.99 at 7.5% -> 1.5, total 21.49); card adds the flat fee and opens the payment page. */
    @Test
    public void cardPaymentAddsFeeAndOpensPaymentPage() {
        payments("1", "2");
        ActivityReservation a = checkout();
        // Choosing card adds a flat 1.50 to the 21.49 total, giving 22.99.
        a.findViewById(R.id.pay_stripe).performClick();
        assertEquals("$ 22.99", text(a, R.id.total_price));
        fill(a, "Ann", "5551234567", "ann@example.com");
        pickLocation(a, 1);
        a.onDateSet(null, 2030, 0, 15);
        a.onTimeSet(null, 9, 5, 0);
        send(a, R.id.btnSend);
        Intent page = sent(a);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // ORDER_ID comes from the backend's answer and CUST_ID from ANDROID_ID; the payment page
        // is opened as an ACTION_VIEW URL.
        assertTrue(page.getDataString(), page.getDataString().contains("ORDER_ID=1001&CUST_ID=device-1&"));
        assertTrue(page.getDataString().endsWith("TXN_AMOUNT=22.99"));
        // Checkout stays open while the payment page is shown, unlike the confirm path.
        assertFalse(a.isFinishing());
        Map<String, String> order = lastOrder();
        assertEquals("Pending", order.get("paymentType"));
        // Hour and minute are not padded, so 9:05 is sent as "9:5:00".
        assertEquals("2030-1-15  9:5:00", order.get("date_time"));
        assertEquals("22.99", order.get("total_order_amount"));
    }

    /** Rule: pick-up validation order (cart, name, phone, email, location, date, time); a backend status "0" toasts. */
    @Test
    public void pickUpValidationOrderThenRejectedOrderToasts() {
        payments("1");
        // With an empty cart the cart check fires before any field check.
        session.saveCart(new ArrayList<>());
        ActivityReservation empty = checkout();
        assertEquals("Your cart is empty. Add items before you order.", send(empty, R.id.btnSend));
        session.saveCart(Arrays.asList(new Gson().fromJson(CART, Cart[].class)));
        ActivityReservation a = checkout();
        send(a, R.id.btnSend);
        assertEquals("Required", error(a, R.id.edtName));
        set(a, R.id.edtName, " ");
        send(a, R.id.btnSend);
        assertEquals("Required", error(a, R.id.edtPhone));
        set(a, R.id.edtPhone, "5551234567");
        send(a, R.id.btnSend);
        assertEquals("Required", error(a, R.id.edtEmail));
        set(a, R.id.edtEmail, "ann@example.com");
        // After the three fields, the remaining checks report through toasts instead of field
        // errors.
        assertEquals("Please Choose Your Nearest Location!", send(a, R.id.btnSend));
        pickLocation(a, 0);
        assertEquals("Add Reservation Date..", send(a, R.id.btnSend));
        a.onDateSet(null, 2030, 0, 15);
        assertEquals("Add Reservation Time..", send(a, R.id.btnSend));
        // None of the failed checks reached the backend.
        assertTrue(backend.requests(ORDER).isEmpty());
        a.onTimeSet(null, 14, 30, 0);
        send(a, R.id.btnSend);
        // Waits for both the recorded request and the toast, since the toast comes only after the
        // backend answers.
        settle(() -> !backend.requests(ORDER).isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your order could not be placed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A rejected order neither finishes the activity nor starts the confirm screen.
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
    }

    /** Rule: delivery validation asks for the location before the delivery address. */
    @Test
    public void deliveryValidationOrder() {
        payments("1");
        ActivityReservation a = checkout();
        // Switching to delivery adds the address check, which comes after the location check.
        a.findViewById(R.id.home_delivery).performClick();
        fill(a, "Ann", "5551234567", "ann@example.com");
        assertEquals("Please Choose Your Nearest Location!", send(a, R.id.btnSend));
        pickLocation(a, 0);
        assertEquals("Select Delivery Location.", send(a, R.id.btnSend));
        assertTrue(backend.requests(ORDER).isEmpty());
    }

    /** Rule: payment buttons follow the stored methods (1 restaurant, 2 card, 3 PayPal, cash for delivery); none stored asks the backend. */
    @Test
    public void paymentOptionsFollowStoredMethods() {
        // No methods were stored, so checkout asks the backend and shows the buttons once the
        // answer arrives.
        ActivityReservation none = checkout();
        settle(() -> shown(none, R.id.pay_paypal) == View.VISIBLE);
        // Exactly one request for payment methods.
        assertEquals(1, backend.requests("/api/get-payment-method.php").size());
        assertEquals(View.VISIBLE, shown(none, R.id.pay_restaurant));
        payments("1");
        ActivityReservation a = checkout();
        assertEquals(View.VISIBLE, shown(a, R.id.pay_restaurant));
        assertEquals(View.GONE, shown(a, R.id.pay_stripe));
        assertEquals(View.GONE, shown(a, R.id.pay_paypal));
        assertEquals(View.GONE, shown(a, R.id.cash_delivery));
        payments("2", "3");
        ActivityReservation b = checkout();
        assertEquals(View.GONE, shown(b, R.id.pay_restaurant));
        assertEquals(View.VISIBLE, shown(b, R.id.pay_stripe));
        assertEquals(View.VISIBLE, shown(b, R.id.pay_paypal));
        // Cash appears only once delivery is chosen.
        b.findViewById(R.id.home_delivery).performClick();
        assertEquals(View.VISIBLE, shown(b, R.id.cash_delivery));
        pickLocation(b, 0);
        pickLocation(b, 0);
        // After the location is picked, this setup hides both cash and card.
        assertEquals(View.GONE, shown(b, R.id.cash_delivery));
        assertEquals(View.GONE, shown(b, R.id.pay_stripe));
    }

    /** Job 20: AddAddressActivity stores the delivery address and checkout shows and sends it on return. */
    @Test
    public void deliveryAddressFromAddAddressIsShownAndSent() {
        payments("1", "2");
        // The controller is kept so the same activity can be paused and resumed after the address
        // form closes.
        ActivityController<ActivityReservation> c = Robolectric.buildActivity(ActivityReservation.class);
        ActivityReservation a = checkout(c);
        a.findViewById(R.id.home_delivery).performClick();
        // Without a stored address, delivery shows the no-address view.
        assertEquals(View.VISIBLE, shown(a, R.id.notAvailableAddress));
        a.findViewById(R.id.pay_stripe).performClick();
        assertEquals("$ 22.99", text(a, R.id.total_price));
        // Cash removes the card fee again, back to 21.49.
        a.findViewById(R.id.cash_delivery).performClick();
        assertEquals("$ 21.49", text(a, R.id.total_price));
        a.findViewById(R.id.addAddress).performClick();
        Intent add = next(a);
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        // The form is started with checkout's own intent, as the app would start it.
        AddAddressActivity form = start(AddAddressActivity.class, add);
        set(form, R.id.address, "5 Elm Street");
        set(form, R.id.house, "Flat 2");
        set(form, R.id.pincode, "62701");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
        // The address shows only after resume, so checkout reads the stored address when it comes
        // back to the front.
        c.pause().resume();
        assertEquals("5 Elm Street, Flat 2, 62701", text(a, R.id.txtDeliveryAddress));
        // The joined address is stored in the session as "address, house, pincode".
        assertEquals("5 Elm Street, Flat 2, 62701", new SessionManager(a).getFullAddress());
        a.findViewById(R.id.editAddress).performClick();
        // Editing opens the form filled with the stored parts.
        AddAddressActivity edit = start(AddAddressActivity.class, next(a));
        assertEquals("Flat 2", text(edit, R.id.house));
        fill(a, "Ann", "5551234567", "ann@example.com");
        pickLocation(a, 0);
        send(a, R.id.btnSend);
        assertEquals(ActivityConfirmMessage.class.getName(), sent(a).getComponent().getClassName());
        Map<String, String> order = lastOrder();
        assertEquals("Delivery", order.get("order_type"));
        assertEquals("Cash", order.get("paymentType"));
        assertEquals("5 Elm Street, Flat 2, 62701", order.get("delivery_location"));
        // No date or time was set on this delivery order, and date_time is sent empty.
        assertEquals("", order.get("date_time"));
        assertEquals("21.49", order.get("total_order_amount"));
    }

    /** Error paths: failed tax request shows txtAlert and send does nothing; an order answered with non-JSON text toasts. */
    @Test
    public void failedTaxOrOrderRequestIsShown() {
        payments("1");
        // Config.ADMIN_PANEL_URL is static and shared by every test, so it is restored in finally
        // even when an assertion fails.
        String server = Config.ADMIN_PANEL_URL;
        try {
            // An unknown path makes checkout's first request fail.
            Config.ADMIN_PANEL_URL = server + "/none";
            ActivityReservation a = Robolectric.buildActivity(ActivityReservation.class).setup().get();
            settle(() -> shown(a, R.id.prgLoading) == View.GONE);
            assertEquals(View.VISIBLE, shown(a, R.id.txtAlert));
            // After that failure, send neither toasts nor posts anything.
            assertNull(send(a, R.id.btnSend));
            Config.ADMIN_PANEL_URL = server;
            ActivityReservation b = checkout();
            fill(b, "Ann", "5551234567", "ann@example.com");
            pickLocation(b, 0);
            b.onDateSet(null, 2030, 0, 15);
            b.onTimeSet(null, 14, 30, 0);
            // The URL is broken only after b has loaded, so only the order post fails.
            Config.ADMIN_PANEL_URL = server + "/none";
            send(b, R.id.btnSend);
            settle(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Your order could not be placed. Please try again.", ShadowToast.getTextOfLatestToast());
            // The order never reached the recorded path.
            assertTrue(backend.requests(ORDER).isEmpty());
        } finally {
            Config.ADMIN_PANEL_URL = server;
        }
    }

    /** Job 19: a past order's reorder in ActivityOrders opens checkout filled from it. */
    @Test
    public void reorderFromOrdersFillsCheckout() throws Exception {
        payments("1");
        // Posts an order straight to the backend as form data, so the orders list has one row with
        // these values.
        post(ORDER, "name", "Bob", "email", "bob@example.com", "phone", "5559876543", "comment", "No onions",
                "location", "80 Harbor Road", "device_id", "device-1", "order_type", "Delivery", "total_order_amount", "21.49");
        ActivityOrders orders = start(ActivityOrders.class);
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // Waits for the list to bind the single row before clicking its reorder button.
        settle(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btnReorder).performClick();
        Intent intent = next(orders);
        try {
            assertEquals(ActivityReservation.class.getName(), intent.getComponent().getClassName());
            ActivityReservation a = checkout(Robolectric.buildActivity(ActivityReservation.class, intent));
            assertEquals("Bob", text(a, R.id.edtName));
            assertEquals("bob@example.com", text(a, R.id.edtEmail));
            assertEquals("5559876543", text(a, R.id.edtPhone));
            assertEquals("No onions", text(a, R.id.edtComment));
            // Index 2 here is the spinner's index for "80 Harbor Road", the posted location.
            assertEquals(2, ((MaterialSpinner) a.findViewById(R.id.spinner)).getSelectedIndex());
        } finally {
            // Sits in finally so it runs even when an assertion above fails.
            ActivityReservation.start(orders, null);
        }
    }

    /**
     * Encodes the pairs as key=value joined by "&", encoding only the values as UTF-8. An odd
     * count throws on the missing value. getResponseCode sends the request, and anything but 200
     * fails the test.
     */
    private void post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        assertEquals(200, http.getResponseCode());
    }

    private static TableBooking booking(String name, String phone, String email) {
        TableBooking t = start(TableBooking.class);
        set(t, R.id.input_name, name);
        set(t, R.id.input_phone, phone);
        set(t, R.id.input_email, email);
        return t;
    }

    /**
     * Sets the selection, then settles one pass so the spinner's selection listener runs before
     * the next step.
     */
    private static void choose(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        settle(() -> true);
    }

    /** Job 21: a valid table booking is sent with addReservation and confirmed. */
    @Test
    public void tableBookingSendsReservationAndConfirms() {
        TableBooking t = booking("Ann", "5551234567", "ann@example.com");
        // Position 2 is sent as "2" people.
        choose(t, R.id.input_no_of_people, 2);
        // Position 1 on the booking spinner is "12 Market Street", one place later than in
        // checkout.
        choose(t, R.id.input_location, 1);
        t.onDateSet(null, 2030, 0, 15);
        t.onTimeSet(null, 19, 30, 0);
        send(t, R.id.btnSubmit);
        assertEquals(ActivityConfirmMessage.class.getName(), sent(t).getComponent().getClassName());
        Map<String, String> order = lastOrder();
        assertEquals("table_reservation", order.get("order_type"));
        assertEquals("2", order.get("number_of_people"));
        // Booking dates are zero-padded and have no seconds, unlike checkout's date_time.
        assertEquals("2030-01-15 19:30", order.get("date_time"));
        assertEquals("12 Market Street", order.get("location"));
        // With locations stored, booking starts no service.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /** Rule: on a later date the time picker allows any time (now + 30 min is the earliest only today). */
    @Test
    public void tableBookingLaterDateAllowsEarlyTimes() {
        TableBooking t = booking("Ann", "5551234567", "ann@example.com");
        t.onDateSet(null, 2030, 0, 15);
        t.findViewById(R.id.input_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) t.getSupportFragmentManager().findFragmentByTag("timepickerdialog");
        // On a later date, midnight is not out of range, so no earliest time applies.
        assertFalse(picker.isOutOfRange(new Timepoint(0, 0)));
    }

    /** Rule: table booking validation order; a backend status "0" shows its message; no locations starts FoodKiwiService. */
    @Test
    public void tableBookingValidationOrderAndRejection() {
        TableBooking t = booking("", "", "");
        send(t, R.id.btnSubmit);
        assertEquals("Required", error(t, R.id.input_name));
        set(t, R.id.input_name, " ");
        send(t, R.id.btnSubmit);
        assertEquals("Required", error(t, R.id.input_phone));
        set(t, R.id.input_phone, "5551234567");
        send(t, R.id.btnSubmit);
        assertEquals("Required", error(t, R.id.input_email));
        set(t, R.id.input_email, "ann@");
        send(t, R.id.btnSubmit);
        assertEquals("Please enter a valid email address", error(t, R.id.input_email));
        set(t, R.id.input_email, "ann@example.com");
        // The number of people is checked before the location.
        assertEquals("Select number of person", send(t, R.id.btnSubmit));
        choose(t, R.id.input_no_of_people, 3);
        assertEquals("Select Location", send(t, R.id.btnSubmit));
        choose(t, R.id.input_location, 2);
        send(t, R.id.btnSubmit);
        assertEquals("Required", error(t, R.id.input_date));
        t.onDateSet(null, 2030, 0, 15);
        send(t, R.id.btnSubmit);
        assertEquals("Required", error(t, R.id.input_time));
        assertTrue(backend.requests(ORDER).isEmpty());
        t.onTimeSet(null, 19, 30, 0);
        send(t, R.id.btnSubmit);
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        // The backend's message for the rejected booking, where the name was a single space, is
        // shown as the toast.
        assertEquals("name is required", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        // With no stored locations, opening the booking screen starts FoodKiwiService.
        locations("[]");
        start(TableBooking.class);
        assertEquals(FoodKiwiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
