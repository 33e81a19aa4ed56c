/*
 * Holds the app's process-wide session state (the signed-in member, the product detail being shown
 * or built, and a hashtag list) and builds server request addresses from fixed endpoint constants.
 * Most URL builders read the member id through getUserID, which turns a null id into an empty
 * string, and most of them encode it with toURLString before appending it. When that id is empty,
 * several search builders identify the device instead, using the value from Module.getKeyChain.
 * getURL maps a screen code to a web view address from a list that initWebviewURL fills on first
 * use, then appends the id and token. resetUserData clears the member data but leaves that list
 * and productDetailInit as they are.
 */
package module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.soldelor.makers.MakersHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import module.Global.HashTag;

/**
 * Every field and method declared directly in User is static, so all callers in the process read
 * and write the same userInfo, productDetailInit and mHashTag.
 */
public class User{
    /**
     * Package-private cache of screen-code entries. initWebviewURL is the only method here that
     * adds to it and nothing here removes from it, so after the first getURL call it keeps its
     * full contents for the life of the process.
     */
    static ArrayList<WebViewUrl> mURLList = new ArrayList<>();
    /**
     * getURL matches entries only on code and returns url; no method here reads title or enabled.
     */
    static class WebViewUrl{
        public String code = "", title = "", url = "";
        public boolean enabled = true;
        /**
         * The constructor takes enabled first, then code, title and url, so argument order matters
         * when adding entries.
         */
        WebViewUrl(boolean ititEnable, String ititCode, String ititTitle, String ititUrl) { code = ititCode; title= ititTitle; url = ititUrl; enabled = ititEnable; }
    }

    public static final int PRICE_MODE_PERCENT = 1;
    public static final int PRICE_MODE_FIXED = 2;

    public static final String serverType         = "awsrelease";

    /**
     * Base of the single-page web app that the web view entries in initWebviewURL point into;
     * those entries repeat this prefix as literal text and do not read this constant.
     */
    public static final String urlWeb             = "https://www.store.example/app/webview-dist/index.html#";
    public static final String urlMain            = "https://www.store.example";
    public static final String urlImage            = "https://www.store.example";
    public static final String urlItem            = "https://www.store.example/data/item/";
    public static final String urlProduct        = "https://www.store.example/data/product/";
    public static final String urlDesign        = "https://www.store.example/data/design/";
    public static final String urlFont              = "https://www.store.example/data/font/";
    /**
     * urlUserImage, urlProfile and urlUserImageProfile hold the same folder address as separate
     * constants, so changing one of them leaves the other two unchanged.
     */
    public static final String urlUserImage            = "https://www.store.example/data/member_image/";
    public static final String urlProfile            = "https://www.store.example/data/member_image/";
    public static final String urlUserImageProfile            = "https://www.store.example/data/member_image/";

    public static final String urlMyDesignRegist_1              = "file:///android_asset/1.html";
    public static final String urlMyDesignRegist_2              = "file:///android_asset/2.html";

    /**
     * Cleared to "" by resetUserData; no other method here reads or writes it.
     */
    public static String        userInfoUrlProfile       = "";
    /**
     * resetUserData replaces this object instead of clearing its fields, so any caller that kept a
     * reference to the old UserInfo still sees the previous member's values afterwards.
     */
    public static UserInfo      userInfo                 = new UserInfo();
    /**
     * A single shared instance that screens fill and read. resetUserData does not replace it, so
     * its values remain after member data is reset.
     */
    public static ProductDetailInit productDetailInit   = new ProductDetailInit();

    /**
     * Only email goes through toURLString; id and sns are appended as given. The constants used in
     * these builders are declared further down, which is fine because static final String
     * constants are set before any method can run.
     */
    public static String GetUrlCheckSNSExists(String sns, String id, String email){ return urlCheckSNSExists + "?id=" + id + "&snstype=" + sns + "&email=" + toURLString(email);}
    public static String GetUrlGetAdjustment(){ return urlGetAdjustment + "?mb_id=" + getUserID_ForURL(); }
    public static String GetUrlGetAdjustmentTitleImage(){ return urlGetAdjustmentTitleImage + "?mb_id=" + getUserID_ForURL(); }
    public static String GetUrlGetCountOrderstatus(){ return urlGetCountOrderstatus + "?mb_id=" + getUserID_ForURL(); }
    /**
     * mb_id is added only when a member id is present, and it is appended without toURLString.
     * Example: pd_id "12" with an empty id gives the endpoint plus "?pd_id=12&limit=50".
     */
    public static String GetUrlRelatedProduct(String pd_id){ return urlRelatedProduct + "?pd_id=" + pd_id + (getUserID().length() > 0 ? "&mb_id=" + getUserID() : "") + "&limit=50"; }
    public static String GetUrlShopDesignStatusCount(){ return urlShopDesignStatusCount + "?mb_id=" + getUserID_ForURL(); }
    /**
     * As in GetUrlRelatedProduct, the member id is optional here and is appended without encoding.
     */
    public static String GetUrlShopProductDetail(String pd_id){ return urlShopProductDetail + "?pd_id=" + pd_id + (getUserID().length() > 0 ? "&mb_id=" + getUserID() : ""); }
    public static String GetUrlShopProductStatusCount(){ return urlShopProductStatusCount + "?mb_id=" + getUserID_ForURL(); }
    /**
     * urlUpdateMobilePush already ends with "?mb_id=", so the encoded id follows it directly.
     * Example: mbPush true with id "kim" gives "...?mb_id=kim&on_off=1".
     */
    public static String GetUrlUpdateMobilePush(boolean mbPush){ return urlUpdateMobilePush + getUserID_ForURL() + "&on_off=" + (mbPush ? "1" : "0"); }

