/*
 * Checks for a newer app version: ApiService.create builds or reuses Retrofit, checked turns a
 * non-OK status into an error, and subscribe runs the request on io and delivers the answer on the
 * main thread.
 */
package me.adore.matchmaker.network;

import me.adore.matchmaker.model.response.CheckUpdateResponse;

import retrofit2.http.GET;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * App-level requests, made the same way as ApiService's.
 */
public class AppApi {

    interface Service {
        @GET("app/version")
        Observable<CheckUpdateResponse> checkUpdate();
    }

    public static Subscription checkUpdate(Subscriber<CheckUpdateResponse> subscriber) {
        return ApiService.subscribe(ApiService.checked(ApiService.create(Service.class).checkUpdate()),
                subscriber);
    }
}
