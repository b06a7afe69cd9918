/*
 * Declares every backend call the app makes as a Retrofit method. GET calls pass their parameters
 * in the query string, and POST calls are form-encoded. Each method returns a Call, which callers
 * run either with execute on a background thread or with enqueue for a main-thread callback
 * through ApiClient. Response shapes differ: most list endpoints wrap rows in DataResponse,
 * payment methods and offers come back as bare arrays, and loyalty uses its own result key.
 */
package com.branonex.services;

import com.branonex.model.ComboCategory;
import com.branonex.models.BusinessData;
import com.branonex.models.CategoryData;
import com.branonex.models.CheckoutResponse;
import com.branonex.models.DataResponse;
import com.branonex.models.GetLoyaltyResponse;
import com.branonex.models.LocationData;
import com.branonex.models.MenuResponse;
import com.branonex.models.OfferResponse;
import com.branonex.models.Orders;
import com.branonex.models.PaymentResponse;
import com.branonex.models.ResponseData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's endpoints, relative to ApiClient's base URL.
 */
public interface ApiInterface {

    /**
     * The accesskey query parameter carries the key the backend checks before returning
     * categories.
     */
    @GET("api/get-category.php")
    Call<DataResponse<CategoryData>> getCategories(@Query("accesskey") String accessKey);

    /**
     * category_id goes out as text even though CategoryData holds it as a long, so callers convert
     * it first.
     */
    @GET("api/get-menu-data-by-category.php")
    Call<MenuResponse> getMenuDataByCategory(@Query("accesskey") String accessKey, @Query("category_id") String categoryId);

    /**
     * Needs no parameters. The programs come back under result, not data.
     */
    @GET("api/get-loyalty.php")
    Call<GetLoyaltyResponse> getLoyalty();

    /**
     * This overload posts the number together with a loyalty program name. The login and sign-up
     * screens use the four-field overload below.
     */
    @FormUrlEncoded
    @POST("api/signup.php")
    Call<ResponseData> signUp(@Field("mobile") String mobile, @Field("loyalty_name") String loyaltyName);

    /**
     * Shares the path with the overload above but sends a different set of fields. The tests show
     * type "login" from the login screen and "check" from sign-up, along with the device id and
     * the user agent.
     */
    @FormUrlEncoded
    @POST("api/signup.php")
    Call<ResponseData> signUp(@Field("mobile") String mobile, @Field("type") String type,
                              @Field("device_id") String androidId, @Field("user_agent") String userAgent);

    /**
     * Posts the number with the code the user typed. The caller reads the ResponseData to decide
     * whether to log in.
     */
    @FormUrlEncoded
    @POST("api/verify-otp.php")
    Call<ResponseData> verifyOtp(@Field("mobile") String mobile, @Field("otp") String otp);

    /**
     * Places an order or reservation in one form post of nineteen fields, all sent as strings,
     * amounts included, so callers format numbers before the call. Retrofit leaves out any field
     * whose argument is null, so the server receives only the non-null values.
     */
    @FormUrlEncoded
    @POST("api/add_reservation_demo.php")
    Call<CheckoutResponse> addReservation(@Field("user_id") String userId,
                                          @Field("name") String name,
                                          @Field("number_of_people") String numberOfPeople,
                                          @Field("date_time") String dateTime,
                                          @Field("phone") String phone,
                                          @Field("order_list") String orderList,
                                          @Field("comment") String comment,
                                          @Field("email") String email,
                                          @Field("location") String location,
                                          @Field("paymentType") String paymentType,
                                          @Field("device_id") String deviceId,
                                          @Field("from") String from,
                                          @Field("transactionId") String transactionId,
                                          @Field("tax") String tax,
                                          @Field("currency") String currency,
                                          @Field("order_amount") String orderAmount,
                                          @Field("total_order_amount") String totalOrderAmount,
                                          @Field("order_list_json") String orderListJson,
                                          @Field("order_type") String orderType);

    /**
     * Returns a bare JSON array rather than a DataResponse wrapper.
     */
    @GET("api/get-payment-method.php")
    Call<List<PaymentResponse>> getPaymentMethod();

    /**
     * menu_id goes out as text, so callers convert MenuData's long id first.
     */
    @FormUrlEncoded
    @POST("api/get-item-availability.php")
    Call<ResponseData> get_item_availability(@Field("menu_id") String menuId, @Field("type") String type);

    /**
     * Sends no access key or other parameter.
     */
    @GET("api/get-locations.php")
    Call<DataResponse<LocationData>> getLocations();

    /**
     * Decodes into ComboCategory rows inside the usual data wrapper.
     */
    @GET("api/get-combos.php")
    Call<DataResponse<ComboCategory>> getCombos();

    @GET("api/get-businesses.php")
    Call<DataResponse<BusinessData>> getBusinesses();

    /**
     * Like payment methods, the offers come back as a bare array.
     */
    @GET("api/get-offers.php")
    Call<List<OfferResponse>> getOffers();

    /**
     * Orders are looked up by device id alone.
     */
    @GET("api/get-orders.php")
    Call<DataResponse<Orders>> getOrders(@Query("device_id") String deviceId);
}
