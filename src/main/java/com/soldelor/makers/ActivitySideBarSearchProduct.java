/*
 * Runs a search screen where the user picks a keyword, which is handed back to the calling
 * activity in a result Intent under "keyword". Recent and favorite keyword lists come from server
 * URLs built by User. Each list is fetched on a background thread, parsed from a JSON "search"
 * array on the UI thread, kept in a list field and drawn into ten fixed view slots. Typing
 * switches to a second layout and starts a live lookup; its first twenty results fill fixed text
 * views, with the typed part highlighted. Choosing any keyword records it on the server before the
 * screen finishes.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

import com.soldelor.makers.callback.DialogCallback;

/**
 * Implements DialogCallback, whose onDialogResult does the clearing after the clear-all button has
 * shown ClearKeywordsDialog.
 */
public class ActivitySideBarSearchProduct extends BaseActivity2 implements DialogCallback {
    /**
     * Application context, set in onCreate and used for every toast, including toasts posted after
     * a worker thread finishes.
     */
    Context context;
    /**
     * Runs once, when the message onCreate sends arrives one second later. It scrolls the
     * horizontal strip to its right end and asks the input method to show the keyboard for the
     * search field. The scroll target comes from the child's measured width, which is zero before
     * the first layout pass, so the scroll only moves the strip once layout has run.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HorizontalScrollView scrollRealtime = (HorizontalScrollView) findViewById(R.id.scrollSearchDatabase);

            // smoothScrollTo clamps to the largest reachable offset, so passing the full child
            // width lands at the right edge even though that width is larger than the real scroll
            // range.
            int x = ((ViewGroup) scrollRealtime.getChildAt(0)).getWidth();
            int y = scrollRealtime.getMaxScrollAmount();
            scrollRealtime.smoothScrollTo(x, 0);

            EditText editTextSearch = (EditText) findViewById(R.id.editTextSearch);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a soft request, and the input method may decline it, for example
            // when the field does not have focus.
            imm.showSoftInput(editTextSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    };

    /**
     * Hold the latest server lists in server order. Slot n on screen shows element n - 1, and the
     * click handlers read these lists by index at click time rather than capturing entries. Both
     * lists are changed inside runOnUiThread blocks and click handlers.
     */
    ArrayList<ActivitySideBarSearchProduct.RecentSearch> recentSearches = new ArrayList<ActivitySideBarSearchProduct.RecentSearch>();
    ArrayList<ActivitySideBarSearchProduct.FavoriteSearch> favoriteSearches = new ArrayList<ActivitySideBarSearchProduct.FavoriteSearch>();

    /**
     * Drops everything from the last space on, so "a b c" becomes "a b". A string with no space
     * comes back unchanged, and an empty string stays empty. Used to shorten the recent-search
     * date text.
     */
    private String stripLastWord(String date) {
        if (date.lastIndexOf(" ") != -1) return date.substring(0, date.lastIndexOf(" "));
        else return date;
    }

