/*
 * Turns the shop server's JSON answers into plain field holders, each with a static parser that
 * reads one array or one "data" object. Every string read goes through text(), so a missing or
 * null key gives a default instead of failing. The list parsers swallow errors and return what
 * they built, while the single-object parsers return null. ProductDetail.parse also reads the
 * price of module.User.productDetailInit, and loadProductDetail converts shop.ProductDetail
 * results into this class. Static state (currentActivity, categoryTabs, CategoryTab.tabs) is
 * shared by all callers.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Models of the shop server's JSON answers, with their parsers. Where callers know one value
 * under two names, both fields are kept and the parsers fill both.
 */
public class ProfileApi {

    /**
     * The activity a parse runs for; callers set it just before a parse and clear it after.
     */
    public static Activity currentActivity = null;
    public static Activity activity = null;

    /**
     * Category tabs of the product detail screen, by category id.
     */
    public static Map<String, CategoryTab> categoryTabs = new HashMap<String, CategoryTab>();

    /**
     * isNull is true both for an absent key and for JSON null, so either gives the fallback. On
     * Android, getString coerces other values to text, so {"tg_sort": 3} reads as "3". Any
     * exception, including one from a null object, also yields the fallback.
     */
    static String text(JSONObject object, String key, String fallback) {
        try {
            return !object.isNull(key) ? object.getString(key) : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * my_profile.php?user_id: {"data": {mb_id, mb_nick, mb_name, mb_profile, mb_hash_tag, mb_img,
     * urlProfile}}.
     */
    public static class ProfileInfo {
        public String id = "";
        public String name = "";
        public String displayName = "";
        public String profile = "";
        public String introduce = "";
        public String profileText = "";
        public String tag = "";
        public String hashTag = "";
        public String tagText = "";
        public String imageFile = "";
        public String imageFileName = "";
        public String imagePath = "";
        public String profileUrl = "";
        /**
         * parse never sets the bitmaps; they stay null until a caller loads an image into them.
         */
        public Bitmap bitmap = null;
        public Bitmap profileBitmap = null;

        /**
         * Returns null when the answer holds no "data" object.
         */
        public static ProfileInfo parse(String json) {
            try {
                // getJSONObject throws when "data" is missing or not an object, and new JSONObject
                // throws on text that is not JSON; either way the catch returns null.
                JSONObject data = new JSONObject(json).getJSONObject("data");
                ProfileInfo info = new ProfileInfo();
                info.id = text(data, "mb_id", "");
                info.name = text(data, "mb_nick", "");
                // mb_name is used only when mb_nick is missing, null or empty; e.g. {"mb_nick":
                // "", "mb_name": "A"} gives name "A".
                if (info.name.length() == 0) info.name = text(data, "mb_name", "");
                info.displayName = info.name;
                info.profile = text(data, "mb_profile", "");
                info.introduce = info.profile;
                info.profileText = info.profile;
                info.tag = text(data, "mb_hash_tag", "");
                info.hashTag = info.tag;
                info.tagText = info.tag;
                info.imageFile = text(data, "mb_img", "");
                info.imageFileName = info.imageFile;
                info.imagePath = info.imageFile;
                // When urlProfile is absent or null, profileUrl takes the mb_img value instead; an
                // empty urlProfile stays empty.
                info.profileUrl = text(data, "urlProfile", info.imageFile);
                return info;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * shop_like_product_list.php?mb_id: {"product": [{pd_id, urlProduct}]}.
     */
    public static class LikeItem {
        public String productId = "";
        public String imageName = "";
        public String imagePath = "";

        public String getImageName() {
            return imageName;
        }

        public String getImagePath() {
            return imagePath;
        }

        /**
         * Same as parseList.
         */
        public static List<LikeItem> parse(String json) {
            return parseList(json);
        }

        /**
         * On a parse error the items read so far are returned.
         */
        public static List<LikeItem> parseList(String json) {
            List<LikeItem> items = new ArrayList<LikeItem>();
            try {
                // A missing "product" key throws here, so the result is an empty list.
                JSONArray array = new JSONObject(json).getJSONArray("product");
                for (int i = 0; i < array.length(); i++) {
                    // An element that is not an object throws and ends the loop; later elements,
                    // even valid ones, are not read.
                    JSONObject object = array.getJSONObject(i);
                    LikeItem item = new LikeItem();
                    item.productId = text(object, "pd_id", "");
                    item.imageName = text(object, "urlProduct", "");
                    item.imagePath = item.imageName;
                    items.add(item);
                }
            } catch (Exception e) {
            }
            return items;
        }
    }

    /**
     * tag_top_list.php, mytag_list.php: {"result": "true", "tag": [{tg_id, tg_tag, tg_sort}]}.
     */
    public static class HashTagItem {
        public String id = "";
        public String tag = "";
        public String tagName = "";
        public String sort = "";
        public String tagSort = "";

        /**
         * On a parse error the tags read so far are returned.
         */
        public static ArrayList<HashTagItem> parseList(String json) {
            ArrayList<HashTagItem> items = new ArrayList<HashTagItem>();
            try {
                // Only the "tag" array is read and the "result" flag is not checked, so an answer
                // without a tag array yields an empty list whatever its result says.
                JSONArray array = new JSONObject(json).getJSONArray("tag");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    HashTagItem item = new HashTagItem();
                    item.id = text(object, "tg_id", "");
                    item.tag = text(object, "tg_tag", "");
                    item.tagName = item.tag;
                    item.sort = text(object, "tg_sort", "");
                    item.tagSort = item.sort;
                    items.add(item);
                }
            } catch (Exception e) {
            }
            return items;
        }

        /**
         * parseHashTagList and parseHashTags are further names for parseList.
         */
        public static ArrayList<HashTagItem> parseHashTagList(String json) {
            return parseList(json);
        }

        public static ArrayList<HashTagItem> parseHashTags(String json) {
            return parseList(json);
        }
    }

    /**
     * shop_product_qa_list.php?user_id&pd_id: {"qna": [{writerName, question, answer, createdAt,
     * link}]}.
     */
    public static class QnaItem {
        public String writerName = "";
        public String question = "";
        public String answer = "";
        public String createdAt = "";
        public String link = "";

        public static List<QnaItem> parseList(String json) {
            List<QnaItem> items = new ArrayList<QnaItem>();
            try {
                // A missing "qna" array gives an empty list. A missing key inside an entry leaves
                // that field empty rather than dropping the entry.
                JSONArray array = new JSONObject(json).getJSONArray("qna");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    QnaItem item = new QnaItem();
                    item.writerName = text(object, "writerName", "");
                    item.question = text(object, "question", "");
                    item.answer = text(object, "answer", "");
                    item.createdAt = text(object, "createdAt", "");
                    item.link = text(object, "link", "");
                    items.add(item);
                }
            } catch (Exception e) {
            }
            return items;
        }
    }

    /**
     * shop_review_list.php: {"review": [{userId, name, grade, content, createdAt, image1..image4}]}.
     */
    public static class ReviewItem {
        public String userId = "";
        public String name = "";
        public String grade = "";
        public String content = "";
        public String createdAt = "";
        public String image1 = "";
        public String image2 = "";
        public String image3 = "";
        public String image4 = "";
        /**
         * parseList never sets the ImageView fields; they stay null until a screen assigns them.
         */
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public ImageView imageView4;

        public static List<ReviewItem> parseList(String json) {
            List<ReviewItem> items = new ArrayList<ReviewItem>();
            try {
                // Each of image1..image4 is "" when absent, so an absent image shows up as an
                // empty string, not null.
                JSONArray array = new JSONObject(json).getJSONArray("review");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ReviewItem item = new ReviewItem();
                    item.userId = text(object, "userId", "");
                    item.name = text(object, "name", "");
                    item.grade = text(object, "grade", "");
                    item.content = text(object, "content", "");
                    item.createdAt = text(object, "createdAt", "");
                    item.image1 = text(object, "image1", "");
                    item.image2 = text(object, "image2", "");
                    item.image3 = text(object, "image3", "");
                    item.image4 = text(object, "image4", "");
                    items.add(item);
                }
            } catch (Exception e) {
            }
            return items;
        }
    }

    /**
     * A product with its item. parse reads shop_item_detail.php?it_id: {"data": {it_id, it_name,
     * ca_id, ca_id2..ca_id10, it_price, it_price_my_design, it_img1, it_guide_html,
     * it_guide_auth_html}}; priceMade, the maker's part, comes from the product on show.
     * loadProductDetail reads shop_product_detail.php (see shop.ProductDetail).
     */
    public static class ProductDetail {
        public String pdId = "";
        public String itId = "";
        public String ditId = "";
        public String urlProduct = "";
        public String urlProfile = "";
        public String productDetail = "";
        public String pdHashTag = "";
        public String productName = "";
        public String productOwner = "";
        /**
         * The price fields start as "0", not "", so Integer.parseInt on a field that no parser
         * filled still succeeds.
         */
        public String price = "0";
        public String priceSale = "0";
        public String priceMade = "0";
        public String myDesignPrice = "0";
        public String ioIdColor = "";
        public String ioIdSize = "";
        public String ioIdModel = "";
        public String pdEditMeta = "";
        public String urlProduct1 = "";
        public String urlProduct1Thum = "";
        public String urlProduct2 = "";
        public String urlProduct2Thum = "";
        public String urlProduct3 = "";
        public String urlProduct3Thum = "";
        public String urlProductDefault = "";
        /**
         * ioColorValue holds "ffffff" until loadProductDetail copies in the product's colour
         * value.
         */
        public String ioColorValue = "ffffff";
        public String ioSizeValue = "";
        public String countComment = "";
        public String myComment = "";

        public String imagePath = "";
        public String guideHtml = "";
        public String guideAuthHtml = "";
        public String categoryCode = "";
        public String categoryCode1 = "";
        public String categoryCode2 = "";
        public String categoryCode3 = "";
        public String categoryCode4 = "";
        public String categoryCode5 = "";
        public String categoryCode6 = "";
        public String categoryCode7 = "";
        public String categoryCode8 = "";
        public String categoryCode9 = "";
        public String categoryCode10 = "";

        /**
         * Returns null when the answer holds no "data" object.
         */
        public static ProductDetail parse(String json) {
            try {
                JSONObject data = new JSONObject(json).getJSONObject("data");
                ProductDetail detail = new ProductDetail();
                detail.itId = text(data, "it_id", "");
                detail.productName = text(data, "it_name", "");
                // it_price defaults to "0" when absent, which keeps the subtraction below numeric.
                detail.priceSale = text(data, "it_price", "0");
                // An item has no maker's part: it is what the product on show costs (the total its
                // own answer gave, productDetailInit.price) over its item's base price.
                try {
                    // Example: productDetailInit.price "15000" and it_price "12000" give priceMade
                    // "3000". If either is not a plain integer, priceMade keeps "0".
                    // productDetailInit itself must be set: a null there raises
                    // NullPointerException, which this inner catch does not take, so the outer
                    // catch makes parse return null.
                    detail.priceMade = "" + (Integer.parseInt(module.User.productDetailInit.price) - Integer.parseInt(detail.priceSale));
                } catch (NumberFormatException e) {
                }
                detail.myDesignPrice = text(data, "it_price_my_design", "0");
                detail.imagePath = text(data, "it_img1", "");
                detail.guideHtml = text(data, "it_guide_html", "");
                detail.guideAuthHtml = text(data, "it_guide_auth_html", "");
                detail.categoryCode1 = text(data, "ca_id", "");
                detail.categoryCode2 = text(data, "ca_id2", "");
                detail.categoryCode3 = text(data, "ca_id3", "");
                detail.categoryCode4 = text(data, "ca_id4", "");
                detail.categoryCode5 = text(data, "ca_id5", "");
                detail.categoryCode6 = text(data, "ca_id6", "");
                detail.categoryCode7 = text(data, "ca_id7", "");
                detail.categoryCode8 = text(data, "ca_id8", "");
                detail.categoryCode9 = text(data, "ca_id9", "");
                detail.categoryCode10 = text(data, "ca_id10", "");
                // categoryCode is a copy of ca_id, the first of the ten codes.
                detail.categoryCode = detail.categoryCode1;
                return detail;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Loads shop_product_detail.php through shop.ProductDetail and fills the list with at most
         * one product, under the names of this class.
         */
        public static String loadProductDetail(ArrayList<ProductDetail> list, String productId) {
            // The shop class fills its own list, and this method reads only that list's first
            // element.
            ArrayList<com.soldelor.makers.shop.ProductDetail> loaded = new ArrayList<com.soldelor.makers.shop.ProductDetail>();
            String result = com.soldelor.makers.shop.ProductDetail.loadProductDetail(loaded, productId);
            // When nothing is loaded, the caller's list is left as it was, not cleared, and the
            // loader's result is passed back.
            if (loaded.size() == 0) return result;

            com.soldelor.makers.shop.ProductDetail d = loaded.get(0);
            ProductDetail pd = new ProductDetail();
            pd.pdId = d.productId;
            pd.itId = d.itemId;
            pd.ditId = d.designItemId;
            pd.urlProduct = d.thumbImage;
            pd.urlProfile = d.memberImage;
            pd.productDetail = d.explanation;
            pd.pdHashTag = d.hashTag;
            pd.productName = d.name;
            pd.productOwner = d.memberNick;
            pd.price = d.price;
            pd.priceSale = d.salePrice;
            pd.ioIdColor = d.colorIoId;
            pd.ioIdSize = d.sizeIoId;
            pd.ioIdModel = d.modelIoId;
            pd.pdEditMeta = d.editMeta;
            pd.urlProduct1 = d.modelThumb1;
            pd.urlProduct1Thum = d.modelThumb1Thumb;
            pd.urlProduct2 = d.modelThumb2;
            pd.urlProduct2Thum = d.modelThumb2Thumb;
            pd.urlProduct3 = d.modelThumb3;
            pd.urlProduct3Thum = d.modelThumb3Thumb;
            pd.urlProductDefault = d.modelThumbDefault;
            pd.ioColorValue = d.colorValue;
            pd.ioSizeValue = d.sizeValue;
            pd.countComment = d.commentCount;
            pd.myComment = d.myComment;
            // The list is cleared only here, after a product was loaded, so it then holds exactly
            // that one product. Fields not copied above, such as priceMade, myDesignPrice,
            // imagePath and the category codes, keep their defaults.
            list.clear();
            list.add(pd);
            return result;
        }
    }

    /**
     * One product of a product list ({"product": [...]}), as the list screens parse it. The view
     * fields are set by the screen that shows the item.
     */
    public static class ProductItem {
        public String pdId = "";
        public String productNumber = "";
        public String itId = "";
        public String ditId = "";
        public String urlProduct = "";
        public String urlProductThum = "";
        public String urlProductThumb = "";
        public String urlProduct1 = "";
        public String urlProduct1Thum = "";
        public String urlProduct1Thumb = "";
        public String urlProduct2 = "";
        public String urlProduct2Thum = "";
        public String urlProduct2Thumb = "";
        public String urlProduct3 = "";
        public String urlProduct3Thum = "";
        public String urlProduct3Thumb = "";
        public String urlProductDefault = "";
        public String urlProfile = "";
        public String productDetail = "";
        public String productName = "";
        public String productOwner = "";
        public String ownerName = "";
        public String productOwnerImg = "";
        public String ownerImage = "";
        public String pdHashTag = "";
        public String hashTag = "";
        public String ioIdColor = "";
        public String colorId = "";
        public String ioIdSize = "";
        public String sizeId = "";
        public String ioIdModel = "";
        public String modelId = "";
        public String pdEditMeta = "";
        public String editMeta = "";
        public int replyCount = 0;
        public String isLike = "";
        public String itUse = "";
        public String ditUse = "";
        public String price = "0";
        public String priceSale = "0";
        public String priceMade = "0";
        public String commissionType = "0";
        public String commissionNum = "0";
        public String likeCount = "0";
        public int likeHeart = 0;
        public String countComment = "0";
        public String commentCount = "0";
        public String myComment = "0";

        /**
         * Nothing in this class sets the image data or view fields below; they stay null until the
         * screen showing the item assigns them.
         */
        public Bitmap bitmapProduct = null;
        public Bitmap bitmapProfile = null;
        public byte[] baProduct;
        public byte[] baProfile;
        public TextView tvProfile;
        public Thread thread;
        public ImageView imageView;
        public ImageView profileImage;
        public TextView profileText;
        public ImageView productImageView;
        public ImageView profileImageView;
        public TextView profileTextView;

        /**
         * The sale price with thousands separators and the won sign, e.g. "12,000 원". Throws
         * NumberFormatException when priceSale is not a plain integer.
         */
        public String formatPrice() {
            // Integer.valueOf accepts the default "0", so a fresh item formats without throwing.
            // Text such as "12,000" or "" throws.
            return CommonUtil.formatWithCommas(Integer.valueOf(priceSale)) + " 원";
        }

        public String getPriceText() {
            return formatPrice();
        }
    }

    /**
     * shop_design_detail.php?it_id: {"data": {it_id, it_name, dit_img, dit_type}}. dit_type "2"
     * is a design of a member shop.
     */
    public static class DesignDetail {
        public String designId = "";
        public String designName = "";
        public String designImage = "";
        public String designType = "";

        /**
         * Returns null when the answer holds no "data" object.
         */
        public static DesignDetail parse(String json) {
            try {
                // The same null rules as ProfileInfo.parse apply: no "data" object, or text that
                // is not JSON, gives null.
                JSONObject data = new JSONObject(json).getJSONObject("data");
                DesignDetail design = new DesignDetail();
                design.designId = text(data, "it_id", "");
                design.designName = text(data, "it_name", "");
                design.designImage = text(data, "dit_img", "");
                // A missing key leaves an empty string, so a design with no dit_type has
                // designType "".
                design.designType = text(data, "dit_type", "");
                return design;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * A shop category, from shop_category1_list.php or shop_category2_list.php ({"category":
     * [{ca_id, ca_name, ca_order, ca_img_main, ca_img, ca_img_over, ca_use, ca_product_type}]}).
     * Missing keys keep the defaults.
     */
    public static class CategoryItem {
        /**
         * id, name, imageUrl and selImageUrl are set by parseItem as copies of categoryId,
         * categoryName, image and imageOver.
         */
        public String id = "0";
        public String name = "의류";
        public String imageUrl = "";
        public String selImageUrl = "";
        /**
         * reuseCount is neither read nor set by the parsers here and starts at 0.
         */
        public int reuseCount = 0;

        public String categoryId = "0";
        public String categoryName = "의류";
        public String order = "1";
        public String imageMain = "";
        public String image = "";
        public String imageOver = "";
        public String use = "";
        public String productType = "";

        static CategoryItem parseItem(JSONObject object) {
            CategoryItem item = new CategoryItem();
            // Each read passes the field's current default as the fallback, so a missing key
            // keeps, e.g., order "1" and categoryId "0".
            item.categoryId = text(object, "ca_id", item.categoryId);
            item.categoryName = text(object, "ca_name", item.categoryName);
            item.order = text(object, "ca_order", item.order);
            item.imageMain = text(object, "ca_img_main", item.imageMain);
            item.image = text(object, "ca_img", item.image);
            item.imageOver = text(object, "ca_img_over", item.imageOver);
            item.use = text(object, "ca_use", item.use);
            item.productType = text(object, "ca_product_type", item.productType);
            // The copies are taken after all the reads, so they match the parsed values; moved
            // above the reads, they would copy the defaults instead.
            item.id = item.categoryId;
            item.name = item.categoryName;
            item.imageUrl = item.image;
            item.selImageUrl = item.imageOver;
            return item;
        }

        /**
         * On a parse error the categories read so far are returned.
         */
        public static List<CategoryItem> parse(String json) {
            List<CategoryItem> items = new ArrayList<CategoryItem>();
            try {
                // For shop_category2_list.php, "category" is an object keyed by first-level id, so
                // getJSONArray throws and the list is empty; CategoryGroup.parseGroups reads that
                // form.
                JSONArray array = new JSONObject(json).getJSONArray("category");
                for (int i = 0; i < array.length(); i++) {
                    items.add(parseItem(array.getJSONObject(i)));
                }
            } catch (Exception e) {
            }
            return items;
        }
    }

    /**
     * The second-level categories under one first-level category.
     */
    public static class CategoryGroup {
        public String groupId = "";
        public ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();

        /**
         * shop_category2_list.php: {"category": {first-level ca_id: [categories]}}. One group per
         * first-level category, in the order given; a category without an entry gets an empty
         * group.
         */
        public static ArrayList<CategoryGroup> parseGroups(String json, List<CategoryItem> categories) {
            ArrayList<CategoryGroup> groups = new ArrayList<CategoryGroup>();
            try {
                // categories is the first-level list and fixes the order and count of the groups;
                // keys in the object that match no first-level id are ignored. A missing
                // "category" object gives an empty list.
                JSONObject category = new JSONObject(json).getJSONObject("category");
                for (int i = 0; i < categories.size(); i++) {
                    CategoryGroup group = new CategoryGroup();
                    group.groupId = categories.get(i).categoryId;
                    // optJSONArray returns null for a missing key or a non-array value, which
                    // gives an empty group rather than an exception. Example: ids "10" and "20"
                    // with {"10": [a, b]} give groups of two and zero items.
                    JSONArray array = category.optJSONArray(group.groupId);
                    if (array != null) {
                        for (int j = 0; j < array.length(); j++) {
                            // An element that fails to parse ends the whole loop: the groups
                            // already added are returned, and the group being filled is dropped.
                            group.items.add(CategoryItem.parseItem(array.getJSONObject(j)));
                        }
                    }
                    groups.add(group);
                }
            } catch (Exception e) {
            }
            return groups;
        }
    }

    /**
     * A category tab of the product detail screen: its images and, once shown, its views.
     */
    public static class CategoryTab {
        /**
         * One map is shared by every caller and keyed by id; addTab with an id already present
         * replaces that tab.
         */
        static Map<String, CategoryTab> tabs = new HashMap<String, CategoryTab>();

        public String id = "";
        public String name = "";
        public int normalRes = 0;
        public int selRes = 0;
        /**
         * Both views are null until the screen showing the tab assigns them; addTab does not set
         * them.
         */
        public ImageView normalView;
        public ImageView selView;

        public static void addTab(String id, String name, int normalRes, int selRes) {
            CategoryTab tab = new CategoryTab();
            tab.id = id;
            tab.name = name;
            tab.normalRes = normalRes;
            tab.selRes = selRes;
            tabs.put(id, tab);
        }

        /**
         * Null for an id that was never added.
         */
        public static CategoryTab getTab(String id) {
            return tabs.get(id);
        }
    }

    /**
     * An item of shop_item_list.php?cate1: {"item": [{it_id, it_name, ca_id, it_img1, it_img2,
     * anchor_right, anchor_left, anchor_top, anchor_bottom}]}. it_img1 is the template image that
     * the design is drawn on, it_img2 the plain item photo. The anchors are "x,y" points of the
     * print area on a 720-pixel-wide image.
     */
    public static class PointParser {
        public String itemId = "";
        public String itemName = "";
        public String categoryCode = "";
        public ImageInfo imageInfo = new ImageInfo();
        /**
         * itemInfo refers to the same ImageInfo instance as imageInfo, not a copy, so a change
         * made through one is seen through the other. This holds because imageInfo is initialised
         * on the line before.
         */
        public ImageInfo itemInfo = imageInfo;

        public String optionColor = "";
        public String optionSize = "";
        public String optionModel = "";
        public String optionSide = "";
        public String modelId = "";
        public String sizeId = "";
        public String likeHeart = "";
        public String editMeta = "";

        public static class ImageInfo {
            public String imageName1 = "";
            public String imageName2 = "";
            public String designImagePath = "";
            public String imagePath = "";
        }

        /**
         * categoryCode is the first-level category (the first two characters of ca_id), or
         * categoryId for an item without one. On a parse error the items read so far are
         * returned.
         */
        public static List<PointParser> parse(String json, String categoryId) {
            List<PointParser> items = new ArrayList<PointParser>();
            try {
                JSONArray array = new JSONObject(json).getJSONArray("item");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    PointParser item = new PointParser();
                    item.itemId = text(object, "it_id", "");
                    item.itemName = text(object, "it_name", "");
                    String caId = text(object, "ca_id", "");
                    // Example: ca_id "1020" gives "10", while a ca_id of "1" or "" falls back to
                    // categoryId.
                    item.categoryCode = caId.length() >= 2 ? caId.substring(0, 2) : categoryId;
                    item.imageInfo.imageName1 = text(object, "it_img1", "");
                    item.imageInfo.imageName2 = text(object, "it_img2", "");
                    // designImagePath and imagePath repeat it_img1 and it_img2; since itemInfo is
                    // the same object, the values are visible there too.
                    item.imageInfo.designImagePath = item.imageInfo.imageName1;
                    item.imageInfo.imagePath = item.imageInfo.imageName2;
                    item.optionColor = text(object, "anchor_right", "");
                    item.optionSize = text(object, "anchor_left", "");
                    item.optionModel = text(object, "anchor_top", "");
                    item.optionSide = text(object, "anchor_bottom", "");
                    // Each anchor is stored twice: anchor_right in optionColor and modelId,
                    // anchor_left in optionSize and sizeId, anchor_top in optionModel and
                    // likeHeart, and anchor_bottom in optionSide and editMeta.
                    item.modelId = item.optionColor;
                    item.sizeId = item.optionSize;
                    item.likeHeart = item.optionModel;
                    item.editMeta = item.optionSide;
                    items.add(item);
                }
            } catch (Exception e) {
            }
            return items;
        }

        /**
         * "x,y" to a Point, e.g. "120,340" to (120, 340). Text that is not two integers gives
         * (0, 0).
         */
        public static Point parsePoint(String text) {
            try {
                String[] parts = text.split(",");
                // Each part is trimmed, so " 120 , 340 " gives (120, 340). Parts after the second
                // are ignored, so "120,340,5" also gives (120, 340). A single number makes
                // parts[1] throw, and null text throws on split; both land in the catch.
                return new Point(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            } catch (Exception e) {
                return new Point(0, 0);
            }
        }
    }
}
