/*
 * Loads one product's options from the server's option array into ProductOption objects, leaving
 * an empty string in each field whose key is missing. The result string is empty on success and
 * holds the exception message otherwise.
 */
package com.soldelor.makers.shop;

import com.soldelor.makers.MakersHelper;

import java.util.ArrayList;

import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductOption
{
  /**
   * Each option holds a number, id, choice, name and type, plus three image values (plain, mask,
   * shadow), all kept as raw strings.
   */
  public String optionNo = "";
  public String optionId = "";
  public String optionChoice = "";
  public String optionName = "";
  public String optionType = "";
  public String optionImage = "";
  public String optionImageMask = "";
  public String optionImageShadow = "";
  
  public static String loadOptions(ArrayList<ProductOption> 리스트, String 상품아이디)
  {
    // 실제 서버에서 데이터를 읽어들임
    String 응답 = MakersHelper.fetchPage(User.getUrlProductOption(상품아이디));
    try
    {
      JSONArray 제이슨배열 = new JSONObject(응답).getJSONArray("option");
      
      // The list is cleared only once the option array exists; an error in the middle of the loop
      // leaves the list partly filled.
      리스트.clear();
      for (int 인덱스 = 0; 인덱스 < 제이슨배열.length(); 인덱스++)
      {
        JSONObject 아이템 = 제이슨배열.getJSONObject(인덱스);
        ProductOption 새아이템 = new ProductOption();
        if (아이템.has("io_no")) 새아이템.optionNo = 아이템.getString("io_no");
        if (아이템.has("io_id")) 새아이템.optionId = 아이템.getString("io_id");
        if (아이템.has("ito_ch")) 새아이템.optionChoice = 아이템.getString("ito_ch");
        if (아이템.has("ito_name")) 새아이템.optionName = 아이템.getString("ito_name");
        if (아이템.has("ito_type")) 새아이템.optionType = 아이템.getString("ito_type");
        if (아이템.has("io_img")) 새아이템.optionImage = 아이템.getString("io_img");
        if (아이템.has("io_img_mask")) 새아이템.optionImageMask = 아이템.getString("io_img_mask");
        if (아이템.has("io_img_shadow")) 새아이템.optionImageShadow = 아이템.getString("io_img_shadow");
        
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
