/*
 * Loads the shop category list from the server's JSON into Category2 objects, one per entry of the
 * category array. The result string is empty on success and holds the exception message on
 * failure.
 */
package com.soldelor.makers.shop;

import com.soldelor.makers.MakersHelper;

import java.util.ArrayList;

import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category2
{
  /**
   * These defaults remain on any entry that lacks the matching key, so a nameless entry shows id
   * "0" and name 의류.
   */
  public String id = "0";
  public String name = "의류";
  public String order = "1";
  public String imageMain = "";
  public String image = "";
  public String imageOver = "";
  public String use = "";
  public String productType = "";
  
  public static String loadCategories(ArrayList<Category2> 리스트)
  {
    // 실제 서버에서 데이터를 읽어들임
    String 응답 = MakersHelper.fetchPage(User.getUrlGetCategory());
    try
    {
      JSONArray 제이슨배열 = new JSONObject(응답).getJSONArray("category");
      
      // The list is cleared only after the response parsed and the category array was found, so a
      // failed request leaves the caller's list as it was; an error inside the loop leaves it
      // partly filled.
      리스트.clear();
      for (int 인덱스 = 0; 인덱스 < 제이슨배열.length(); 인덱스++)
      {
        JSONObject 아이템 = 제이슨배열.getJSONObject(인덱스);
        Category2 새아이템 = new Category2();
        if (아이템.has("ca_id")) 새아이템.id = 아이템.getString("ca_id");
        if (아이템.has("ca_name")) 새아이템.name = 아이템.getString("ca_name");
        if (아이템.has("ca_order")) 새아이템.order = 아이템.getString("ca_order");
        if (아이템.has("ca_img_main")) 새아이템.imageMain = 아이템.getString("ca_img_main");
        if (아이템.has("ca_img")) 새아이템.image = 아이템.getString("ca_img");
        if (아이템.has("ca_img_over")) 새아이템.imageOver = 아이템.getString("ca_img_over");
        if (아이템.has("ca_use")) 새아이템.use = 아이템.getString("ca_use");
        if (아이템.has("ca_product_type")) 새아이템.productType = 아이템.getString("ca_product_type");
        리스트.add(새아이템);
      }
    }
    catch (Exception 예외)
    {
      return 예외.getMessage();
    }
    return "";
  }
}