    /**
     * Public storage folders are addressed directly by bucket path rather than through urlMain or
     * urlImage.
     */
    public static final String urlProductPublic = "http://s3.ap-northeast-2.amazonaws.com/store-stg-bucket/data/item/";
    public static final String urlDesignPublic  = "http://s3.ap-northeast-2.amazonaws.com/store-stg-bucket/data/design/";
    public static final String urlBannerEvent   = "http://s3.ap-northeast-2.amazonaws.com/store-stg-bucket/data/event/";
    public static final String urlBannerPlan    = "http://s3.ap-northeast-2.amazonaws.com/store-stg-bucket/data/planning/";
    public static final String urlProductMy       = "http://s3.ap-northeast-2.amazonaws.com/store-stg-bucket/data/product/";

    /**
     * These two endpoints end with "?mb_id=", so a caller must append the encoded id.
     */
    public static final String urlCountProductInCart          = "https://www.store.example/api/shop_cart_count.php?mb_id=";
    public static final String urlCountMyReview               = "https://www.store.example/api/shop_review_count.php?mb_id=";

    public static final String urlCheckSNSExists              = "https://www.store.example/member/action.checkSNSExists.php";
    public static final String urlGetAdjustment               = "https://www.store.example/member/action.getAdjustment.php";
    public static final String urlGetAdjustmentTitleImage     = "https://www.store.example/member/action.getAdjustmentTitleImage.php";
    public static final String urlGetCountOrderstatus         = "https://www.store.example/member/action.getCountOrderStatus.php";
    public static final String urlGetLastID                   = "https://www.store.example/api/new_member_id.php";
    public static final String urlGetCategory                 = "https://www.store.example/api/shop_category1_list.php?pd_type=1";
    public static final String urlGetCategory2                = "https://www.store.example/api/shop_category2_list.php?pd_type=1";
    public static final String urlGetDesignCategory           = "https://www.store.example/api/shop_category1_list.php?pd_type=2";
    public static final String urlGetDesignCategory2          = "https://www.store.example/api/shop_category2_list.php?pd_type=2";
    public static final String urlGetDesignProduct            = "https://www.store.example/api/shop_design_list.php";
    public static final String urlGetLikeList                 = "https://www.store.example/api/shop_like_product_list.php";
    public static final String urlLikeDelete                  = "https://www.store.example/api/shop_like_delete.php";
    public static final String urlLikeInsert                  = "https://www.store.example/api/shop_like_insert.php";
    /**
     * Private, and read only by getProductQna. It ends with "?user_id=" so the id can be appended
     * directly.
     */
    private static final String urlProductQna           = "https://www.store.example/api/shop_product_qa_list.php?user_id=";
    public static final String urlProductChange               = "https://www.store.example/api/shop_product_status.php";
    public static final String urlProductDelete               = "https://www.store.example/api/my_product_delete.php";
    public static final String urlGetRealtimeSearch           = "https://www.store.example/api/search_real_list.php";
    public static final String urlGetMyHashTag                = "https://www.store.example/api/mytag_list.php";
    /**
     * The constants below that end with "=" expect the caller to append a value for that last
     * parameter.
     */
    public static final String urlHashTagInsert               = "https://www.store.example/api/mytag_insert.php?mb_id=";
    public static final String urlHashTagMy                   = "https://www.store.example/api/mytag_list.php?mb_id=";
    public static final String urlMyAdjustment                = "https://www.store.example/member/action.getAdjustment.php?mb_id=";
    public static final String urlMyAdjustmentTop             = "https://www.store.example/member/action.getAdjustmentTitleImage.php?mb_id=";
    public static final String urlMyProfile                   = "https://www.store.example/api/my_profile.php";
    public static final String urlProductDeviceOption         = "https://www.store.example/api/shop_category_item_options.php";
    public static final String urlProductInsert               = "https://www.store.example/api/shop_cart_insert.php";
    public static final String urlProductList                 = "https://www.store.example/api/my_product_list.php";
    public static final String urlProductListCategory         = "https://www.store.example/api/public_product_list.php";
    public static final String urlProductOption               = "https://www.store.example/api/shop_item_option_list.php";
    /**
     * Ends with "?cate1=", so the category value is appended to it as is.
     */
    public static final String urlProductOrigin               = "https://www.store.example/api/shop_item_list.php?cate1=";
    public static final String urlRecordSearch                = "https://www.store.example/api/my_search_save.php";
    public static final String urlRescentSearch               = "https://www.store.example/api/search_new_list.php";
    public static final String urlTagPopular                  = "https://www.store.example/api/tag_top_list.php";
    public static final String urlUpdateMobilePush            = "https://www.store.example/member/action.updateMobilePush.php?mb_id=";
    public static final String urlUserProfileUpdate           = "https://www.store.example/api/member_profile_update.php?mb_id=";
    public static final String urlUserProfile                 = "https://www.store.example/api/my_profile.php?user_id=";
    /**
     * Ends with "?it_id=", so the item id is appended to it.
     */
    public static final String urlDesignDetail                = "https://www.store.example/api/shop_design_detail.php?it_id=";
    public static final String urlShopProductDetail           = "https://www.store.example/api/shop_product_detail.php";
    public static final String urlShopProductList             = "https://www.store.example/api/shop_product_list.php";
    public static final String urlProduct2                    = "https://www.store.example/api/shop_product_list2.php";
    public static final String urlRelatedProduct              = "https://www.store.example/api/shop_product_related_list.php";
    public static final String urlShopProductStatusCount      = "https://www.store.example/api/shop_product_status_count.php";
    public static final String urlShopDesignStatusCount       = "https://www.store.example/api/shop_design_status_count.php";
    public static final String urlShopProductDelete           = "https://www.store.example/api/shop_product_delete.php";
    public static final String urlFavoriteSearch              = "https://www.store.example/api/search_hit_list.php";
    public static final String urlFavoriteSearchDelete        = "https://www.store.example/api/my_search_delete.php";
    /**
     * Read only by getLikeListPrivateCount, which sends just pd_id to this endpoint.
     */
    public static final String urlGetLikeList_Old = "https://www.store.example/api/shop_like_list.php";
    public static final String urlHashTagAll = "https://www.store.example/api/tag_list.php";