    /**
     * Blocking GET of the live-suggestion URL built from the typed text, so it must run off the UI
     * thread, as loadRealtimeSearch does. readLine strips line ends, so the UTF-8 body lines are
     * joined with no separator; this does not change valid JSON. An exception is logged, and
     * whatever was read before it is returned, often an empty string, which the caller's JSON
     * parse then rejects.
     */
    public String fetchRealtimeSearch(String userID, String nowname)
    {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(User.getUrlGetRealtimeSearch(nowname));
            conn = (HttpURLConnection) url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            Log.d("line:", br.toString());
            String line = null;
            while ((line = br.readLine()) != null) {
                Log.d("line:", line);
                sb.append(line);
            }
        }
        catch (Exception ex)
        {
            Log.e("TEST", ex.getMessage());
        }
        finally
        {
            conn.disconnect();
        }
        String result = sb.toString();
        return result;
    }

    /**
     * Fetches the recent list on a worker thread, then parses and redraws on the UI thread,
     * because views may only be changed there. If the reply is not JSON or has no "search" array,
     * the old entries stay and a toast shows the error with the raw text. A bad item partway
     * through leaves the list part-filled and not redrawn.
     */
    void loadRecentSearches() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    final String jsonText = fetchRecentSearches(User.getUserID());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<ActivitySideBarSearchProduct.RecentSearch> list =
                                    new ArrayList<ActivitySideBarSearchProduct.RecentSearch>();
                            try {
                                JSONObject root = new JSONObject(jsonText);
                                // The reply must be an object holding a "search" array. A
                                // top-level array or a missing key throws here, before
                                // recentSearches is cleared.
                                JSONArray searchArray = root.getJSONArray("search");
                                recentSearches.clear();
                                for (int i = 0; i < searchArray.length(); i++) {
                                    JSONObject totoJson = searchArray.getJSONObject(i);

                                    String keyword = totoJson.getString("keyword");
                                    // Hyphens become dots in the stored date, so "aa-bb" is stored
                                    // as "aa.bb". When it is shown, stripLastWord later cuts off
                                    // the part after the last space.
                                    String date = totoJson.getString("date").replace("-", ".");

                                    RecentSearch search = new RecentSearch();

                                    search.keyword = keyword;
                                    search.date = date;

                                    recentSearches.add(search);
                                }
                                // The redraw runs once, after the whole array has been read, so
                                // the ten slots are refreshed from the complete new list in one
                                // pass.
                                updateRecentSearchViews();
                            } catch (Exception ex) {
                                String abc = ex.getMessage().toString();
                                String msg = abc + "jsonError : " + jsonText;
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Reached only if something in the worker throws outside the UI runnable.
                    // fetchRecentSearches catches exceptions while reading, so a failed request
                    // usually arrives as empty text and shows up as the JSON error toast above.
                    String strClientPhoneNum = ex.getMessage().toString();
                    final String msg = strClientPhoneNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Called back through DialogCallback. Only code 205 is acted on, and any other code is
     * ignored. For 205 it starts the delete-all request on its own thread and, without waiting for
     * it, empties the local recent list and redraws. The screen therefore clears even if the
     * request later fails.
     */
    @Override
    public void onDialogResult(int checknum) {
        switch (checknum) {
            case 205: {
                deleteAllFavoriteSearches();
                recentSearches.clear();
                updateRecentSearchViews();
                break;
            }
        }
    }
    /**
     * Created on the first setupScrollBar call and reused afterwards, so later calls register the
     * same listener object instead of building a new one.
     */
    ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Wires a custom indicator to the horizontal strip. A scroll listener on the view tree
     * observer moves the inner bar, and a touch listener hides the keyboard. The touch listener
     * returns false, so the scroll view still receives and handles every touch itself.
     */
    public void setupScrollBar(HorizontalScrollView scrollBar) {
        if(scrollListener == null){
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    int scrollX = scrollBar.getScrollX();

                    // moves the custom scroll indicator in proportion to the scroll position
                    int x = scrollBar.getChildAt(0).getRight() - scrollBar.getWidth();
                    View scrollOut = findViewById(R.id.scrollBarOut);
                    View scrollIn = findViewById(R.id.scrollBarIn);
                    // x is the largest scroll offset (content right edge minus visible width), so
                    // the inner bar moves from 0 up to the outer bar's spare width. Example:
                    // content right 1500 and width 1000 give x = 500; at scrollX 250, with outer
                    // 300 and inner 100, the shift is 200 × 250 / 500 = 100. Integer math
                    // multiplies first, so truncation does not lose the fraction.
                    scrollIn.setTranslationX((scrollOut.getWidth() - scrollIn.getWidth()) * scrollX / x);
                }
            };
        }

        // The observer serves the whole view tree, so this listener also fires when other views in
        // the window scroll, and each time it recomputes from this strip's own position.
        scrollBar.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        scrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Runs for every touch event, not only the first one, so any drag on the strip
                // closes the keyboard.
                Util.hideKeyboard(ActivitySideBarSearchProduct.this, view);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float startY = motionEvent.getY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    float endY = motionEvent.getY();
                }
                return false;
            }
        });
    }

    /**
     * Fills one suggestion slot. A non-empty keyword is shown with the typed part highlighted
     * through highlightKeyword and Html.fromHtml. An empty one blanks the slot and makes it
     * INVISIBLE, which keeps its space in the layout. The click listener is set in both cases;
     * tapping writes the keyword into the search field, which fires the TextWatcher and starts a
     * fresh lookup for that keyword.
     */
    void bindRealtimeItem(TextView textRealtime, String keyword, final String searchedKeyword) {
        if (keyword.length() > 0) {
            String htmlText = highlightKeyword(keyword, searchedKeyword);
            // FROM_HTML_MODE_LEGACY exists from API 24. Older devices use the one-argument
            // fromHtml, which the legacy mode matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textRealtime.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textRealtime.setText(Html.fromHtml(htmlText));
            }
            textRealtime.setVisibility(View.VISIBLE);
        } else {
            textRealtime.setText("");
            textRealtime.setVisibility(View.INVISIBLE);
        }

        textRealtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText edit = (EditText)findViewById(R.id.editTextSearch);
                edit.setText(keyword);

                EditText editTextSearch = (EditText)findViewById(R.id.editTextSearch);
                // Putting the cursor at the end means further typing is appended after the chosen
                // keyword.
                editTextSearch.setSelection(editTextSearch.getText().length());
            }
        });

    }

    /**
     * Looks up live suggestions for keyword and fills the twenty slots textViewRealtime01 to
     * textViewRealtime20 in sorted order. Only the first twenty results can be shown, and slots
     * without a result are blanked through bindRealtimeItem with empty strings. A JSON failure is
     * swallowed before sorting, so the slots fill from whatever items were read, in server order.
     * An exception elsewhere in the worker also ends it without a message.
     */
    void loadRealtimeSearch(final String keyword) {
        // Every text change starts a new thread. Responses can finish in any order, so a response
        // whose keyword no longer matches the search field is dropped on the UI thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread for the whole request. The keyword captured here
                    // is also the value the UI-thread check compares with the field.
                    String jsonText = fetchRealtimeSearch(User.getUserID(), keyword);
                    final ArrayList<String> list = new ArrayList<>();

                    try {
                        JSONObject root = new JSONObject(jsonText);
                        JSONArray searchArray = root.getJSONArray("search");
                        for (int i = 0; i < searchArray.length(); i++) {
                            JSONObject totoJson = searchArray.getJSONObject(i);
                            String newKeyword = totoJson.getString("keyword");
                            list.add(newKeyword);
                        }

                        // earlier match position first
                        Collections.sort(list, new Comparator<String>() {
                            // indexOf here is case-sensitive, while highlighting is not. Results
                            // without an exact-case match get -1 and so sort before all matches.
                            // Example with keyword "an": "ANT" (-1) comes first, then "and" (0),
                            // then "banana" (1). Collections.sort is stable, so ties keep server
                            // order.
                            public int compareByMatchIndex(String a, String b) {
                                int indexA = a.indexOf(keyword);
                                int indexB = b.indexOf(keyword);
                                return new Integer(indexA).compareTo(indexB);
                            }

                            @Override
                            public int compare(String a, String b) {
                                return compareByMatchIndex(a, b);
                            }
                        });

                    } catch (Exception ex) {
                    }

                    // Results are applied on the UI thread because every slot is a view. The
                    // worker does not touch the list after this point.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A response for text that is no longer in the search field is ignored.
                            EditText editCurrent = (EditText) findViewById(R.id.editTextSearch);
                            if (!keyword.equals(editCurrent.getText().toString())) return;

                            // layoutNoRescent is shared with updateRecentSearchViews. Here it
                            // shows when the live lookup returned nothing, and the next recent
                            // redraw sets it again from the recent count.
                            if (list.size() > 0) {
                                findViewById(R.id.layoutNoRescent).setVisibility(View.INVISIBLE);
                            } else {
                                findViewById(R.id.layoutNoRescent).setVisibility(View.VISIBLE);
                            }

                            // Slot k (1-based) shows list element k - 1 when the list has more
                            // than k - 1 items. Otherwise the slot is blanked, so text from an
                            // earlier, longer result does not linger. The same pattern repeats for
                            // all twenty slots.
                            if (list.size() > 0) {
                                String realtimeKeyword = list.get(0);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime01);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime01);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 1) {
                                String realtimeKeyword = list.get(1);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime02);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime02);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 2) {
                                String realtimeKeyword = list.get(2);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime03);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime03);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 3) {
                                String realtimeKeyword = list.get(3);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime04);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime04);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 4) {
                                String realtimeKeyword = list.get(4);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime05);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime05);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 5) {
                                String realtimeKeyword = list.get(5);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime06);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime06);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 6) {
                                String realtimeKeyword = list.get(6);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime07);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime07);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 7) {
                                String realtimeKeyword = list.get(7);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime08);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime08);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 8) {
                                String realtimeKeyword = list.get(8);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime09);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime09);
                                bindRealtimeItem(textRealtime, "", "");
                            }


                            if (list.size() > 9) {
                                String realtimeKeyword = list.get(9);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime10);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime10);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 10) {
                                String realtimeKeyword = list.get(10);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime11);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime11);
                                bindRealtimeItem(textRealtime, "", "");
                            }


                            if (list.size() > 11) {
                                String realtimeKeyword = list.get(11);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime12);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime12);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 12) {
                                String realtimeKeyword = list.get(12);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime13);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime13);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 13) {
                                String realtimeKeyword = list.get(13);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime14);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime14);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 14) {
                                String realtimeKeyword = list.get(14);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime15);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime15);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 15) {
                                String realtimeKeyword = list.get(15);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime16);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime16);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 16) {
                                String realtimeKeyword = list.get(16);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime17);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime17);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 17) {
                                String realtimeKeyword = list.get(17);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime18);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime18);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            if (list.size() > 18) {
                                String realtimeKeyword = list.get(18);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime19);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime19);
                                bindRealtimeItem(textRealtime, "", "");
                            }

                            // Twentieth and last slot; elements from index 20 on are never shown.
                            if (list.size() > 19) {
                                String realtimeKeyword = list.get(19);
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime20);
                                bindRealtimeItem(textRealtime, realtimeKeyword, keyword);
                            } else {
                                TextView textRealtime = (TextView) findViewById(R.id.textViewRealtime20);
                                bindRealtimeItem(textRealtime, "", "");
                            }
                        }
                    });
                } catch (final Exception ex) {
                }
            }
        };
        t.start();
    }

    /**
     * Wraps the first case-insensitive occurrence of keyword in fullString in a red font tag and
     * returns the HTML text. Example: "Red Apple" with "app" finds index 4 and gives "Red " +
     * "<font color = '#ff0000'>App</font>" + "le"; the matched part keeps fullString's own case.
     * With no match, the whole string becomes the prefix and the tag wraps nothing.
     */
    String highlightKeyword(String fullString, String keyword) {
        String prefix = "";
        String suffix = "";
        String selectedString = "";
        int index = fullString.toLowerCase().indexOf(keyword.toLowerCase());
        if (index >= 0) {
            prefix = fullString.substring(0, index);
            selectedString = fullString.substring(index, index + keyword.length());
            // The suffix is taken only when text remains after the match, so a match at the very
            // end leaves it empty.
            if (fullString.length() > index + keyword.length()) {
                suffix = fullString.substring(index + keyword.length());
            }
        } else {
            prefix = fullString;
        }
        String result = prefix + "<font color = '#ff0000'>" + selectedString + "</font>" + suffix;
        return result;
    }






    /**
     * Sends the delete-all request built by User.getUrlFavoriteSearchDeleteAll on a worker thread.
     * Success posts an empty runnable and changes nothing on screen, while a thrown exception is
     * shown as a toast on the UI thread. Local lists are updated by the caller, not here.
     */
    void deleteAllFavoriteSearches() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Util.requestUrl(User.getUrlFavoriteSearchDeleteAll(ActivitySideBarSearchProduct.this));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (final Exception ex) {
                    String strClientPhoneNum = ex.getMessage().toString();
                    final String msg = strClientPhoneNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }





    /**
     * Records keyword on the server from a worker thread and returns at once. Callers finish the
     * activity right after calling it, and the thread keeps running after that. The reply only has
     * to parse as JSON with a "return" key. A reply that fails that check, including the empty
     * string recordSearch returns on error, produces a toast with the parse message and the raw
     * reply.
     */
    void saveRecentSearch(final String keyword) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String jsonText = recordSearch(User.getUserID(), keyword);
                    final ArrayList<String> list = new ArrayList<String>();
                    try {
                        JSONObject root = new JSONObject(jsonText);
                        // The value is read only to prove the key exists. getString throws when it
                        // is missing, which leads to the toast below.
                        root.getString("return");
                    }
                    catch (Exception ex) {
                        String abc = ex.getMessage().toString();
                        final String returnMessage = abc + "jsonError : " + jsonText;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (final Exception ex) {
                    String strClientPhoneNum = ex.getMessage().toString();
                    final String msg = strClientPhoneNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Blocking GET of the recent-search URL that User.getUrlRescentSearch builds from this
     * activity. It follows the same rules as fetchRealtimeSearch: body lines are joined without
     * separators, errors are logged, and partial or empty text is returned.
     */
    public String fetchRecentSearches(String userID)
    {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(User.getUrlRescentSearch(this));
            conn = (HttpURLConnection) url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            Log.d("line:", br.toString());
            String line = null;
            while ((line = br.readLine()) != null) {
                Log.d("line:", line);
                sb.append(line);
            }
        }
        catch (Exception ex)
        {
            Log.e("TEST", ex.getMessage());
        }
        finally
        {
            conn.disconnect();
        }
        String result = sb.toString();
        return result;
    }

    /**
     * Percent-encodes the keyword as UTF-8 before it goes into the record URL, so spaces and
     * non-ASCII text survive the trip. URLEncoder turns a space into "+", so "red shoe" becomes
     * "red+shoe". On any exception it logs and returns an empty string, which saveRecentSearch
     * then fails to parse.
     */
    public String recordSearch(String userID, String nowname)
    {
        StringBuilder sb = new StringBuilder();

        try {
            String result = Util.requestUrl(User.getUrlRecordSearch(this, URLEncoder.encode(nowname, "UTF-8")));
            return result;
        } catch (Exception ex) {
            Log.e("TEST", ex.getMessage());
        }

        return "";
    }

    /**
     * Redraws the ten recent slots from recentSearches and rebinds their listeners, so it must run
     * on the UI thread. Slot n shows its keyword, shortened date and delete button only when the
     * list has more than n - 1 entries; otherwise all three are hidden. Entries past the tenth
     * stay in the list but are never shown. Any exception, such as a missing view, is caught and
     * its message shown as a toast.
     */
    void updateRecentSearchViews() {
        try {
            // layoutNoRescent is visible only when there are no recent entries. loadRealtimeSearch
            // toggles the same view, so whichever ran last decides its state.
            if (recentSearches.size() > 0) {
                findViewById(R.id.layoutNoRescent).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.layoutNoRescent).setVisibility(View.VISIBLE);
            }

            if (recentSearches.size() > 0) {
                findViewById(R.id.textLastContent1).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate1).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast1).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent1);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate1);
                textLastContent.setText(recentSearches.get(0).keyword);
                // The date is shown without its last space-separated part, while the keyword is
                // shown as received.
                textLastDate.setText(stripLastWord(recentSearches.get(0).date));
            }
            else
            {
                findViewById(R.id.textLastContent1).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate1).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast1).setVisibility(View.INVISIBLE);
            }

            if (recentSearches.size() > 1)
            {
                findViewById(R.id.textLastContent2).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate2).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast2).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent2);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate2);
                textLastContent.setText(recentSearches.get(1).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(1).date));
            } else
            {
                findViewById(R.id.textLastContent2).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate2).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast2).setVisibility(View.INVISIBLE);
            }

            if (recentSearches.size() > 2)
            {
                findViewById(R.id.textLastContent3).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate3).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast3).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent3);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate3);
                textLastContent.setText(recentSearches.get(2).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(2).date));
            }else
            {
                findViewById(R.id.textLastContent3).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate3).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast3).setVisibility(View.INVISIBLE);
            }
            if (recentSearches.size() > 3)
            {
                findViewById(R.id.textLastContent4).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate4).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast4).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent4);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate4);
                textLastContent.setText(recentSearches.get(3).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(3).date));
            }
            else
            {
                findViewById(R.id.textLastContent4).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate4).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast4).setVisibility(View.INVISIBLE);
            }
            if (recentSearches.size() > 4)
            {
                findViewById(R.id.textLastContent5).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate5).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast5).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent5);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate5);
                textLastContent.setText(recentSearches.get(4).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(4).date));
            }else
            {
                findViewById(R.id.textLastContent5).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate5).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast5).setVisibility(View.INVISIBLE);
            }

            if (recentSearches.size() > 5) {
                findViewById(R.id.textLastContent6).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate6).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast6).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent6);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate6);
                textLastContent.setText(recentSearches.get(5).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(5).date));
            }else
            {
                findViewById(R.id.textLastContent6).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate6).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast6).setVisibility(View.INVISIBLE);
            }

            if (recentSearches.size() > 6) {
                findViewById(R.id.textLastContent7).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate7).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast7).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent7);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate7);
                textLastContent.setText(recentSearches.get(6).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(6).date));
            }else
            {
                findViewById(R.id.textLastContent7).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate7).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast7).setVisibility(View.INVISIBLE);
            }

            if (recentSearches.size() > 7)
            {
                findViewById(R.id.textLastContent8).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate8).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast8).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent8);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate8);
                textLastContent.setText(recentSearches.get(7).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(7).date));
            }else
            {
                findViewById(R.id.textLastContent8).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate8).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast8).setVisibility(View.INVISIBLE);
            }

            if (recentSearches.size() > 8)
            {
                findViewById(R.id.textLastContent9).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate9).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast9).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent9);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate9);
                textLastContent.setText(recentSearches.get(8).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(8).date));
            }else
            {
                findViewById(R.id.textLastContent9).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate9).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast9).setVisibility(View.INVISIBLE);
            }

            if (recentSearches.size() > 9)
            {
                findViewById(R.id.textLastContent10).setVisibility(View.VISIBLE);
                findViewById(R.id.textLastDate10).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLast10).setVisibility(View.VISIBLE);
                TextView textLastContent = (TextView) findViewById(R.id.textLastContent10);
                TextView textLastDate = (TextView) findViewById(R.id.textLastDate10);
                textLastContent.setText(recentSearches.get(9).keyword);
                textLastDate.setText(stripLastWord(recentSearches.get(9).date));
            }else
            {
                findViewById(R.id.textLastContent10).setVisibility(View.INVISIBLE);
                findViewById(R.id.textLastDate10).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonLast10).setVisibility(View.INVISIBLE);
            }

            // Each delete button reads its entry at click time, passes that keyword to
            // deleteFavoriteSearch, removes the entry locally and redraws. Later entries then
            // shift up one slot. A button is visible only while the list has an entry at its
            // index, and INVISIBLE views receive no clicks.
            findViewById(R.id.buttonLast1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(0).keyword);
                    recentSearches.remove(0);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(1).keyword);
                    recentSearches.remove(1);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(2).keyword);
                    recentSearches.remove(2);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(3).keyword);
                    recentSearches.remove(3);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(4).keyword);
                    recentSearches.remove(4);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(5).keyword);
                    recentSearches.remove(5);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(6).keyword);
                    recentSearches.remove(6);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(7).keyword);
                    recentSearches.remove(7);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(8).keyword);
                    recentSearches.remove(8);
                    updateRecentSearchViews();
                }
            });

            findViewById(R.id.buttonLast10).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavoriteSearch(recentSearches.get(9).keyword);
                    recentSearches.remove(9);
                    updateRecentSearchViews();
                }
            });

            // Tapping a recent keyword records it again, returns it to the caller under "keyword"
            // with RESULT_OK and closes the screen. The record request keeps running on its own
            // thread after finish.
            findViewById(R.id.textLastContent1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(0).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            findViewById(R.id.textLastContent2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(1).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            findViewById(R.id.textLastContent3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(2).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            findViewById(R.id.textLastContent4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(3).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            findViewById(R.id.textLastContent5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(4).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            findViewById(R.id.textLastContent6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(5).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            findViewById(R.id.textLastContent7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(6).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            findViewById(R.id.textLastContent8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(7).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            findViewById(R.id.textLastContent9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(8).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });

            findViewById(R.id.textLastContent10).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = recentSearches.get(9).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }
        catch (Exception ex) {
            // Any failure above lands here after some slots may already be updated, and listeners
            // not yet rebound keep their previous targets.
            String abc = ex.getMessage().toString();
            String msg = abc;
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Follows the same flow as loadRecentSearches for the favorite list: fetch on a worker thread,
     * parse on the UI thread, clear only once the "search" array is found, then redraw. Each item
     * needs both "keyword" and "count"; getString also accepts a numeric count and turns it into
     * text. A missing field stops the loop with a toast and leaves the list part-filled without a
     * redraw.
     */
    void loadFavoriteSearches() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    final String jsonText = fetchFavoriteSearches(User.getUserID());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<ActivitySideBarSearchProduct.FavoriteSearch> list =
                                    new ArrayList<ActivitySideBarSearchProduct.FavoriteSearch>();
                            try {
                                JSONObject root = new JSONObject(jsonText);
                                JSONArray searchArray = root.getJSONArray("search");
                                favoriteSearches.clear();
                                for (int i = 0; i < searchArray.length(); i++) {
                                    JSONObject totoJson = searchArray.getJSONObject(i);
                                    String keyword = totoJson.getString("keyword");
                                    String count = totoJson.getString("count");

                                    FavoriteSearch search = new FavoriteSearch();
                                    search.keyword = keyword;
                                    search.count = count;
                                    favoriteSearches.add(search);
                                }
                                updateFavoriteSearchViews();

                            } catch (Exception ex) {
                                String abc = ex.getMessage().toString();
                                String msg = abc + "jsonError : " + jsonText;
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (final Exception ex) {
                    String strClientPhoneNum = ex.getMessage().toString();
                    final String msg = strClientPhoneNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Sends the single-keyword delete built by User.getUrlFavoriteSearchDelete on a worker thread.
     * Like deleteAllFavoriteSearches, it does nothing on success and shows an exception message as
     * a toast. The keyword is passed on without URL-encoding, unlike in recordSearch.
     */
    void deleteFavoriteSearch(final String keyword) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Util.requestUrl(User.getUrlFavoriteSearchDelete(ActivitySideBarSearchProduct.this, keyword));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (final Exception ex) {
                    String strClientPhoneNum = ex.getMessage().toString();
                    final String msg = strClientPhoneNum;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }


    /**
     * Blocking GET of the favorite list. Unlike the recent fetch, the URL is built from the user
     * ID passed in. Reading and failure rules match fetchRealtimeSearch.
     */
    public String fetchFavoriteSearches(String userID)
    {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(User.getUrlFavoriteSearch(userID));
            conn = (HttpURLConnection) url.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            Log.d("line:", br.toString());
            String line = null;
            while ((line = br.readLine()) != null) {
                Log.d("line:", line);
                sb.append(line);
            }
        }
        catch (Exception ex)
        {
            Log.e("TEST", ex.getMessage());
        }
        finally
        {
            conn.disconnect();
        }
        String result = sb.toString();
        return result;
    }



    /**
     * Redraws the ten favorite slots. Slot n shows its keyword and number view when the list has
     * more than n - 1 entries, and otherwise both are hidden. Click listeners are rebound on every
     * call and read the list at click time, so they always act on what is currently drawn.
     */
    void updateFavoriteSearchViews() {
        try {
            if (favoriteSearches.size() > 0) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent1);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber1).setVisibility(View.VISIBLE);
                // Only the keyword text is set here; the number view beside it is just made
                // visible.
                textFavoriteC.setText(favoriteSearches.get(0).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent1).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber1).setVisibility(View.INVISIBLE);
            }

            if (favoriteSearches.size() > 1) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent2);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber2).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(1).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent2).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber2).setVisibility(View.INVISIBLE);
            }

            if (favoriteSearches.size() > 2) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent3);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber3).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(2).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent3).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber3).setVisibility(View.INVISIBLE);
            }
            if (favoriteSearches.size() > 3) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent4);
                textFavoriteC.setVisibility(View.VISIBLE);

                findViewById(R.id.textFavoriteNumber4).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(3).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent4).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber4).setVisibility(View.INVISIBLE);
            }

            if (favoriteSearches.size() > 4) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent5);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber5).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(4).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent5).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber5).setVisibility(View.INVISIBLE);
            }
            if (favoriteSearches.size() > 5) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent6);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber6).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(5).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent6).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber6).setVisibility(View.INVISIBLE);
            }

            if (favoriteSearches.size() > 6) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent7);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber7).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(6).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent7).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber7).setVisibility(View.INVISIBLE);
            }

            if (favoriteSearches.size() > 7) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent8);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber8).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(7).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent8).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber8).setVisibility(View.INVISIBLE);
            }
            if (favoriteSearches.size() > 8) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent9);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber9).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(8).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent9).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber9).setVisibility(View.INVISIBLE);
            }

            if (favoriteSearches.size() > 9) {
                TextView textFavoriteC = (TextView) findViewById(R.id.textFavoriteContent10);
                textFavoriteC.setVisibility(View.VISIBLE);
                findViewById(R.id.textFavoriteNumber10).setVisibility(View.VISIBLE);
                textFavoriteC.setText(favoriteSearches.get(9).keyword);
            }
            else
            {
                findViewById(R.id.textFavoriteContent10).setVisibility(View.INVISIBLE);
                findViewById(R.id.textFavoriteNumber10).setVisibility(View.INVISIBLE);
            }

            // Picking a favorite works like picking a recent keyword: it is recorded as a recent
            // search, returned as the "keyword" result with RESULT_OK, and the screen closes.
            findViewById(R.id.textFavoriteContent1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(0).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });

            findViewById(R.id.textFavoriteContent2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(1).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });

            findViewById(R.id.textFavoriteContent3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(2).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });

            findViewById(R.id.textFavoriteContent4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(3).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });

            findViewById(R.id.textFavoriteContent5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(4).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });

            findViewById(R.id.textFavoriteContent6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(5).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });

            findViewById(R.id.textFavoriteContent7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(6).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });

            findViewById(R.id.textFavoriteContent8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(7).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });


            findViewById(R.id.textFavoriteContent9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(8).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });


            findViewById(R.id.textFavoriteContent10).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = favoriteSearches.get(9).keyword;
                    saveRecentSearch(keyword);
                    Intent data = new Intent();
                    data.putExtra("keyword", keyword);
                    setResult(Activity.RESULT_OK, data);

                    finish();
                }
            });
        }
        catch(Exception ex)
        {
            // A failure here, such as a missing view, stops the remaining slot updates and shows
            // its message in a toast.
            String abc = ex.getMessage().toString();
            String msg = abc;
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the screen in a fixed order: layout, intent extras, optional prefilled search,
     * button listeners, empty-list redraws, the two background loads, field listeners, scroll
     * indicator and the delayed keyboard message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the window draws no theme background behind this screen.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.side_bar_search_product);
        // The application context outlives this activity, so toasts posted by worker threads after
        // finish still have a valid context.
        context = getApplicationContext();


        String isKeyboard = "false";
        try {
            // getExtras returns null when the intent has no extras, and a value that is not a
            // String fails the cast; both cases are caught and "false" stays. Only the exact text
            // "true" turns the prefill mode on.
            isKeyboard = (String) getIntent().getExtras().get("isKeyboard");
            if (isKeyboard == null) isKeyboard = "false";
        } catch (Exception ex) {
        }

        String keyword = "";
        try {
            // The same fallback as above applies: no extras, a null value or a non-String value
            // all leave keyword empty.
            keyword = (String) getIntent().getExtras().get("keyword");
            if (keyword == null) keyword = "";
        } catch (Exception ex) {
        }

        // The prefill happens before the TextWatcher is attached further down, so setText starts
        // no lookup by itself and loadRealtimeSearch is called directly. Both extras are needed; a
        // keyword without isKeyboard "true" is ignored.
        if (isKeyboard.equals("true")) {
            if (keyword.length() > 0) {
                final EditText editTextSearch = (EditText) findViewById(R.id.editTextSearch);
                editTextSearch.setText(keyword);
                editTextSearch.setSelection(editTextSearch.getText().length());
                findViewById(R.id.layout_new_search).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_old_search).setVisibility(View.INVISIBLE);
                loadRealtimeSearch(keyword);
            }
        }

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without a keyword, so the caller receives RESULT_CANCELED and no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };
        findViewById(R.id.textViewCancel).setOnClickListener(closeListener);

        // This opens ClearKeywordsDialog. The clearing itself happens in onDialogResult.
        View.OnClickListener clearRecentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                // A new dialog is created for each tap, and its result arrives later in
                // onDialogResult, not here.
                ClearKeywordsDialog dialogCheck = new ClearKeywordsDialog();
                dialogCheck.show(fm, "dialog");
            }
        };
        findViewById(R.id.buttonRemoveRescentAll).setOnClickListener(clearRecentListener);

        // Both lists are still empty at this point, so these calls hide every slot and show
        // layoutNoRescent until the loads below finish and redraw with server data.
        updateFavoriteSearchViews();
        updateRecentSearchViews();

        // The two loads run on separate threads and may finish in either order, and each redraws
        // only its own list.
        loadRecentSearches();
        loadFavoriteSearches();

        final EditText editText = (EditText) findViewById(R.id.editTextSearch);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        // Attached after the prefill above, so only user edits and later setText calls, such as
        // tapping a suggestion, start lookups.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String nowname = editText.getText().toString();

                // Every non-empty change starts a new lookup thread, so fast typing runs several
                // at once, and the check in loadRealtimeSearch applies only the reply for the
                // current text. Clearing the field switches back to the recent and favorite layout
                // and starts no lookup, so the live slots keep their last contents until the next
                // one.
                if (nowname.length() > 0) {
                    findViewById(R.id.layout_new_search).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_old_search).setVisibility(View.INVISIBLE);
                    loadRealtimeSearch(nowname);
                }
                else
                {
                    findViewById(R.id.layout_new_search).setVisibility(View.INVISIBLE);
                    findViewById(R.id.layout_old_search).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled; other actions return false and fall through to
                // the default handling. With text in the field, the keyword is recorded and
                // returned with RESULT_OK; with an empty field the result is RESULT_CANCELED. In
                // both cases the screen closes and true is returned.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String keyword = editText.getText().toString();
                    if (keyword.length() > 0) {
                        saveRecentSearch(keyword);
                        Intent data = new Intent();
                        data.putExtra("keyword", keyword);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }

                    finish();
                    handled = true;
                }
                return handled;
            }
        });
        // setupScrollBar is called once, here. The message sent next is handled one second later
        // on the main thread, whose looper the handler field took when the activity was built.
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.scrollSearchDatabase);
        setupScrollBar(scrollView);
        handler.sendEmptyMessageDelayed(0, 1000);

        // Taps on empty parts of the main layout and of the scroll content close the keyboard, and
        // the strip does the same through its own touch listener.
        RelativeLayout rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        View.OnClickListener hideKeyboardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(ActivitySideBarSearchProduct.this, view);
            }
        };
        rel_main.setOnClickListener(hideKeyboardListener);
        findViewById(R.id.lnr_scroll).setOnClickListener(hideKeyboardListener);
    }

    /**
     * One recent entry as parsed from the server: the keyword as shown and the date with hyphens
     * already replaced by dots. Both fields start as empty strings.
     */
    class RecentSearch {
        public String keyword = "";
        public String date = "";
    }

    /**
     * One favorite entry: the keyword and the server's "count" value kept as text.
     */
    class FavoriteSearch {
        public String keyword = "";
        public String count = "";
    }
}
