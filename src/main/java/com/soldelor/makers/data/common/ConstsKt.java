/*
 * Gathers server constants: five request codes, endpoint and data-folder paths, and host URLs
 * copied from BuildConfig. Its static helpers keep no state: the image URL builders prepend
 * baseUrl and a fixed folder to a file name, getDiffTime turns a timestamp into a relative-time
 * label against the current clock, and makeHashTag formats a comma-separated tag list.
 */
package com.soldelor.makers.data.common;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.data.BuildConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ConstsKt {
  public static final int REQUESTCART = 41;

  public static final int REQUESTLOGIN = 44;

  public static final int REQUESTMY = 42;

  public static final int REQUESTNOTI = 45;

  public static final int REQUESTUPLOAD = 43;

  @NotNull
  public static final String autoWord = "/api/search_real_list.php";

  @NotNull
  public static final String bannerList = "api/shop_current_banner_list.php";

  /**
   * BuildConfig.baseHost is a compile-time constant, so this value is inlined into every caller at
   * compile time, and a new host takes effect only after those callers are rebuilt.
   */
  @NotNull
  public static final String baseUrl = BuildConfig.baseHost;

  @NotNull
  public static final String callProductLike = "/api/shop_like_insert.php";

  @NotNull
  public static final String callProductLikeCancel = "/api/shop_like_delete.php";

  @NotNull
  public static final String cartBadgeCount = "api/shop_cart_count.php";

  @NotNull
  public static final String community = "COMMUNITY";

  /**
   * This folder and data_product repeat literals written separately inside getDesginImageURL and
   * getProductImageURL, so editing one copy leaves the other unchanged.
   */
  @NotNull
  public static final String data_deisgn = "/data/design/";

  @NotNull
  public static final String data_product = "/data/product/";

  @NotNull
  public static final String eventDetail = "api/shop_event_detail.php";

  @NotNull
  public static final String eventList = "api/shop_current_event_list.php";

  @NotNull
  public static final String feedCommentDelete = "feed/feed_comment_delete.php";

  @NotNull
  public static final String feedCommentInsert = "feed/feed_comment_insert.php";

  @NotNull
  public static final String feedCommentList = "feed/feed_comment_list.php";

  @NotNull
  public static final String feedDelete = "feed/feed_delete.php";

  @NotNull
  public static final String feedDetail = "/feed/feed_detail.php";

  @NotNull
  public static final String feedLike = "feed/feed_like.php";

  @NotNull
  public static final String feedLikeCancel = "feed/feed_cancel_like.php";

  @NotNull
  public static final String feedList = "feed/feed_list.php";

  @NotNull
  public static final String feedSearch = "/feed/feed_search_tag.php";

  @NotNull
  public static final String feedUpload = "/feed/feed_update.php";

  @NotNull
  public static final String follow = "/feed/feed_follow.php";

  @NotNull
  public static final String followCount = "/feed/feed_follow_count.php";

  @NotNull
  public static final String followerList = "/feed/feed_follower_list.php";

  @NotNull
  public static final String followingList = "/feed/feed_following_list.php";

  @NotNull
  public static final String hashTagFeedList = "feed/feed_list_tag.php";

  @NotNull
  public static final String hitSearchWord = "api/search_hit_list.php";

  @NotNull
  public static final String hitSearchWordDelete = "/api/my_search_delete.php";

  @NotNull
  public static final String imgUrl = BuildConfig.imageHost;

  @NotNull
  public static final String mainFeed = "feed/feed_timeline.php";

  @NotNull
  public static final String myProductList = "/api/shop_product_list.php";

  @NotNull
  public static final String notiList = "feed/feed_notification_list.php";

  @NotNull
  public static final String orderedProduct = "member/action.checkOrderedProduct.php";

  @NotNull
  public static final String peopleSearch = "/feed/feed_search_nickname.php";

  @NotNull
  public static final String planDetail = "api/shop_planning_detail.php";

  @NotNull
  public static final String planDetailProduct = "api/shop_planning_product_list.php";

  @NotNull
  public static final String planList = "api/shop_current_planning_list.php";

  @NotNull
  public static final String primaryCategory = "/api/shop_category1_list.php";

  @NotNull
  public static final String productCommentDelete = "api/product_comment_delete.php";

  @NotNull
  public static final String productCommentInsert = "api/product_comment_insert.php";

  @NotNull
  public static final String productCommentList = "api/product_comment_list.php";

  @NotNull
  public static final String productDetail = "/api/shop_product_detail.php";

  @NotNull
  public static final String productList = "/api/shop_product_list2.php";

  /**
   * getMemberImageURL writes this same folder as its own literal.
   */
  @NotNull
  public static final String profileImageUrl = "/data/member_image/";

  @NotNull
  public static final String reportComment = "feed/feed_comment_report.php";

  @NotNull
  public static final String reportFeed = "feed/feed_report.php";

  @NotNull
  public static final String searchWordSave = "api/my_search_save.php";

  @NotNull
  public static final String secondCategory = "/api/shop_category2_list.php";

  @NotNull
  public static final String shop_design = "/api/shop_design_list.php";

  @NotNull
  public static final String shop_product = "/api/shop_product_list.php";

  @NotNull
  public static final String testUrl = BuildConfig.mainHost;

  @NotNull
  public static final String unFollow = "/feed/feed_unfollow.php";

  @NotNull
  public static final String urlRescentSearch = "/api/search_new_list.php";

  @NotNull
  public static final String userProfile = "api/my_profile.php";

  /**
   * Joins by plain concatenation with no encoding or slash check: "a.png" gives baseUrl +
   * "/data/category/a.png", and a null name ends the URL in "null". The other image helpers work
   * the same way with their own folder.
   */
  @NotNull
  public static final String getCategoryImageURL(String images) {
    return baseUrl + "/data/category/" + images;
  }

  @NotNull
  public static final String getDesginImageURL(String images) {
    return baseUrl + "/data/design/" + images;
  }

  // Relative time label ("n분 전", "한달전", date, ...) for a "yyyy-MM-dd HH:mm:ss" timestamp
  @NotNull
  public static final String getDiffTime(@NotNull String date) {
    try {
      // A null date is rejected here; that exception is not a ParseException, so it passes the
      // catch unchanged.
      Intrinsics.checkParameterIsNotNull(date, "date");
      // This formatter uses the default time zone and locale, so the timestamp is read as local
      // time.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date d = sdf.parse(date);
      long now = (new Date()).getTime();
      Intrinsics.checkExpressionValueIsNotNull(d, "createDate");
      long date2 = d.getTime();
      // The absolute value makes a future timestamp get the same label as one equally far in the
      // past.
      long diffTimee = Math.abs(now - date2);
      // Each unit is truncated separately from the same gap: 90 minutes (5,400,000 ms) gives 0
      // days, 1 hour and 90 minutes.
      long diffDays = diffTimee / 86400000L;
      // Years use a flat 365 days.
      long diffYears = diffDays / 365;
      long diffhour = diffTimee / 3600000L;
      long diffmin = diffTimee / 1000L / 60L;
      long diffSecond = Math.abs(diffTimee / 1000L);
      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy년 MM월 dd일");
      SimpleDateFormat sdf3 = new SimpleDateFormat("MM월 dd일");
      // Checks run from the largest unit down and the first nonzero one wins: 400 days gives the
      // dated form with year, 45 days month and day, exactly 30 days the fixed one-month label,
      // and 1 to 29 days a day count.
      if (diffYears > 0L) {
        return sdf2.format(d);
      }
      if (diffDays > 0L) {
        if (diffDays > 30L) {
          return sdf3.format(d);
        }
        if (diffDays == 30L) {
          return "한달전";
        }
        return diffDays + "일 전";
      }
      // Under one day the label uses whole hours, then whole minutes, then seconds: 59 seconds
      // stays in seconds, 60 becomes 1 minute.
      if (diffhour > 0L) {
        return diffhour + "시간 전";
      }
      if (diffmin > 0L) {
        return diffmin + "분 전";
      }
      return diffSecond + "초 전";
    } catch (ParseException e) {
      // A malformed date surfaces as the original ParseException, thrown unchecked through
      // rethrow.
      throw ConstsKt.<RuntimeException>rethrow(e);
    }
  }

  @NotNull
  public static final String getEventImageURL(String images) {
    return baseUrl + "/data/event/" + images;
  }

  @NotNull
  public static final String getFeedImageURL(String images) {
    return baseUrl + "/data/feed/" + images;
  }

  @NotNull
  public static final String getMemberImageURL(String images) {
    return baseUrl + "/data/member_image/" + images;
  }

  @NotNull
  public static final String getPlanImageURL(String images) {
    return baseUrl + "/data/planning/" + images;
  }

  @NotNull
  public static final String getProductImageURL(String images) {
    return baseUrl + "/data/product/" + images;
  }

  /**
   * Prefixes '#' and turns each comma into " #": "a,b" gives "#a #b", "" gives "#", and a space
   * after a comma is kept, so "a, b" gives "#a  #b". A null tags appends the text "null", giving
   * "#null".
   */
  @NotNull
  public static final String makeHashTag(@Nullable String tags) {
    return new StringBuilder().append('#').append(tags != null ? tags.replace(",", " #") : null).toString();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original exception object is thrown. At the call
    // site T is inferred as RuntimeException, so no throws clause is needed, and the return type
    // only lets callers write throw.
    throw (T) thrown;
  }
}
