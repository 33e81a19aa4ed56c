/*
 * Reads one shop product's detail response into a ProductDetail and replaces the caller's list
 * contents with it. The response must carry a "return" field. The string "false" ends the call
 * with an empty string and leaves the list untouched. Success returns the same empty string, so
 * the return value alone does not tell the two cases apart. Otherwise the fields of the data
 * object are copied key by key, and any exception's message is returned instead.
 */
package com.soldelor.makers.shop;

import com.soldelor.makers.MakersHelper;

import java.util.ArrayList;

import module.User;

import org.json.JSONObject;

public class ProductDetail
{
  /**
   * The ids come from pd_id, product_item_id, it_id and design_item_id, and each stays empty when
   * its key is missing.
   */
  public String productId = "";
  public String productItemId = "";
  public String itemId = "";
  public String designItemId = "";

  /**
   * Image values come from the img_* keys: model slots 1 to 3 each have a plain and a _thum value,
   * plus one default.
   */
  public String thumbImage = "";
  public String listThumbImage = "";
  public String modelThumb1 = "";
  public String modelThumb2 = "";
  public String modelThumb3 = "";
  public String modelThumb1Thumb = "";
  public String modelThumb2Thumb = "";
  public String modelThumb3Thumb = "";
  public String modelThumbDefault = "";
  public String explanation = "";
  public String name = "";
  public String userId = "";
  
  /**
   * The option ids, edit metadata and the two use flags are copied as the server's raw strings.
   */
  public String hashTag = "";
  public String colorIoId = "";
  public String sizeIoId = "";
  public String modelIoId = "";
  public String editMeta = "";
  public String itUse = "";
  public String ditUse = "";
  
  public String memberImage = "";
  public String memberNick = "";
  
  public String price = "";       // 원래 금액
  public String salePrice = "";   // 세일 금액
  
  /**
   * Commission pairs, like flags and the registration time stay as raw strings, with none parsed
   * into numbers or booleans.
   */
  public String commissionType = "";
  public String commissionNum = "";
  public String commissionType2 = "";
  public String commissionNum2 = "";
  public String isLike = "";
  public String isLike2 = "";
  public String regDatetime = "";
  
  /**
   * Unlike the other fields, colorValue defaults to "ffffff" rather than empty, and the check
   * after parsing restores that value when the server sends null.
   */
  public String colorValue = "ffffff";
  public String sizeValue = "";
  
  public String commentCount = "";
  public String myComment = "";
  