    public static final String urlShopDesignStatus            = "https://www.store.example/api/shop_design_status.php";
    public static final String urlShopDesignInsert            = "https://www.store.example/api/shop_design_insert.php";
    public static final String urlShopDesignDelete            = "https://www.store.example/api/shop_design_delete.php";
    public static final String urlShopDesignUpdate            = "https://www.store.example/api/shop_design_update.php";

    /**
     * Ends with "?user_id=", so the caller appends the id.
     */
    public static final String urlShopReviewList              =  "https://www.store.example/api/shop_review_list.php?user_id=";
    public static final String urlShopReviewInsert            =  "https://www.store.example/api/shop_review_insert.php";
    /**
     * Unlike the other data folders, this one has no trailing "/", so a caller must add the
     * separator before a file name.
     */
    public static final String urlShopReviewImage            =  "https://www.store.example/data/review";

    /**
     * Refund, auth and notice all point to the same packaged asset page.
     */
    public static final String urlProductRefund = "file:///android_asset/product_detail_3.html";
    public static final String urlProductAuth   = "file:///android_asset/product_detail_3.html";
    public static final String urlProductNoti   = "file:///android_asset/product_detail_3.html";

    /**
     * The pd_type value is already part of these constants' query strings: 1 for the product
     * category lists and 2 for the design category lists.
     */
    public static String getUrlGetCategory(){ return urlGetCategory;}
    public static String getUrlGetCategory2(){ return urlGetCategory2;}
    public static String getUrlGetDesignCategory(){ return urlGetDesignCategory;}
    public static String getUrlGetDesignCategory2(){ return urlGetDesignCategory2;}
    /**
     * urlMain and urlImage currently hold the same host, so builders that use either one produce
     * the same prefix. Example: getUrlDesignThum("a", "b") gives that host plus
     * "/data/design/a/b".
     */
    public static String getUrlGetCategoryIcon(String path){ return urlMain + "/data/category/" + path;}
    public static String getUrlDesign(String path){ return urlImage + "/data/design/" + path;}
    /**
     * cate1 and last are appended without encoding, so callers must pass values that are already
     * URL-safe.
     */
    public static String getUrlDesignProduct(String cate1, String last){ return urlMain + "/api/shop_design_list.php?cate1=" + cate1 + "&last_it_id=" + last;}
    /**
     * Same endpoint as getUrlDesignProduct, but filtered by the encoded member id instead of a
     * category.
     */
    public static String getUrlMyDesignProduct(String last){ return urlMain + "/api/shop_design_list.php?mb_id=" + getUserID_ForURL() + "&last_it_id=" + last;}
    public static String getUrlDesignThum(String path, String name){ return urlImage + "/data/design/" + path + "/" + name;}
    public static String getUrlProduct(String path){ return urlImage + "/data/product/" + path;}
    public static String getUrlMember(String path){ return urlMain + "/data/member_image/" + path;}
    /**
     * The endpoint is filtered by mb_id only when a member id is present; an empty id returns the
     * bare endpoint.
     */
    public static String getUrlProductListCategory(){
       if (getUserID().length() > 0)  return urlProductListCategory + "?mb_id=" + getUserID_ForURL(); else
       return urlProductListCategory;
    }
    public static String getUrlProductOption(String path){ return urlProductOption + "?it_id=" + path; }
    public static String getUrlProductDeviceOption(String cate1){ return urlProductDeviceOption + "?cate1=" + cate1; }
    /**
     * This endpoint takes the member as user_id rather than mb_id; pd_id is appended unencoded.
     */
    public static String getUrlProductDelete(String path){ return urlProductDelete + "?user_id=" + getUserID_ForURL() + "&pd_id=" + path; }
    public static String getUrlProductChange(String path, String condition){ return urlProductChange + "?pd_id=" + path + "&pd_status=" + condition; }
    public static String getUrlLikeInsert(String pd_id){ return urlLikeInsert + "?mb_id=" + getUserID_ForURL() + "&pd_id=" + pd_id; }
    public static String getUrlLikeDelete(String pd_id){ return urlLikeDelete + "?mb_id=" + getUserID_ForURL() + "&pd_id=" + pd_id; }
    /**
     * getLikeList and getLikeListPrivate use the same endpoint, and the latter adds pd_id;
     * getLikeListPrivateCount uses the older endpoint with pd_id only and no member id.
     */
    public static String getLikeList(){ return urlGetLikeList + "?mb_id=" + getUserID_ForURL(); }
    public static String getMyProfile(){ return urlMyProfile + "?mb_id=" + getUserID_ForURL(); }
    public static String getLikeListPrivate(String pd_id){ return urlGetLikeList + "?mb_id=" + getUserID_ForURL() + "&pd_id=" + pd_id; }
    public static String getLikeListPrivateCount(String pd_id){ return urlGetLikeList_Old + "?pd_id=" + pd_id; }
    /**
     * urlProductQna already ends in "?user_id=", so the id follows it directly and pd_id comes
     * next.
     */
    public static String getProductQna(String pd_id){ return urlProductQna + getUserID_ForURL() + "&pd_id=" + pd_id; }
    /**
     * The keyword goes through toURLString, so spaces become "+" and dots become "%2E".
     */
    public static String getUrlGetRealtimeSearch(String keyword){ return urlGetRealtimeSearch + "?keyword=" + toURLString(keyword); }
    public static String getUrlGetMyHashTag(String mb_id){ return urlGetMyHashTag + "?mb_id=" + toURLString(mb_id); }
    public static String getUrlProductList(String pd_id){ return urlProductList + "?user_id=" + getUserID_ForURL()+ "&last_pd_id=" + pd_id; }
    /**
     * The value passed as pd_id is sent as the start parameter with a fixed page size of 10.
     * Example: "20" gives "&start=20&limit=10".
     */
    public static String getUrlShopProductList(String pd_id){ return urlShopProductList + "?user_id=" + getUserID_ForURL()+ "&start=" + pd_id + "&limit=10"; }
    public static String getUrlShopProductDelete(String pd_id){ return urlShopProductDelete + "?user_id=" + getUserID_ForURL()+ "&pd_id=" + pd_id; }
    /**
     * When no member id is present, the device value from Module.getKeyChain stands in as mb_id so
     * the request still identifies the device. The keyword is encoded with MakersHelper.encodeUrl
     * here rather than with toURLString.
     */
    public static String getUrlFavoriteSearchDelete(Activity activity, String keyword){
        if (getUserID().length() == 0)
            return urlFavoriteSearchDelete + "?mb_id=" + toURLString(Module.getKeyChain(activity)) + "&sch_keyword=" + MakersHelper.encodeUrl(keyword);
        else
            return urlFavoriteSearchDelete + "?mb_id=" + getUserID_ForURL() + "&sch_keyword=" + MakersHelper.encodeUrl(keyword); }
    /**
     * Same identity choice as getUrlFavoriteSearchDelete, but without a keyword parameter, so the
     * request is not limited to one term.
     */
    public static String getUrlFavoriteSearchDeleteAll(Activity activity){ if (getUserID().length() == 0) return urlFavoriteSearchDelete + "?mb_id=" + toURLString(Module.getKeyChain(activity)); else return urlFavoriteSearchDelete + "?mb_id=" + getUserID_ForURL(); }
    /**
     * Chooses mb_id the same way as getUrlFavoriteSearchDelete; toURLString(getUserID()) gives the
     * same result as getUserID_ForURL. The keyword is appended as given.
     */
    public static String getUrlRecordSearch(Activity activity, String keyword) {
        if (getUserID().length() == 0)
            return urlRecordSearch + "?mb_id=" + toURLString(Module.getKeyChain(activity)) + "&keyword=" + keyword;
        else
            return urlRecordSearch + "?mb_id=" + toURLString(getUserID()) + "&keyword=" + keyword;
    }
    /**
     * Recent searches use the same member-or-device identity as the other search builders.
     */
    public static String getUrlRescentSearch(Activity activity) {
        if (getUserID().length() == 0)
            return urlRescentSearch + "?mb_id=" + toURLString(Module.getKeyChain(activity));
        else
            return urlRescentSearch + "?mb_id=" + getUserID_ForURL();
    }

