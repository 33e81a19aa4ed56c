/*
 * Appends one parsed product detail for the given item id without clearing the list, and returns
 * an empty string, with no error handling of its own.
 */
package com.soldelor.makers.shop;

import com.soldelor.makers.MakersHelper;
import com.soldelor.makers.ProfileApi;

import java.util.ArrayList;

public class ItemDetailFetcher
{
    public static String load(ArrayList<ProfileApi.ProductDetail> list, String itemId) {
        list.add(ProfileApi.ProductDetail.parse(MakersHelper.fetchPage("https://www.store.example/api/shop_item_detail.php?it_id=" + itemId)));
        return "";
    }
}
