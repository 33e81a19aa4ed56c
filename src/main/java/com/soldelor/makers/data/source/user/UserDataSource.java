package com.soldelor.makers.data.source.user;

import b.a.d_2;
import b.a.k;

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

/**
 * Implemented by UserRemoteDataSource, which calls the network service, and by UserRepository,
 * which forwards to another UserDataSource. Either can stand behind this type.
 */
public interface UserDataSource {
    k<FollowAndUnFollow> callFollow(String userID, String followID);

    k<FollowAndUnFollow> callUnFollow(String userID, String unfollowID);

    k<CartBadgeCount> getCartBadgeCount(String userID);

    k<Success<FollowCount>> getFollowCount(String userID);

    k<Success<ArrayList<FollowData>>> getFollowerList(String userID, String searchID);

    k<Success<ArrayList<FollowData>>> getFollowingList(String userID, String searchID);

    d_2<Success<FollowCount>> getMyPageFollowCount(String userID);

    k<UserData<UserProfile>> getUserProfile(String userID);

    d_2<BooleanResult> isOrderedProduct(String userID, String productId);

    /**
     * Takes no page-style argument; the remote implementation always sends "1".
     */
    d_2<Product<ShopProduct>> myProductList(String userID);
}