    public static String getUrlFavoriteSearch(String mb_id) {
        return urlFavoriteSearch;
    }

    /**
     * This method and the constant below share the name urlProductRequestDisplay, which Java
     * allows because methods and fields are looked up separately; the pdType argument is sent as
     * pd_id.
     */
    public static String urlProductRequestDisplay(String pdType) {return urlProductRequestDisplay + "?pd_id=" + pdType;}
    public static final String urlProductRequestDisplay = "https://www.store.example/api/shop_product_request.php";

    /**
     * Unlike getUserID, this returns mb_name as stored, so it is null if setUserName was given
     * null.
     */
    public static String getUserName() { return userInfo.mb_name; }
    public static String getUserNameFirstCharacter() { return MakersHelper.getFirstCharacter(getUserName()); }
    /**
     * A null id is replaced with "" and stored back, so callers can always call length() on the
     * result. Every "logged in or not" check in this class compares this length with zero.
     */
    public static String getUserID() {
        if(userInfo.mb_id == null) userInfo.mb_id = "";
        return userInfo.mb_id;
    }

    /**
     * Always receives a non-null string, because getUserID has already replaced null with "".
     */
    public static String getUserID_ForURL() {
        return toURLString(getUserID());
    }

    public static String getUserPW() { return userInfo.mb_password; }
    public static String getNickName() { return userInfo.mb_nick; }