  public static String loadProductDetail(ArrayList<ProductDetail> 리스트, String 상품아이디)
  {
    String 응답 = MakersHelper.fetchPage(User.GetUrlShopProductDetail(상품아이디));
    try
    {
      JSONObject 제이슨오브젝트 = new JSONObject(응답);
      // getString throws when "return" is absent, which ends in the catch and returns the
      // exception message.
      String 리턴값 = 제이슨오브젝트.getString("return");
      // Returning here comes before the clear, so earlier list contents stay.
      if (리턴값.equals("false")) return "";
      
      JSONObject 제이슨데이터 = 제이슨오브젝트.getJSONObject("data");
      
      // The clear is followed by adding exactly one item, so on success the list holds a single
      // entry.
      리스트.clear();      
      ProductDetail 새아이템 = new ProductDetail();
      if (제이슨데이터.has("pd_id")) 새아이템.productId = 제이슨데이터.getString("pd_id");
      if (제이슨데이터.has("product_item_id")) 새아이템.productItemId = 제이슨데이터.getString("product_item_id");
      if (제이슨데이터.has("it_id")) 새아이템.itemId = 제이슨데이터.getString("it_id");
      if (제이슨데이터.has("design_item_id")) 새아이템.designItemId = 제이슨데이터.getString("design_item_id");

      if (제이슨데이터.has("img_thum")) 새아이템.thumbImage = 제이슨데이터.getString("img_thum");
      if (제이슨데이터.has("img_list_thum")) 새아이템.listThumbImage = 제이슨데이터.getString("img_list_thum");
      
      if (제이슨데이터.has("img_model_thum1")) 새아이템.modelThumb1 = 제이슨데이터.getString("img_model_thum1");
      if (제이슨데이터.has("img_model_thum2")) 새아이템.modelThumb2 = 제이슨데이터.getString("img_model_thum2");
      if (제이슨데이터.has("img_model_thum3")) 새아이템.modelThumb3 = 제이슨데이터.getString("img_model_thum3");

      if (제이슨데이터.has("img_model_thum1_thum")) 새아이템.modelThumb1Thumb = 제이슨데이터.getString("img_model_thum1_thum");
      if (제이슨데이터.has("img_model_thum2_thum")) 새아이템.modelThumb2Thumb = 제이슨데이터.getString("img_model_thum2_thum");
      if (제이슨데이터.has("img_model_thum3_thum")) 새아이템.modelThumb3Thumb = 제이슨데이터.getString("img_model_thum3_thum");
      
      if (제이슨데이터.has("img_model_thum_default")) 새아이템.modelThumbDefault = 제이슨데이터.getString("img_model_thum_default");

      if (제이슨데이터.has("pd_explan")) 새아이템.explanation = 제이슨데이터.getString("pd_explan");
      if (제이슨데이터.has("pd_name")) 새아이템.name = 제이슨데이터.getString("pd_name");
      if (제이슨데이터.has("pd_user_id")) 새아이템.userId = 제이슨데이터.getString("pd_user_id");
      
      if (제이슨데이터.has("pd_hash_tag")) 새아이템.hashTag = 제이슨데이터.getString("pd_hash_tag");
      if (제이슨데이터.has("io_id_color")) 새아이템.colorIoId = 제이슨데이터.getString("io_id_color");
      if (제이슨데이터.has("io_id_size")) 새아이템.sizeIoId = 제이슨데이터.getString("io_id_size");
      if (제이슨데이터.has("io_id_model")) 새아이템.modelIoId = 제이슨데이터.getString("io_id_model");
      if (제이슨데이터.has("pd_edit_meta")) 새아이템.editMeta = 제이슨데이터.getString("pd_edit_meta");
      if (제이슨데이터.has("it_use")) 새아이템.itUse = 제이슨데이터.getString("it_use");
      if (제이슨데이터.has("dit_use")) 새아이템.ditUse = 제이슨데이터.getString("dit_use");
      
      if (제이슨데이터.has("mb_img")) 새아이템.memberImage = 제이슨데이터.getString("mb_img");
      if (제이슨데이터.has("mb_nick")) 새아이템.memberNick = 제이슨데이터.getString("mb_nick");

      if (제이슨데이터.has("itp_price")) 새아이템.price = 제이슨데이터.getString("itp_price");
      if (제이슨데이터.has("itp_price_sale")) 새아이템.salePrice = 제이슨데이터.getString("itp_price_sale");
      if (제이슨데이터.has("itp_commission_type")) 새아이템.commissionType = 제이슨데이터.getString("itp_commission_type");
      if (제이슨데이터.has("itp_commission_num")) 새아이템.commissionNum = 제이슨데이터.getString("itp_commission_num");
      if (제이슨데이터.has("itp_commission_type2")) 새아이템.commissionType2 = 제이슨데이터.getString("itp_commission_type2");
      if (제이슨데이터.has("itp_commission_num2")) 새아이템.commissionNum2 = 제이슨데이터.getString("itp_commission_num2");
      if (제이슨데이터.has("is_like")) 새아이템.isLike = 제이슨데이터.getString("is_like");
      if (제이슨데이터.has("is_like2")) 새아이템.isLike2 = 제이슨데이터.getString("is_like2");
      if (제이슨데이터.has("pd_reg_datetime")) 새아이템.regDatetime = 제이슨데이터.getString("pd_reg_datetime");

      if (제이슨데이터.has("color_value")) 새아이템.colorValue = 제이슨데이터.getString("color_value");
      if (제이슨데이터.has("size_value")) 새아이템.sizeValue = 제이슨데이터.getString("size_value");

      if (제이슨데이터.has("count_comment")) 새아이템.commentCount = 제이슨데이터.getString("count_comment");
      if (제이슨데이터.has("my_comment")) 새아이템.myComment = 제이슨데이터.getString("my_comment");
          
      // getString turns a JSON null into the text "null", so this maps both a null and a literal
      // "null" back to white; for example, color_value: null gives colorValue "ffffff".
      if (새아이템.colorValue == null || 새아이템.colorValue.equals("null")) 새아이템.colorValue = "ffffff";
      // The same null handling applies to sizeValue, whose default is empty.
      if (새아이템.sizeValue == null || 새아이템.sizeValue.equals("null")) 새아이템.sizeValue = "";
      
      리스트.add(새아이템);
    }
    catch (Exception 예외)
    {
      // A missing data object or a malformed response reaches this catch before the list is
      // cleared.
      return 예외.getMessage();
    }
    return "";
  }
}
