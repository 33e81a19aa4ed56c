/*
 * Fronts any UserDataSource by repeating the same null checks on every parameter and then passing
 * each call to the wrapped source, whose stream it returns unchanged. The wrapped source, set once
 * in the constructor, is the only instance state. A shared copy is created lazily by
 * Companion.getInstance and kept in the static INSTANCE field, so the first source passed in
 * decides it and later arguments are ignored. Code can still build independent repositories
 * through the public constructor.
 */
package com.soldelor.makers.data.source.user;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import kotlin.jvm.internal.DefaultConstructorMarker;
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

import java.util.ArrayList;

public final class UserRepository implements UserDataSource {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Null until the first getInstance call, then it holds the repository built with the first
     * source given, and the code never replaces it.
     */
    private static UserRepository INSTANCE;
    /**
     * Every operation goes to this source, and since it is final and has no getter here it can't
     * be swapped after construction.
     */
    private final UserDataSource userRemote;

    public UserRepository(UserDataSource userRemote) {
        // A null source is rejected here so that no delegating method can later reach a null
        // field.
        Intrinsics.checkParameterIsNotNull(userRemote, "userRemote");
        this.userRemote = userRemote;
    }

    /**
     * Static entry point that hands off to Companion.getInstance, including its rule of keeping
     * the first source.
     */
    public static final UserRepository getInstance(UserDataSource source) {
        return Companion.getInstance(source);
    }

    @Override
    public Observable<FollowAndUnFollow> callFollow(String userID, String followID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(followID, "followID");
        return this.userRemote.callFollow(userID, followID);
    }

    @Override
    public Observable<FollowAndUnFollow> callUnFollow(String userID, String unfollowID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(unfollowID, "unfollowID");
        return this.userRemote.callUnFollow(userID, unfollowID);
    }

    @Override
    public Observable<CartBadgeCount> getCartBadgeCount(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        // The repository adds nothing beyond the check, so any mapping or error handling has to
        // come from the source's stream.
        return this.userRemote.getCartBadgeCount(userID);
    }

    @Override
    public Observable<Success<FollowCount>> getFollowCount(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        return this.userRemote.getFollowCount(userID);
    }

    @Override
    public Observable<Success<ArrayList<FollowData>>> getFollowerList(String userID, String searchID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(searchID, "searchID");
        // Both ids are checked here and again by UserRemoteDataSource when that is the wrapped
        // source.
        return this.userRemote.getFollowerList(userID, searchID);
    }

    @Override
    public Observable<Success<ArrayList<FollowData>>> getFollowingList(String userID, String searchID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(searchID, "searchID");
        return this.userRemote.getFollowingList(userID, searchID);
    }

    @Override
    public Flowable<Success<FollowCount>> getMyPageFollowCount(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        return this.userRemote.getMyPageFollowCount(userID);
    }

    @Override
    public Observable<UserData<UserProfile>> getUserProfile(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        return this.userRemote.getUserProfile(userID);
    }

    @Override
    public Flowable<BooleanResult> isOrderedProduct(String userID, String productId) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        return this.userRemote.isOrderedProduct(userID, productId);
    }

    @Override
    public Flowable<Product<ShopProduct>> myProductList(String userID) {
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        // Forwards only the user id, so any fixed extra request value stays inside the wrapped
        // source.
        return this.userRemote.myProductList(userID);
    }

    /**
     * Holds the lazy singleton logic and has no state of its own. Its DefaultConstructorMarker
     * constructor is the one used to build the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final UserRepository getInstance(UserDataSource userRemote) {
            // The argument must be non-null even when an instance already exists and the argument
            // goes unused.
            Intrinsics.checkParameterIsNotNull(userRemote, "userRemote");
            UserRepository userRepository = UserRepository.INSTANCE;
            // Example: getInstance(r) stores a repository over r, and a later getInstance(s) skips
            // this branch and returns that same repository, still over r.
            if (userRepository == null) {
                userRepository = new UserRepository(userRemote);
                UserRepository.INSTANCE = userRepository;
            }
            return userRepository;
        }
    }
}
