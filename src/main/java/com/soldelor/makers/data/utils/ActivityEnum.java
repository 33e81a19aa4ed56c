/*
 * Declares plain int constants in a holder class, not a Java enum, naming activity, popup,
 * permission and result codes; callers compare these numbers directly, and the values are grouped
 * by numeric range rather than numbered in order.
 */
package com.soldelor.makers.data.utils;

public class ActivityEnum {

    public static final int ACTIVITY_MAIN = 1;
    public static final int ACTIVITY_LOGIN = 2;
    public static final int ACTIVITY_EDIT = 3;
    public static final int ACTIVITY_UPLOAD = 4;

    public static final int ACTIVITY_SELECT_HASHTAG = 5;
    /**
     * Hashtag modify and order codes sit in the 10000 block, not next to ACTIVITY_SELECT_HASHTAG
     * at 5.
     */
    public static final int ACTIVITY_HASH_TAG_MODIFY = 10005;
    public static final int ACTIVITY_HASH_TAG_ORDER = 10006;

    public static final int ACTIVITY_BUY_OPTION = 10007;
    public static final int ACTIVITY_EDIT_PROFILE = 10008;
    public static final int ACTIVITY_MY_DESIGN_REGIST = 10009;
    public static final int ACTIVITY_REVIEW_IMAGE_SHOW = 10010;

    /**
     * Popup and web view codes use values spaced from 3000 to 8000, with the yes/no popup at 4500
     * falling between the confirm and select-image codes.
     */
    public static final int ACTIVITY_POPUP_FILTER = 3000;
    public static final int ACTIVITY_POPUP_LIST_SORT = 3001;
    public static final int ACTIVITY_POPUP_CONFIRM = 4000;
    public static final int ACTIVITY_POPUP_SELECT_IMAGE = 5000;
    public static final int ACTIVITY_POPUP_SELECT_DESIGN = 6000;
    public static final int ACTIVITY_POPUP_EDIT_INPUT_TEXT = 7000;
    public static final int ACTIVITY_POPUP_YESNO = 4500;
    public static final int ACTIVITY_WEB_VIEW = 8000;

    /**
     * These fill 10001 to 10004, ahead of the 10005 to 10010 codes declared above.
     */
    public static final int ACTIVITY_CREATE_REVIEW_DONE = 10001;
    public static final int ACTIVITY_CREATE_QNA_DONE = 10002;
    public static final int ACTIVITY_REVIEW_UPLOAD_IMAGE = 10003;
    public static final int ACTIVITY_RELATED_DESIGN = 10004;

    /**
     * Login-gated and product screens continue the small range at 11 to 15.
     */
    public static final int ACTIVITY_LOGIN_CREATE_REVIEW = 11;
    public static final int ACTIVITY_LOGIN_CREATE_QNA = 12;
    public static final int ACTIVITY_MAIN_PRODUCT = 13;
    public static final int ACTIVITY_PRODUCT_DETAIL = 14;
    public static final int ACTIVITY_PRODUCT_COMMENT = 15;

    public static final int ACTIVITY_COMBOBOX = 2000;


    public static final int CAMERA_PICKER__REQUEST_WRITE_PERMISSION = 1101;  // request permission index(카메라, 갤러리, 외부 저장소 조회)
    public static final int GALLERY_PICKER__REQUEST_READ_PERMISSION = 1102;
    public static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 1103;
    public static final int ACTIVITY_SIDEBAR_SEARCH_PRODUCT = 1103;


    public static final int WEB_PRODUCT_CREATE_QNA = 20001;

    /**
     * Unlike the other constants, these two are not final, so their values can be changed at run
     * time.
     */
    public static int CAMERA_PICKER = 101;              // result code index(카메라, 갤러리, 외부저장소 조회)
    public static int GET_GALLERY = 102;                // result code index(카메라, 갤러리, 외부저장소 조회)


    public static final int RESULT_BUY = 100;
    public static final int RESULT_CART = 101;
}