    public static void setUserName(String str) { userInfo.mb_name = str; }
    /**
     * May store null; the next getUserID call replaces it with "".
     */
    public static void setUserID(String str) { userInfo.mb_id = str; }
    public static void setUserPW(String str) { userInfo.mb_password = str; }
    public static void setNickName(String str) { userInfo.mb_nick = str; }

    public static final String urlProductDetail = "https://www.store.example/api/shop_item_detail.php?it_id=";

    /**
     * resetUserData clears this list in place, so code holding a reference to it sees it empty
     * afterwards.
     */
    static public ArrayList<HashTag> mHashTag = new ArrayList<HashTag>();

    /**
     * Holds the product being viewed or built. Most fields are strings that default to "" or to a
     * numeric "0", and the price fields are parsed as integers only in getFormatedTotalPrice.
     */
    public static class ProductDetailInit {
        /**
         * The id fields default to "0" rather than "", so a caller checking for no product must
         * compare with "0".
         */
        public String pd_id                   = "0";
        public String it_id                   = "0";
        public String dit_id                  = "0";
        public String new_it_id               = "";
        public String new_dit_id              = "";
        public TextView tv_profile;
        public String urlProduct              = "";
        public String urlProfile              = "";
        /**
         * The byte arrays and bitmaps start as null until a screen sets them.
         */
        public byte[] baProduct;
        public byte[] baProfile;
        public Bitmap bitmapProduct = null;
        public Bitmap bitmapProfile = null;
        public String productName             = "";
        public String productOwner            = "";
        public String productOwnerImg         = "";
        public String price                   = "0";
        public String likeCount               = "0";
        public String replyCount              = "0";
        public String price_sale              = "0";
        public String price_made              = "0";
        public String productDetail           = "";
        public String pd_hash_tag             = "";
        public String makedProduct            = "";
        public String makedProductIsMyDesign  = "0";
        public String option                  = "";
        public String io_id_color             = "";// 색상
        public String io_id_size              = "";// 사이즈
        public String io_id_model             = "";// 모델
        public String io_color_value          = "FFFFFF";;// 색상
        public String io_size_value           = "";// 사이즈
        public String io_model_value          = "";// 모델
        public String pd_edit_meta            = "";
        public String urlProduct1             = "";
        public String urlProduct1Thum         = "";
        public String urlProduct2             = "";
        public String urlProduct2Thum         = "";
        public String urlProduct3             = "";
        public String urlProduct3Thum         = "";
        public String urlProductDefault       = "";
        public String is_like                 = "";
        public String it_use                  = "";
        public String dit_use                 = "";
        public String ca_id1                  = "";
        public String ca_id2                  = "";
        public String count_comment           = "";
        public String my_comment              = "";

