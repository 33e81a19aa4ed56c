/*
 * Drives the community search screens end to end through a runner that logs in, taps views by
 * resource name and reads their text. Each screen is checked against what the store API answers
 * for the same query. Every test starts on the home screen, opens the search page through
 * search(), and reaches the result page with enter() or a tapped word. Expected values come from
 * the server through the names() and words() helpers rather than fixed lists, so the assertions
 * hold as long as the app and the server agree. settle() has to follow any tap or typing before a
 * screen is read, because lists fill in only after pending frames run.
 */
package makers;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.soldelor.makers.community.view.category.DesignCategoryFrag;
import com.soldelor.makers.community.view.category.SearchSortFrag;
import com.soldelor.makers.community.view.feedhashtag.HashTagFeedFrag;
import com.soldelor.makers.community.view.myhome.MyHomeFrag;
import com.soldelor.makers.community.view.search.result.product.SearchProductFrag;
import com.soldelor.makers.community.view.search.search.SearchFrag;
import com.soldelor.makers.community.view.search.search.SearchResultFrag;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static makers.AppRunner.row;
import static makers.AppRunner.rowWith;
import static makers.AppRunner.shown;
import static makers.AppRunner.get;
import static makers.AppRunner.enc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The community search, from the program's start, through each result tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunitySearchTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own runner and
     * starts with no screens left over from another test.
     */
    private final AppRunner app = new AppRunner();

    // ------------------------------------------------------------------ the job

    @Test
    public void searchFromTheCommunity_throughEachResultTab() throws Exception {
        app.login("alice", "alice1234");
        search();
        SearchFrag page = app.fragment(SearchFrag.class);
        // popular and recent words are the server's
        JSONArray hit = words("search_hit_list.php?x=1");
        // Only the first popular word is compared: the top row's text must equal the server's
        // first keyword.
        assertEquals(hit.getJSONObject(0).getString("keyword"), app.text(row(app.list(page, "search_hitWord_recycler"), 0), "search_popularity_content_text"));
        JSONArray recent = words("search_new_list.php?mb_id=alice");
        // Recent words are checked by count alone, against the server's list for the logged-in
        // member.
        assertEquals(recent.length(), app.list(page, "search_recentWord_recycler").getAdapter().getItemCount());

        // live words: the server's matches for what is typed
        app.type("editTextSearch", "캐");
        // Typing starts a lookup, and without settling the suggestion layout may still be hidden
        // when it is checked.
        settle();
        assertEquals(View.VISIBLE, page.getView().findViewById(app.id("layout_auto_complete")).getVisibility());
        assertTrue(shown(app.list(page, "recyclerview_auto_complete"), "캐릭터"));

        // enter: saved as alice's latest search, results open
        enter();
        // Index 0 of the server's recent list is the newest entry, so the keyword just entered
        // must come back first.
        assertEquals("캐", words("search_new_list.php?mb_id=alice").getJSONObject(0).getString("keyword"));
        SearchResultFrag result = app.fragment(SearchResultFrag.class);
        assertEquals("캐", app.text(result.getView(), "search_result_word_text"));

        // products: the server's matches (carol's products, by her nickname)
        JSONArray products = new JSONObject(get("https://www.store.example/api/shop_product_list2.php?keyword=" + enc("캐") + "&mb_id=alice&start=0&sort=1")).getJSONArray("product");
        RecyclerView productList = app.list(result, "search_result_product_recycler");
        assertEquals(products.length(), productList.getAdapter().getItemCount());
        assertEquals(products.getJSONObject(0).getString("pd_name"), app.text(row(productList, 0), "search_result_product_name_text"));

        // feeds: tags, a tag opens the hashtag feed
        app.click(result.getView(), "search_result_tab_feed_text");
        RecyclerView tags = app.list(result, "search_result_feed_recycler");
        app.click(rowWith(tags, "캐릭터"), "feed_area");
        HashTagFeedFrag tag = app.fragment(HashTagFeedFrag.class);
        assertNotNull(tag);
        assertEquals("#캐릭터", app.text(tag.getView(), "text_title"));

        // back to the results; people: a member opens the member's home
        app.current.onBackPressed();
        settle();
        result = app.fragment(SearchResultFrag.class);
        assertNotNull(result);
        app.click(result.getView(), "search_result_tab_people_text");
        RecyclerView people = app.list(result, "search_result_people_recycler");
        View carol = rowWith(people, "캐롤");
        JSONObject feeds = new JSONObject(get("https://www.shop.example/feed/feed_list.php?search_id=carol&limit=100"));
        // The feed-count button must show the member's feed count as plain digits; the query caps
        // the server list at 100, so the check only holds while the member has at most 100 feeds.
        assertEquals("" + feeds.getJSONArray("data").length(), app.text(carol, "search_result_people_total_feed_button"));
        app.click(carol, "people");
        MyHomeFrag home = app.fragment(MyHomeFrag.class);
        assertNotNull(home);
        // The member home receives the member id, not the nickname, as its "id" argument.
        assertEquals("carol", home.getArguments().getString("id"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void productTab_categorySortDesignFilterAndLike() throws Exception {
        app.login("bob", "bob1234");
        search();
        app.type("editTextSearch", "티셔츠");
        enter();
        SearchResultFrag result = app.fragment(SearchResultFrag.class);
        View tab = app.fragment(SearchProductFrag.class).getView();
        RecyclerView products = app.list(result, "search_result_product_recycler");
        // Each step compares the shown names with names(keyword, cate1, sort, filter), so the
        // expected parameters record the page's state: sort "1" at first, "4" after the picked
        // order, cate1 "30" while the chosen category holds, and filter "20" after the second
        // design pick.
        assertEquals(names("티셔츠", "", "1", ""), names(products));

        // sort: the picker lays over the results; a pick sorts and closes it
        app.click(tab, "search_result_product_sort_layout");
        SearchSortFrag sort = app.fragment(SearchSortFrag.class);
        assertNotNull(sort);
        app.click(rowWith(app.list(sort, "search_sort_recycler"), "가격 낮은순"), "textArea");
        // After a pick the sort picker must no longer be added, while the result page stays.
        assertEquals(null, app.fragment(SearchSortFrag.class));
        assertNotNull(app.fragment(SearchResultFrag.class));
        assertEquals("가격 낮은순", app.text(tab, "search_result_product_sort_text"));
        assertEquals(names("티셔츠", "", "4", ""), names(products));

        // category: WOMEN narrows to its items and shows its sub categories
        RecyclerView cats = app.list(result, "search_result_product_category_recycler");
        assertEquals("ALL", app.text(row(cats, 0), "search_result_category_name"));
        app.click(rowWith(cats, "WOMEN"), "category_parent");
        assertEquals(names("티셔츠", "30", "4", ""), names(products));
        assertTrue(shown(cats, "여성 반팔"));
        // ALL of WOMEN goes back to the first level with WOMEN chosen; ALL there is everything
        app.click(row(cats, 0), "category_parent");
        assertEquals(names("티셔츠", "30", "4", ""), names(products));
        assertTrue(shown(cats, "BAG"));
        app.click(row(cats, 0), "category_parent");
        assertEquals(names("티셔츠", "", "4", ""), names(products));

        // design filter: a pick filters by the design's category and closes the picker
        app.click(tab, "search_result_product_filter_layout");
        DesignCategoryFrag filter = app.fragment(DesignCategoryFrag.class);
        assertNotNull(filter);
        app.click(rowWith(app.list(filter, "design_category_recycler"), "사진"), "category_item_parent");
        assertEquals(null, app.fragment(DesignCategoryFrag.class));
        assertEquals("사진", app.text(tab, "search_result_product_filter_text"));
        // The first design pick yields no products, so the adapter is empty and the no-data layout
        // must show instead.
        assertEquals(0, products.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(app.id("no_data_layout")).getVisibility());
        app.click(tab, "search_result_product_filter_layout");
        app.click(rowWith(app.list(app.fragment(DesignCategoryFrag.class), "design_category_recycler"), "일러스트"), "category_item_parent");
        assertEquals(names("티셔츠", "", "4", "20"), names(products));

        // like and unlike: the server holds it, the row shows the count
        View first = row(products, 0);
        String pd = product(products, 0);
        // likes() wraps every id in commas, so a whole-id match needs both commas: in ",12,7," the
        // id 7 matches ",7," while the id 1 finds no ",1,".
        boolean liked = likes("bob").contains("," + pd + ",");
        app.click(first, "likeArea");
        // One tap flips the like on the server whichever state it started in; the second tap below
        // restores it.
        assertEquals(!liked, likes("bob").contains("," + pd + ","));
        // The row is fetched again after the tap before its count is read; the shown count must
        // equal the server's like_count.
        assertEquals("" + likeCount(pd), app.text(row(products, 0), "search_result_product_like_count_text"));
        app.click(row(products, 0), "likeArea");
        assertEquals(liked, likes("bob").contains("," + pd + ","));
    }

    @Test
    public void searchWords_popularOpensResults_deleteOneAndAll() throws Exception {
        app.login("carol", "carol1234");
        search();
        // a popular word opens its results and becomes a recent word
        SearchFrag page = app.fragment(SearchFrag.class);
        String popular = app.text(row(app.list(page, "search_hitWord_recycler"), 0), "search_popularity_content_text");
        app.click(row(app.list(page, "search_hitWord_recycler"), 0), "search_popularity_content_text");
        assertEquals(popular, app.text(app.fragment(SearchResultFrag.class).getView(), "search_result_word_text"));
        // The word is searched with its quotes inside the JSON text, so a longer recent word that
        // merely contains it does not count as a match.
        assertTrue(words("search_new_list.php?mb_id=carol").toString().contains("\"" + popular + "\""));

        // the result title opens the search page again, with the word typed in
        app.click(app.fragment(SearchResultFrag.class).getView(), "search_result_word_text");
        page = app.fragment(SearchFrag.class);
        assertEquals(popular, ((EditText) page.getView().findViewById(app.id("editTextSearch"))).getText().toString());
        // cleared, the field shows the recent words again
        app.type("editTextSearch", "");
        settle();
        RecyclerView recent = app.list(page, "search_recentWord_recycler");
        int before = recent.getAdapter().getItemCount();
        // At least two recent words are needed so that one is still listed for delete-all after a
        // single delete.
        assertTrue(before >= 2);

        // delete one: gone from the server and the list
        View row = rowWith(recent, popular);
        app.click(row, "search_new_delete_button");
        assertFalse(words("search_new_list.php?mb_id=carol").toString().contains("\"" + popular + "\""));
        assertEquals(before - 1, recent.getAdapter().getItemCount());

        // delete all, through its dialog
        app.click(page.getView(), "buttonRemoveRescentAll");
        app.tapDialog("all_delete_ok_button");
        settle();
        // Delete-all takes effect only after the dialog's OK; both the server list and the adapter
        // must then be empty.
        assertEquals(0, words("search_new_list.php?mb_id=carol").length());
        assertEquals(0, recent.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(app.id("layoutNoRescent")).getVisibility());
    }

    @Test
    public void emptyKeyword_opensResultsOfEverything_savesNothing() throws Exception {
        app.login("alice", "alice1234");
        search();
        // The count is taken before searching so the empty keyword can be shown to add nothing.
        int saved = words("search_new_list.php?mb_id=alice&limit=100").length();
        enter();
        SearchResultFrag result = app.fragment(SearchResultFrag.class);
        assertNotNull(result);
        assertEquals("", app.text(result.getView(), "search_result_word_text"));
        assertEquals(saved, words("search_new_list.php?mb_id=alice&limit=100").length());
        // every public product
        assertEquals(names("", "", "1", ""), names(app.list(result, "search_result_product_recycler")));
        // the cancel icon opens an empty search page
        app.click(result.getView(), "search_result_cancel_img");
        assertNotNull(app.fragment(SearchFrag.class));
    }

    // ------------------------------------------------------------------ helpers

    /** Home's bottom bar: the community; its search icon. */
    private void search() throws Exception {
        app.tap("imageButtonCommunity");
        settle();
        // follow() moves the runner onto the activity the community tap started, and the search
        // icon is looked up on that screen.
        app.follow();
        app.tap("main_search_ic");
        settle();
        assertNotNull(app.fragment(SearchFrag.class));
    }

    private void enter() throws Exception {
        EditText field = (EditText) app.fragment(SearchFrag.class).getView().findViewById(app.id("editTextSearch"));
        // The field is settled first so its pending text changes apply before Enter; only the
        // key-down event is sent, and that alone must submit the search.
        settle();
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private void settle() throws Exception {
        // Search tests settle through the runner's frames() rather than AppRunner.settle().
        AppRunner.frames();
    }

    /** The product names a result list shows, in order. */
    private List<String> names(RecyclerView list) throws Exception {
        List<String> l = new ArrayList<>();
        // Rows are read in adapter order, so the result compares index by index with the server's
        // list from the other names().
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) l.add(app.text(row(list, i), "search_result_product_name_text"));
        return l;
    }

    /** The product names the server answers for a search. */
    private static List<String> names(String keyword, String cate1, String sort, String filter) throws Exception {
        // Only the keyword is URL-encoded. The other values are concatenated as given, so an empty
        // one sends the parameter with no value, and limit=100 caps how many names are compared.
        JSONArray a = new JSONObject(get("https://www.store.example/api/shop_product_list2.php?keyword=" + enc(keyword) + "&cate1=" + cate1
                + "&sort=" + sort + "&filter=" + filter + "&start=0&limit=100")).getJSONArray("product");
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("pd_name"));
        return l;
    }

    /** The pd_id of a result row, by its name. */
    private String product(RecyclerView list, int i) throws Exception {
        // The id is found by matching the row's name exactly among the server's hits for that
        // name. With duplicate names the first hit wins, and no exact match fails the test.
        String name = app.text(row(list, i), "search_result_product_name_text");
        JSONArray a = new JSONObject(get("https://www.store.example/api/shop_product_list2.php?keyword=" + enc(name) + "&limit=100")).getJSONArray("product");
        for (int k = 0; k < a.length(); k++) if (a.getJSONObject(k).getString("pd_name").equals(name)) return a.getJSONObject(k).getString("pd_id");
        throw new AssertionError(name);
    }

    private static String likes(String mb) throws Exception {
        // At most 100 liked products are read, so the membership check is only meaningful while
        // the member has fewer.
        JSONArray a = new JSONObject(get("https://www.store.example/api/shop_like_product_list.php?mb_id=" + mb + "&limit=100")).getJSONArray("product");
        StringBuilder b = new StringBuilder(",");
        for (int i = 0; i < a.length(); i++) b.append(a.getJSONObject(i).getString("pd_id")).append(",");
        return b.toString();
    }

    private static long likeCount(String pd) throws Exception {
        // The like count comes from the product detail answer's "data" object.
        return new JSONObject(get("https://www.store.example/api/shop_product_detail.php?pd_id=" + pd)).getJSONObject("data").getLong("like_count");
    }

    private static JSONArray words(String api) throws Exception {
        // api is a path and query under the store API, and the answer's "search" array holds
        // objects with a "keyword" field.
        return new JSONObject(get("https://www.store.example/api/" + api)).getJSONArray("search");
    }

}
