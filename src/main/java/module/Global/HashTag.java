/*
 * Models a hashtag with an id, tag text, sort key, a flag marking it as one of the user's own
 * tags, and a view id. The static helpers parse a JSON reply that has a boolean "result" and a
 * "tag" array. One helper returns the tag texts as a list in array order, and another returns a
 * map keyed by tag text. Further helpers fold the user's tags into the full map and order the map
 * values numerically by id or by sort key. On a parse error, the helpers log it and return
 * whatever they collected so far.
 */
package module.Global;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HashTag implements Serializable {
    public String mID;
    public String mTAG;
    public String mSort;
    public boolean mIsMy;
	public int mViewId;
    
    public HashTag() {
        mID = "";
        mTAG = "";
        mSort = "";
        mIsMy = false;
		mViewId = 0;
    }
    
    public HashTag(String id, String tag, String sort) {
        mID = id;
        mTAG = tag;
        mSort = sort;
        mIsMy = false;
		mViewId = 0;
    }
    
    public HashTag(String id, String tag, String sort, boolean isMy) {
        mID = id;
        mTAG = tag;
        mSort = sort;
        mIsMy = isMy;
		mViewId = 0;
    }
    
    public static class HashTagData {
        public String hashTagAll;
        public String hashTagMy;
    }
    
    public static ArrayList<String> getArrayHashTagSequence(String page) {
        ArrayList<String> result = new ArrayList<String>();
        
        try {
            JSONObject jobj = new JSONObject(page);

            // A false "result" gives an empty list; a missing "result" key throws and is caught
            // below.
            if(!jobj.getBoolean("result")) {
                return result;
            }

            JSONArray hashtags = jobj.getJSONArray("tag");

            for(int i=0; i<hashtags.length(); i++) {
                JSONObject temp = hashtags.getJSONObject(i);

                HashTag tag = new HashTag();

                // JSON nulls become empty strings.
                tag.mID = temp.isNull("tg_id")?"":temp.getString("tg_id");
                tag.mTAG = temp.isNull("tg_tag")?"":temp.getString("tg_tag");
                tag.mSort = temp.isNull("tg_sort")?"":temp.getString("tg_sort");

                result.add(tag.mTAG);
            }
        } catch(Exception e) {
            Log.e("TEST", e.getMessage());
        } finally {
            // Returning from finally hands back the partial list even after an exception; if the
            // third element is malformed, the first two tags are returned.
            return result;
        }
    }
    
    public static Map<String, HashTag> getMapHashTag(String page) {
        Map<String, HashTag> result = new HashMap<String, HashTag>();
        
        try {
            JSONObject jobj = new JSONObject(page);

            if(!jobj.getBoolean("result")) {
                return result;
            }

            JSONArray hashtags = jobj.getJSONArray("tag");

            for(int i=0; i<hashtags.length(); i++) {
                JSONObject temp = hashtags.getJSONObject(i);

                HashTag tag = new HashTag();

                tag.mID = temp.isNull("tg_id")?"":temp.getString("tg_id");
                tag.mTAG = temp.isNull("tg_tag")?"":temp.getString("tg_tag");
                tag.mSort = temp.isNull("tg_sort")?"":temp.getString("tg_sort");

                // Entries are keyed by tag text, so a later element with the same text replaces
                // the earlier one.
                result.put(tag.mTAG, tag);
            }
        } catch(Exception e) {
            Log.e("TEST", e.getMessage());
        } finally {
            return result;
        }
    }
    
    /**
     * For each key in the user's map that also exists in the full map, the shared HashTag object
     * is flagged as the user's and takes the user's sort value. User tags missing from the full
     * map are ignored.
     */
    public static void ApplyHashTagMyToAll(Map<String, HashTag> mapHashTagAll, Map<String, HashTag> mapHashTagMy) {
        Set<String> tagKeys = mapHashTagMy.keySet();
        
        for(String key : tagKeys) {
            HashTag tagAll = mapHashTagAll.get(key);
            if(tagAll != null) {
                tagAll.mIsMy = true;
                tagAll.mSort = mapHashTagMy.get(key).mSort;
                mapHashTagAll.put(key, tagAll);
            }
        }
    }
    
    /**
     * Values must be HashTag objects whose mID is numeric or empty; any other text throws
     * NumberFormatException. With ids "3", "", "12", the sort gives 100, 12, 3, and the reverse
     * gives 3, 12, then the empty one.
     */
    public static List sortById(Map m) {
        ArrayList al = new ArrayList();
        al.addAll(m.values());
        
        // descending by id (empty counts as 100), then reversed to ascending
        Collections.sort(al, new Comparator() {
            public int compare(Object o1, Object o2) {
                HashTag tagLeft = (HashTag)o1;
                HashTag tagRight = (HashTag)o2;

                Integer first = Integer.valueOf("".equals(tagLeft.mID)?"100":tagLeft.mID);
                Integer second = Integer.valueOf("".equals(tagRight.mID)?"100":tagRight.mID);
                return second.compareTo(first);
            }
        });
        Collections.reverse(al);
        return al;
        
    }
    
    /**
     * Same as sortById but keyed on mSort, so sorts "2", "" and "7" end up as 2, 7, then the empty
     * one, which counts as 100.
     */
    public static List sortBySort(Map m) {
        ArrayList al = new ArrayList();
        al.addAll(m.values());
        
        // descending by sort value (empty counts as 100), then reversed to ascending
        Collections.sort(al, new Comparator() {
            public int compare(Object o1, Object o2) {
                HashTag tagLeft = (HashTag)o1;
                HashTag tagRight = (HashTag)o2;

                Integer first = Integer.valueOf("".equals(tagLeft.mSort)?"100":tagLeft.mSort);
                Integer second = Integer.valueOf("".equals(tagRight.mSort)?"100":tagRight.mSort);
                return second.compareTo(first);
            }
        });
        Collections.reverse(al);
        return al;
        
    }
    
    /**
     * Drains the iterator into a new list, so the iterator is used up afterwards.
     */
    public static <T> ArrayList<T> copyIterator(Iterator<T> iter)
    {
        ArrayList<T> copy = new ArrayList<T>();
        while (iter.hasNext())
            copy.add(iter.next());
        return copy;
    }
	
	public void setViewId(int viewid) {
		
		mViewId = viewid;
		
	}
}