        /**
         * urlProductDefault chooses the image: "1", "2" or "3" returns urlProduct1 to urlProduct3,
         * and any other value, including "", returns urlProduct. Example: "2" returns urlProduct2.
         * urlProductDefault must not be null, because equals is called on it.
         */
        public String getRepresentationImg() {
            if (urlProductDefault.equals("1"))
                return urlProduct1;
            else if (urlProductDefault.equals("2"))
                return urlProduct2;
            else if (urlProductDefault.equals("3"))
                return urlProduct3;
            else
                return urlProduct;
        }

        /**
         * Adds price_sale and price_made, then adds 10 percent using integer division, which drops
         * any fraction. Example: 15000 + 5005 = 20005, plus 20005 * 10 / 100 = 2000, gives 22005
         * before formatting. Integer.valueOf throws NumberFormatException for "", decimals or null
         * values. A sum above 214748364 overflows int when multiplied by 10.
         */
        public String getFormatedTotalPrice(){
            int price_total = 0; // (판매가 + 제작가) + 10%
            price_total = Integer.valueOf(price_sale) + Integer.valueOf(price_made);
            price_total = price_total + (price_total * 10 / 100);
            return MakersHelper.formatPrice(price_total) + " 원";
        }
    }

    /**
     * Every field starts as "" except mb_mobile_push, which starts as "0". getURL sends tkid to
     * web view pages without encoding it.
     */
    public static class UserInfo {
        public String mb_no             = "";
        public String mb_id             = "";
        public String tkid              = "";
        public String mb_password       = "";
        public String mb_name           = "";
        public String mb_nick           = "";
        public String mb_nick_date      = "";
        public String mb_email          = "";
        public String mb_homepage       = "";
        public String mb_level          = "";
        public String mb_sex            = "";
        public String mb_birth          = "";
        public String mb_tel            = "";
        public String mb_hp             = "";
        public String mb_certify        = "";
        public String mb_adult          = "";
        public String mb_dupinfo        = "";
        public String mb_zip1           = "";
        public String mb_zip2           = "";
        public String mb_addr1          = "";
        public String mb_addr2          = "";
        public String mb_addr3          = "";
        public String mb_addr_jibeon    = "";
        public String mb_signature      = "";
        public String mb_recommend      = "";
        public String mb_point          = "";
        public String mb_today_login    = "";
        public String mb_login_ip       = "";
        public String mb_datetime       = "";
        public String mb_ip             = "";
        public String mb_leave_date     = "";
        public String mb_intercept_date = "";
        public String mb_email_certify  = "";
        public String mb_email_certify2 = "";
        public String mb_memo           = "";
        public String mb_lost_certify   = "";
        public String mb_mailling       = "";
        public String mb_sms            = "";
        public String mb_open           = "";
        public String mb_open_date      = "";
        public String mb_profile        = "";
        public String mb_memo_call      = "";
        public String mb_pw_error_point = "";
        public String mb_pw_datetime    = "";
        public String mb_my_size        = "";
        public String mb_1              = "";
        public String mb_2              = "";
        public String mb_3              = "";
        public String mb_4              = "";
        public String mb_5              = "";
        public String mb_6              = "";
        public String mb_7              = "";
        public String mb_8              = "";
        public String mb_9              = "";
        public String mb_10             = "";
        public String mb_dormant        = "";
        public String mb_sns_type       = "";
        public String mb_bank_no        = "";
        public String mb_bank_owner     = "";
        public String mb_bank_name      = "";
        public String mb_out            = "";
        public String mb_out_reason     = "";
        public String mb_out_opinion    = "";
        public String mb_mobile_push    = "0";
    }

