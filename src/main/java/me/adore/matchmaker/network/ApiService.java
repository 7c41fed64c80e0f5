package me.adore.matchmaker.network;

import android.text.TextUtils;

import me.adore.matchmaker.model.entity.UserAccount;
import me.adore.matchmaker.model.response.ListResponse;
import me.adore.matchmaker.model.response.LoginResponse;
import me.adore.matchmaker.model.response.Response;
import me.adore.matchmaker.model.response.SetAccountDetailsResponse;
import me.adore.matchmaker.model.response.UpdateUserResponse;
import me.adore.matchmaker.model.response.UserResponse;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.util.RxUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Login and account requests. Every call runs on the io scheduler, answers on the main thread and
 * returns the given subscriber as its Subscription.
 */
public class ApiService {

    /**
     * The server's root, ending with "/". Read whenever a request is made.
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    /**
     * Every request carries the session token in the "token" header, once there is one.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(withToken(chain.request())))
            .build();

    private static Retrofit retrofit;

    interface Service {
        @FormUrlEncoded
        @POST("sms/send")
        Observable<Response> sendAuthCode(@Field("phone") String phone, @Field("voice") boolean voice);

        @FormUrlEncoded
        @POST("login")
        Observable<LoginResponse> login(@Field("phone") String phone, @Field("code") String code);

        @GET("user")
        Observable<UserResponse> getUserInfo();

        @FormUrlEncoded
        @POST("user")
        Observable<UpdateUserResponse> updateUser(@Field("groupName") String groupName, @Field("name") String name);

        @GET("accounts")
        Observable<ListResponse<UserAccount>> getAccountList(@Query("page") int page, @Query("size") int size);

        @FormUrlEncoded
        @POST("withdraw")
        Observable<SetAccountDetailsResponse> extractMoney(@Field("cash") int cash);
    }

    private static Request withToken(Request request) {
        String token = UserSession.getToken();
        return TextUtils.isEmpty(token) ? request : request.newBuilder().header("token", token).build();
    }

    /**
     * Built again when baseUrl was changed since the last build.
     */
    static <S> S create(Class<S> service) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * An answer whose status is not STATUS_OK goes to onError, carrying the server's message.
     */
    static <R extends Response> Observable<R> checked(Observable<R> request) {
        return request.map(response -> {
            if (response.getStatus() != Response.STATUS_OK) {
                throw new RuntimeException(response.getMessage());
            }
            return response;
        });
    }

    static <T> Subscription subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.compose(RxUtils.<T>getTransformer()).subscribe(subscriber);
        // The subscriber itself, so the onFinish hook can remove what addSubscription added.
        return subscriber;
    }

    /**
     * @param phone area code and number, e.g. "+8613800000000"
     * @param voice true for a voice call instead of a text message
     */
    public static Subscription sendAuthCode(String phone, boolean voice, Subscriber<String> subscriber) {
        return subscribe(checked(create(Service.class).sendAuthCode(phone, voice))
                .map(Response::getMessage), subscriber);
    }

    /**
     * A successful login stores the token and the user in the session.
     */
    public static Subscription login(String phone, String code, Subscriber<LoginResponse> subscriber) {
        return subscribe(checked(create(Service.class).login(phone, code))
                .doOnNext(response -> {
                    UserSession.setToken(response.getToken());
                    UserSession.saveUser(response.getUser());
                }), subscriber);
    }

    public static Subscription getUserInfo(Subscriber<UserResponse> subscriber) {
        return subscribe(checked(create(Service.class).getUserInfo())
                .doOnNext(response -> UserSession.saveUser(response.getUser())), subscriber);
    }

    public static Subscription updateUser(String groupName, String name, Subscriber<UpdateUserResponse> subscriber) {
        return subscribe(checked(create(Service.class).updateUser(groupName, name))
                .doOnNext(response -> UserSession.saveUser(response.getUser())), subscriber);
    }

    /**
     * @param page starts at 1
     */
    public static Subscription getAccountList(int page, int size, Subscriber<ListResponse<UserAccount>> subscriber) {
        return subscribe(checked(create(Service.class).getAccountList(page, size)), subscriber);
    }

    /**
     * @param cash amount in yuan
     */
    public static Subscription extractMoney(int cash, Subscriber<SetAccountDetailsResponse> subscriber) {
        return subscribe(checked(create(Service.class).extractMoney(cash)), subscriber);
    }
}
