/*
 * Shows search results for the keyword passed in the arguments, across three tabs (product, feed,
 * people) in a pager that cannot be swiped. initView writes the keyword into the header, builds
 * the pager and registers the page listener, and onDestroyView removes that listener again. Tab
 * clicks move the pager, and each page selection goes to the presenter, which calls back
 * setSelectedProduct, setSelectedFeed and setSelectedPeople to style the tabs. The back image, the
 * keyword text and the cancel image lead to the activity's back action or to the presenter's
 * search page.
 */
package com.soldelor.makers.community.view.search.search

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.soldelor.makers.community.R
import com.soldelor.makers.community.custom.NoSwipeViewPager
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.category.DesignCategoryFrag
import com.soldelor.makers.community.view.category.SearchSortFrag
import com.soldelor.makers.community.view.feedhashtag.HashTagFeedFrag
import com.soldelor.makers.community.view.myhome.MyHomeFrag
import com.soldelor.makers.community.view.search.search.adapter.SearchPagerAdapter
import com.soldelor.makers.community.view.search.search.presenter.SearchResultContract
import com.soldelor.makers.community.view.search.search.presenter.SearchResultPresenter

class SearchResultFrag : BaseFragment<SearchResultContract.View, SearchResultPresenter>(),
    SearchResultContract.View {
        /**
         * Kept in a field so that onDestroyView can remove the same instance that initPager adds.
         * Only onPageSelected acts, passing the new page index to the presenter.
         */
        private val pageChangeListener:ViewPager.OnPageChangeListener= object:ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
                mPresenter.selectPage(position);
        }


    }
    companion object {
        /**
         * The bundle must hold a "keyword" string. initView and initPager read it through
         * arguments!!, so a fragment created without arguments fails there.
         */
        fun newInstance(bundle: Bundle): SearchResultFrag {
            return SearchResultFrag().apply {
                arguments = bundle
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener that initPager added to this view's pager.
        view!!.findViewById<NoSwipeViewPager>(R.id.viewPager).removeOnPageChangeListener(pageChangeListener)
    }
    private fun hideKeyboard() {
        (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    override var mPresenter: SearchResultPresenter = SearchResultPresenter()

    private lateinit var mPagerAdapter: SearchPagerAdapter

    /**
     * The adapter takes childFragmentManager, so the page fragments are nested inside this
     * fragment. With swiping off, pages change only through the tab clicks set up in onClick.
     */
    private fun initPager() {
        val keyword = arguments!!.getString("keyword")
        mPagerAdapter = SearchPagerAdapter(childFragmentManager!!, keyword)
        view!!.findViewById<NoSwipeViewPager>(R.id.viewPager).adapter = mPagerAdapter //Pager 어댑터 연결
        view!!.findViewById<NoSwipeViewPager>(R.id.viewPager).setSwipeEnable(false)
        // Page 0 is set before the listener is attached, so this first selection never reaches the
        // presenter's selectPage.
        view!!.findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(0);
        view!!.findViewById<NoSwipeViewPager>(R.id.viewPager).addOnPageChangeListener(pageChangeListener);
    }

    override fun bottomVisible(): Int {
        return View.VISIBLE
    }

    override fun initView(bundle: Bundle?) {
        view!!.findViewById<TextView>(R.id.search_result_word_text).text =
            arguments!!.getString("keyword")
        initPager()
        // The keyboard is hidden only on API level 23 and below.
        if (Build.VERSION.SDK_INT <= 23)
            hideKeyboard()
    }

    override fun layoutResID(): Int {
        return R.layout.c_fragment_search_result
    }

    override fun onBack(fragments: List<Fragment>) {
        // This fragment removes itself only when the list holds none of the four listed types. For
        // example, if a HashTagFeedFrag is in the list, nothing happens here.
        if (fragments.filter { it is SearchSortFrag || it is DesignCategoryFrag || it is HashTagFeedFrag || it is MyHomeFrag}.isEmpty()) {

            fragmentManager!!.beginTransaction().remove(this).commit()

        }
    }

    override fun onClick() {
        view!!.findViewById<ImageView>(R.id.search_result_back_img).setOnClickListener {
            activity!!.onBackPressed()
        }
        view!!.findViewById<TextView>(R.id.search_result_word_text).setOnClickListener {
            // Opens the search page pre-filled with the keyword currently shown. The cancel image
            // below passes an empty string instead.
            mPresenter.showSearchPage(view!!.findViewById<TextView>(R.id.search_result_word_text).text.toString())
        }
        view!!.findViewById<ImageView>(R.id.search_result_cancel_img).setOnClickListener {
            mPresenter.showSearchPage("")
        }
        // The pager indices map to the tabs as 0 for product, 1 for feed and 2 for people.
        view!!.findViewById<TextView>(R.id.search_result_tab_product_text).setOnClickListener {
            view!!.findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(0)
        }
        view!!.findViewById<TextView>(R.id.search_result_tab_feed_text).setOnClickListener {
            view!!.findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(1)
        }
        view!!.findViewById<TextView>(R.id.search_result_tab_people_text).setOnClickListener {
            view!!.findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(2)
        }
    }

    /**
     * selected is a View visibility value and drives both the colour and the divider. VISIBLE
     * gives the text_1a1a1a colour and shows the divider. Any other value, such as GONE, gives
     * text_b31a1a1a and is applied unchanged as the divider's visibility.
     */
    override fun setSelectedFeed(selected: Int) {
        view!!.findViewById<TextView>(R.id.search_result_tab_feed_text)
            .setTextColor(if (selected == View.VISIBLE) resources.getColor(R.color.text_1a1a1a) else resources.getColor(
                R.color.text_b31a1a1a
            ))
        view!!.findViewById<View>(R.id.search_result_tab_feed_divider_img).visibility = selected
    }

    /**
     * Works the same way as setSelectedFeed, for the people tab label and its divider.
     */
    override fun setSelectedPeople(selected: Int) {
        view!!.findViewById<TextView>(R.id.search_result_tab_people_text)
            .setTextColor(if (selected == View.VISIBLE) resources.getColor(R.color.text_1a1a1a) else resources.getColor(
                R.color.text_b31a1a1a
            ))
        view!!.findViewById<View>(R.id.search_result_tab_people_divider_img).visibility =
            selected
    }

    /**
     * Works the same way as setSelectedFeed, for the product tab label and its divider.
     */
    override fun setSelectedProduct(selected: Int) {
        view!!.findViewById<TextView>(R.id.search_result_tab_product_text)
            .setTextColor(if (selected == View.VISIBLE) resources.getColor(R.color.text_1a1a1a) else resources.getColor(
                R.color.text_b31a1a1a
            ))
        view!!.findViewById<View>(R.id.search_result_tab_product_divider_img).visibility =
            selected
    }

}