    /**
     * URLEncoder form-encodes the text (for example a space becomes "+") but leaves "." as it is,
     * so dots are replaced with "%2E" afterwards. Example: "a.b c" becomes "a%2Eb+c". If the
     * encoding is not supported, the original text is returned unchanged; Java requires every
     * platform to support UTF-8.
     */
    public static String toURLString(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8").replace(".", "%2E");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    // 화면 코드로 웹뷰 URL을 찾아 회원 ID와 토큰을 붙여 반환, 없으면 빈 문자열
    public static String getURL(String code) {
        // Safe to call on every lookup, because initWebviewURL returns at once after the first
        // fill.
        initWebviewURL();
        // A linear search in which the first entry whose code is equal wins. The stored addresses
        // contain "#", so the appended "?mb_id=...&tkid=..." becomes part of the fragment, which
        // only the loaded page can read.
        for (int i = 0; i < mURLList.size(); i++) {
            if (mURLList.get(i).code.equals(code))
                return mURLList.get(i).url + "?mb_id=" + getUserID_ForURL() + "&tkid=" + userInfo.tkid;
        }
        // An unknown code returns "" rather than null, so callers must check for an empty result
        // before loading it.
        return "";
    }

    /**
     * Fills mURLList once, with screen codes mapped to web view addresses.
     */
    static void initWebviewURL(){
        // Without this guard, every getURL call would append another full copy of the list.
        if(mURLList.size() > 0) return;

        // Every entry is created with enabled set to true. Several codes share one address (for
        // example the member and non-member carts), and the code alone decides which entry
        // matches.
        mURLList.add(new WebViewUrl(true, "MAK02_006","비밀번호변경(90일 초과)", "https://www.store.example/app/webview-dist/index.html#/requestPwReset"));
        mURLList.add(new WebViewUrl(true, "MAK02_007","휴면계정 잠금해제", "https://www.store.example/app/webview-dist/index.html#/accountUnlockRequest"));
        mURLList.add(new WebViewUrl(true, "MAK02_008","휴면계정 잠금해제 완료", "https://www.store.example/app/webview-dist/index.html#/accountUnlockResult"));
        mURLList.add(new WebViewUrl(true, "MAK04_001","회원 장바구니", "https://www.store.example/app/webview-dist/index.html#/cart"));
        mURLList.add(new WebViewUrl(true, "MAK04_002","비회원 장바구니", "https://www.store.example/app/webview-dist/index.html#/cart"));
        mURLList.add(new WebViewUrl(true, "MAK04_003","회원 주문/결제", "https://www.store.example/app/webview-dist/index.html#/orderPayment"));
        mURLList.add(new WebViewUrl(true, "MAK04_004","비회원 주문/결제", "https://www.store.example/app/webview-dist/index.html#/orderPayment"));
        mURLList.add(new WebViewUrl(true, "MAK04_006","주문완료", "https://www.store.example/app/webview-dist/index.html#/orderComplete"));
        mURLList.add(new WebViewUrl(true, "MAK05_003","로그인 정보 입력", "https://www.store.example/app/webview-dist/index.html#/join"));
        mURLList.add(new WebViewUrl(true, "MAK05_006","기가입안내", "https://www.store.example/app/webview-dist/index.html#/joinAlreadyExists"));
        mURLList.add(new WebViewUrl(true, "MAK05_012","소셜로그인 전용 가입정보 입력", "https://www.store.example/app/webview-dist/index.html#/joinSocial"));
        mURLList.add(new WebViewUrl(true, "MAK05_013","비회원주문조회", "https://www.store.example/app/webview-dist/index.html#/findOrderNonMember"));
        mURLList.add(new WebViewUrl(true, "MAK05_014","아이디 찾기", "https://www.store.example/app/webview-dist/index.html#/findIDSimple"));
        mURLList.add(new WebViewUrl(true, "MAK05_019","비밀번호 찾기", "https://www.store.example/app/webview-dist/index.html#/findPW"));
        mURLList.add(new WebViewUrl(true, "MAK05_024","비밀번호 설정완료 안내", "https://www.store.example/app/webview-dist/index.html#/findPWResetComplete"));
        mURLList.add(new WebViewUrl(true, "MAK06_009","정산내역", "https://www.store.example/app/webview-dist/index.html#/adjustmentList"));
        mURLList.add(new WebViewUrl(true, "MAK06_010","정산상세내역", "https://www.store.example/app/webview-dist/index.html#/adjustmentView/1"));
        mURLList.add(new WebViewUrl(true, "MAK06_014","정산계좌등록", "https://www.store.example/app/webview-dist/index.html#/registerBankNo"));
        mURLList.add(new WebViewUrl(true, "MAK06_017","주문/배송내역", "https://www.store.example/app/webview-dist/index.html#/orderList"));
        mURLList.add(new WebViewUrl(true, "MAK06_018","비회원 주문/배송내역", "https://www.store.example/app/webview-dist/index.html#/orderListNonMember"));
        mURLList.add(new WebViewUrl(true, "MAK06_019","상세주문내역", "https://www.store.example/app/webview-dist/index.html#/orderView/1"));
        mURLList.add(new WebViewUrl(true, "MAK06_020","취소/교환/반품 상세내역", "https://www.store.example/app/webview-dist/index.html#/refundList"));
        mURLList.add(new WebViewUrl(true,"MAK06_021","배송조회", "https://www.store.example/app/webview-dist/index.html#/OrderShippingView/1"));
        mURLList.add(new WebViewUrl(true,"MAK06_023","주문취소 신청", "https://www.store.example/app/webview-dist/index.html#/orderCancelRequest"));
        // These two entries point to a different host and use percent-encoded file names, unlike
        // the hash routes around them.
        mURLList.add(new WebViewUrl(true,"MAK06_024","교환 신청", "https://publish.agency.example/MAK06_024_%EA%B5%90%ED%99%98%EC%8B%A0%EC%B2%AD.html"));
        mURLList.add(new WebViewUrl(true, "MAK06_025","반품 신청", "https://publish.agency.example/MAK06_025_%EB%B0%98%ED%92%88%EC%8B%A0%EC%B2%AD.html"));
        mURLList.add(new WebViewUrl(true, "MAK06_027","1:1문의내역", "https://www.store.example/app/webview-dist/index.html#/OneToOneContactList"));
        mURLList.add(new WebViewUrl(true, "MAK06_028","1:1문의상세", "https://www.store.example/app/webview-dist/index.html#/OneToOneContactView/1"));
        mURLList.add(new WebViewUrl(true, "MAK06_028_2","Q&A상세", "https://www.store.example/app/webview-dist/index.html#/OneToOneItemQAView"));
        mURLList.add(new WebViewUrl(true, "MAK06_029","1:1문의등록", "https://www.store.example/app/webview-dist/index.html#/OneToOneContactAdd"));
        mURLList.add(new WebViewUrl(true, "MAK06_032","비밀번호 확인", "https://www.store.example/app/webview-dist/index.html#/editAccountConfirmPassword"));
        mURLList.add(new WebViewUrl(true, "MAK06_033","개인정보 수정", "https://www.store.example/app/webview-dist/index.html#/editAccount"));
        mURLList.add(new WebViewUrl(true, "MAK06_034","비밀번호 변경", "https://www.store.example/app/webview-dist/index.html#/editAccountChangePassword"));
        mURLList.add(new WebViewUrl(true, "MAK06_035","배송지 조회", "https://www.store.example/app/webview-dist/index.html#/shippingAddressList"));
        mURLList.add(new WebViewUrl(true, "MAK06_036","배송지 수정", "https://www.store.example/app/webview-dist/index.html#/shippingAddressEdit/1"));
        mURLList.add(new WebViewUrl(true, "MAK07_001","고객센터메인", "https://www.store.example/app/webview-dist/index.html#/customerCenter"));
        mURLList.add(new WebViewUrl(true, "MAK07_002","주문/배송안내", "https://www.store.example/app/webview-dist/index.html#/guideOrderPolicy"));
        mURLList.add(new WebViewUrl(true,"MAK07_004","취소/교환/반품 안내", "https://www.store.example/app/webview-dist/index.html#/guideCancelPolicy"));
        mURLList.add(new WebViewUrl(true,"MAK07_005","디자인 정책 안내", "https://www.store.example/app/webview-dist/index.html#/guideDesignPolicy"));
        mURLList.add(new WebViewUrl(true, "MAK07_006","공지사항", "https://www.store.example/app/webview-dist/index.html#/notice"));
        mURLList.add(new WebViewUrl(true, "MAK07_008","FAQ", "https://www.store.example/app/webview-dist/index.html#/faq"));
        mURLList.add(new WebViewUrl(true, "MAK07_009","신고하기", "https://www.store.example/app/webview-dist/index.html#/declaration"));
        mURLList.add(new WebViewUrl(true, "MAK07_010","메이크샵 가이드", "https://www.store.example/app/webview-dist/index.html#/guideOrderPolicy"));
        mURLList.add(new WebViewUrl(true,"MAK07_011","신고 목록", "https://www.store.example/app/webview-dist/index.html#/declarationList"));
        mURLList.add(new WebViewUrl(true,"MAK07_011_2","신고받은목록", "https://www.store.example/app/webview-dist/index.html#/declared"));
        mURLList.add(new WebViewUrl(true,"MAK08_001","개인정보 처리방침", "https://www.store.example/app/webview-dist/index.html#/policyPersonal"));
        mURLList.add(new WebViewUrl(true,"MAK08_002","이용약관", "https://www.store.example/app/webview-dist/index.html#/policyUsage"));
        mURLList.add(new WebViewUrl(true,"MAK08_003","청소년보호정책", "https://www.store.example/app/webview-dist/index.html#/policyTeenager"));
        mURLList.add(new WebViewUrl(true, "MAK09_003","회원 탈퇴", "https://www.store.example/app/webview-dist/index.html#/deleteAccount"));
        mURLList.add(new WebViewUrl(true, "MAK10_001","오류대응페이지", "https://www.store.example/app/webview-dist/index.html#/blarbar"));
    }

    /**
     * Resets the member, the hashtag list and the profile address. mURLList is kept because it
     * holds no per-member data: getURL reads the id and token each time it is called.
     * productDetailInit is left unchanged.
     */
    public static void resetUserData(){
        // 유저 정보 초기화
        userInfo = new UserInfo();

        // These setters write into the new UserInfo created just above, not into the object it
        // replaced.
        setUserPW("");
        setUserID("");
        setUserName("");
        setNickName("");

        // clear() empties the existing list instead of assigning a new one, so references held
        // elsewhere stay valid.
        mHashTag.clear();

        userInfoUrlProfile = "";
    }
}
