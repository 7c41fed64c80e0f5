/*
 * Fetches the current user's invitation code and pages of users who registered with it. Each call
 * goes through ApiService: create builds or reuses Retrofit for the current baseUrl, checked sends
 * a non-OK status to onError with the server's message, and subscribe returns the subscriber as
 * the Subscription.
 */
package me.adore.matchmaker.network;

import me.adore.matchmaker.model.entity.AdoreUser;
import me.adore.matchmaker.model.response.InvitationCodeRespone;
import me.adore.matchmaker.model.response.ListResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Invitation requests, made the same way as ApiService's.
 */
public class UserApi {

    interface Service {
        /**
         * The session token rides in the header added by ApiService's shared client, so this
         * request takes no parameters.
         */
        @GET("invitation-code")
        Observable<InvitationCodeRespone> getInvitationCode();

        @GET("invited")
        Observable<ListResponse<AdoreUser>> getInvitedUsers(@Query("page") int page, @Query("size") int size);
    }

    public static Subscription getInvitationCode(Subscriber<InvitationCodeRespone> subscriber) {
        return ApiService.subscribe(ApiService.checked(ApiService.create(Service.class).getInvitationCode()),
                subscriber);
    }

    /**
     * @param page starts at 1
     */
    public static Subscription getInvitedUsers(int page, int size, Subscriber<ListResponse<AdoreUser>> subscriber) {
        return ApiService.subscribe(ApiService.checked(ApiService.create(Service.class).getInvitedUsers(page, size)),
                subscriber);
    }
}
