/*
 * Fetches the device options for one product id and fills the caller's list with one DeviceOption
 * per entry of the response's item array. It returns an empty string on success or the exception
 * message on failure.
 */
package com.soldelor.makers.shop;

import com.soldelor.makers.MakersHelper;

import java.util.ArrayList;

import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceOption
{
  public String itemId = "";
  public String itemName = "";
  public String optionName = "";
  
  public static String loadDeviceOptions(ArrayList<DeviceOption> 리스트, String 상품아이디)
  {
    // 실제 서버에서 데이터를 읽어들임
    String 응답 = MakersHelper.fetchPage(User.getUrlProductDeviceOption(상품아이디));
    try
    {
      JSONArray 제이슨배열 = new JSONObject(응답).getJSONArray("item");
      
      // Clearing waits until the item array is found.
      리스트.clear();
      for (int 인덱스 = 0; 인덱스 < 제이슨배열.length(); 인덱스++)
      {
        JSONObject 아이템 = 제이슨배열.getJSONObject(인덱스);
        DeviceOption 새아이템 = new DeviceOption();
        if (아이템.has("it_id")) 새아이템.itemId = 아이템.getString("it_id");
        if (아이템.has("it_name")) 새아이템.itemName = 아이템.getString("it_name");
        if (아이템.has("option_name")) 새아이템.optionName = 아이템.getString("option_name");
        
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
