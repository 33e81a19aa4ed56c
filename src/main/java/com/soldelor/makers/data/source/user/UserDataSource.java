/*
 * Declares the user-related operations that UserRemoteDataSource and UserRepository both
 * implement, so the repository can wrap any source of the same shape. Each method returns an
 * RxJava stream instead of a plain value, an Observable or a Flowable depending on the call.
 */
package com.soldelor.makers.data.source.user;

import io.reactivex.Flowable;
import io.reactivex.Observable;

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

import java.util.ArrayList;

public interface UserDataSource {
    Observable<FollowAndUnFollow> callFollow(String userID, String followID);

    Observable<FollowAndUnFollow> callUnFollow(String userID, String unfollowID);

    Observable<CartBadgeCount> getCartBadgeCount(String userID);

    Observable<Success<FollowCount>> getFollowCount(String userID);

    Observable<Success<ArrayList<FollowData>>> getFollowerList(String userID, String searchID);

    Observable<Success<ArrayList<FollowData>>> getFollowingList(String userID, String searchID);

    /**
     * Delivers the same FollowCount payload type as getFollowCount, but as a Flowable instead of
     * an Observable.
     */
    Flowable<Success<FollowCount>> getMyPageFollowCount(String userID);

    Observable<UserData<UserProfile>> getUserProfile(String userID);

    Flowable<BooleanResult> isOrderedProduct(String userID, String productId);

    /**
     * Takes only the user id, so implementations supply any further request values themselves.
     */
    Flowable<Product<ShopProduct>> myProductList(String userID);
}
