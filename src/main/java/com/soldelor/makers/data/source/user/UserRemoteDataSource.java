/*
 * Sends each user request to the remote API through one shared object that keeps no state. Every
 * method first rejects null for each of its String parameters. It then gets a service from
 * MakersApiManger for the base URL string, forwards the arguments in the same order and returns
 * that service's stream unchanged. UserRepository can wrap this object as its source.
 */
package com.soldelor.makers.data.source.user;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.data.gson.CartBadgeCount;
import com.soldelor.makers.data.BooleanResult;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.UserData;
import com.soldelor.makers.data.source.user.dto.FollowAndUnFollow;
import com.soldelor.makers.data.source.user.dto.FollowCount;
import com.soldelor.makers.data.source.user.dto.FollowData;
import com.soldelor.makers.data.source.user.dto.Product;
import com.soldelor.makers.data.source.user.dto.ShopProduct;
import com.soldelor.makers.data.source.user.dto.UserProfile;
import com.soldelor.makers.data.utils.MakersApiManger;

import java.util.ArrayList;

/**
 * The class has no fields, so the single INSTANCE can serve all callers, and the private
 * constructor stops other instances from being made.
 */
public final class UserRemoteDataSource implements UserDataSource {
    public static final UserRemoteDataSource INSTANCE = new UserRemoteDataSource();

    private UserRemoteDataSource() {
    }

    @Override
    public Observable<FollowAndUnFollow> callFollow(String userID, String followID) {
        // Both ids are required here, unlike several search calls that let some ids through as
        // null.
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(followID, "followID");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callFollow(userID, followID);
    }

    @Override
    public Observable<FollowAndUnFollow> callUnFollow(String userID, String unfollowID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(unfollowID, "unfollowID");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callUnFollow(userID, unfollowID);
    }

    @Override
    public Observable<CartBadgeCount> getCartBadgeCount(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getCartBadgeCount(userID);
    }

    @Override
    public Observable<Success<FollowCount>> getFollowCount(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getFollowCount(userID);
    }

    @Override
    public Observable<Success<ArrayList<FollowData>>> getFollowerList(String userID, String searchID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        // searchID is required along with userID, and a null for either throws before the service
        // is reached.
        Intrinsics.checkParameterIsNotNull(searchID, "searchID");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getFollowerList(userID, searchID);
    }

    @Override
    public Observable<Success<ArrayList<FollowData>>> getFollowingList(String userID, String searchID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(searchID, "searchID");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getFollowingList(userID, searchID);
    }

    @Override
    public Flowable<Success<FollowCount>> getMyPageFollowCount(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        // Shares the FollowCount payload with getFollowCount but calls a separate service method
        // and returns a Flowable.
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getMyPageFollowCount(userID);
    }

    @Override
    public Observable<UserData<UserProfile>> getUserProfile(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getUserProfile(userID);
    }

    @Override
    public Flowable<BooleanResult> isOrderedProduct(String userID, String productId) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        // Both ids must be present, and the answer comes back wrapped in a BooleanResult.
        return MakersApiManger.INSTANCE.getService("https://www.store.example").isOrderedProduct(userID, productId);
    }

    @Override
    public Flowable<Product<ShopProduct>> myProductList(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        // The service takes a second argument that this method fixes to the string "1", so callers
        // of myProductList can't choose it, and changing it here changes it for every caller.
        return MakersApiManger.INSTANCE.getService("https://www.store.example").myProductList(userID, "1");
    }
}
