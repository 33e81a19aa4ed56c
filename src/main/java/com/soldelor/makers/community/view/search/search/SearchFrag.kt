/*
 * A search screen fragment that shows popular words, recent words and autocomplete suggestions in
 * three RecyclerViews, with SearchFragPresenter supplying all the data. The fragment asks the
 * presenter for data and gets results back through addWord, addNewWord and addAutoWord. The
 * presenter also reads each adapter's click subject through the getter methods. Every text change
 * goes to getAutoCompleteWord, and pressing Enter goes to showSearchResultPage. The presenter then
 * switches between the search and autocomplete layouts with showSearchLayout and hideSearchLayout.
 * In onDestroyView the fragment detaches the watcher and clears the presenter.
 */
package com.soldelor.makers.community.view.search.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout

import com.soldelor.makers.common.logs.i
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.search.search.adapter.AutoCompleteAdapter
import com.soldelor.makers.community.view.search.search.adapter.HitWordAdapter
import com.soldelor.makers.community.view.search.search.adapter.NewWordAdapter
import com.soldelor.makers.community.view.search.search.presenter.SearchFragContract
import com.soldelor.makers.community.view.search.search.presenter.SearchFragPresenter
import com.soldelor.makers.data.source.search.dto.AutoCompleteList
import com.soldelor.makers.data.source.search.dto.HitSerachWord
import com.soldelor.makers.data.source.search.dto.NewSerachWord

import kotlinx.android.synthetic.main.c_fragment_search.*

class SearchFrag : BaseFragment<SearchFragContract.View, SearchFragPresenter>(), SearchFragContract.View {
    override var mPresenter: SearchFragPresenter = SearchFragPresenter()
    // This is assigned in initView. addWord and getHitAdapterClickObserver throw
    // UninitializedPropertyAccessException if they are called before that.
    private lateinit var hitWordAdapter: HitWordAdapter
    private lateinit var newWordAdapter: NewWordAdapter
    private lateinit var autoWordAdapter: AutoCompleteAdapter
    override fun layoutResID(): Int = R.layout.c_fragment_search

    companion object {

        /**
         * The bundle must hold a non-null "keyword" string, because setKeyword dereferences it
         * with !!. An empty keyword leaves the field blank.
         */
        fun newInstance(bundle: Bundle): SearchFrag {
            val bottomNavigationFragment = SearchFrag()
            bottomNavigationFragment.arguments = bundle
            return bottomNavigationFragment
        }
    }

    // Nothing is fetched here. Autocomplete rows arrive only after a text change goes through
    // editTextWatcher to the presenter.
    private fun initAutoWordRecyclerView() {
        autoWordAdapter = AutoCompleteAdapter()
        recyclerview_auto_complete.layoutManager = LinearLayoutManager(context)
        recyclerview_auto_complete.adapter = autoWordAdapter
    }

    private fun initHitWordRecyclerView() {
        hitWordAdapter = HitWordAdapter(resources)
        search_hitWord_recycler.layoutManager = LinearLayoutManager(context)
        search_hitWord_recycler.adapter = hitWordAdapter
        // The presenter answers through addWord, so the adapter must be assigned before this
        // request is made.
        mPresenter.getHitSearchWord()
    }

    private fun initNewWordRecyclerView() {
        newWordAdapter = NewWordAdapter()
        search_recentWord_recycler.layoutManager = LinearLayoutManager(context)
        search_recentWord_recycler.adapter = newWordAdapter
        // The presenter answers through addNewWord, so the adapter must be assigned before this
        // request is made.
        mPresenter.getNewSearchWord()
    }

    override fun addWord(wordList: ArrayList<HitSerachWord>) {
        hitWordAdapter.addWord(wordList)
    }

    override fun addNewWord(wordNewList: ArrayList<NewSerachWord>) {
        i("wordNewList wordNewList : $wordNewList")
        i("wordNewList wordNewList : $wordNewList"==null)
        newWordAdapter.addNewWord(wordNewList)
    }

    override fun addAutoWord(list: List<AutoCompleteList>, keyword: String) {
        autoWordAdapter.addItem(list, keyword)
    }

    // This exposes the adapter's subject so the presenter can react to the words it emits. A
    // PublishSubject delivers only items emitted after subscription.
    override fun getHitAdapterClickObserver(): io.reactivex.subjects.PublishSubject<String> {
        return hitWordAdapter.clickSubject
    }

    override fun getNewAdapterClickObserver(): io.reactivex.subjects.PublishSubject<String> {
        return newWordAdapter.clickSubject
    }

    override fun getAutoAdapterClickObserver(): io.reactivex.subjects.PublishSubject<String> {
        return autoWordAdapter.subject
    }

    // The index is passed to the recent-word adapter unchanged and follows that adapter's
    // ordering.
    override fun itemDelete(index: Int) {
        newWordAdapter.itemDelete(index)
    }

    override fun itemAllDelete() {
        newWordAdapter.itemAllDelete()
    }

    // All three adapters are created before mPresenter.init() and before any callback that reads
    // them.
    override fun initView(savedInstanceState: Bundle?) {
        initHitWordRecyclerView()
        initAutoWordRecyclerView()
        initNewWordRecyclerView()
        editTextSearch.addTextChangedListener(editTextWatcher)
        // Returning false lets the EditText still handle the key. Checking ACTION_DOWN keeps one
        // Enter press from firing a second time on its key-up event.
        editTextSearch.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                mPresenter.showSearchResultPage(editTextSearch.text.toString())
            }
            return@OnKeyListener false
        })
        // This runs after the watcher is attached, so a passed keyword also starts an autocomplete
        // request through onTextChanged.
        setKeyword()
        mPresenter.init()
        setScrollView()
        setScrollViewTouch()
    }

    private fun setKeyword() {
        // If arguments is null or has no "keyword" entry, this throws a NullPointerException.
        val keyword = arguments!!.getString("keyword")!!
        if (keyword.isNotEmpty()) {
            setSearchText(keyword)
        }
    }

    // This moves the scrollBarIn image along the scrollBarOut track in proportion to the
    // horizontal scroll position.
    private fun setScrollView() {
        val sv = scrollSearchDatabase as HorizontalScrollView

        // Android 버전이 6.0이상인지 체크한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sv.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    val scrollXPos = sv.scrollX
                    val contentView = sv.getChildAt(0)
                    // This is the largest scrollX the view can reach: the child's right edge minus
                    // the viewport width.
                    val maxScroll = contentView.right - sv.width
                    val bodyBack: RelativeLayout? = scrollBarOut
                    val bodyFront: ImageView? = scrollBarIn
                    if (bodyBack != null && bodyFront != null) {
                        val back = bodyBack.width - bodyFront.width
                        // For example, a track of 300 and a thumb of 100 give back = 200. With
                        // maxScroll = 600 and scrollX = 300, progress = 200 * 300 / 600 = 100. The
                        // arithmetic is integer, so the result is truncated.
                        val progress = back * scrollXPos / maxScroll

                        bodyFront.translationX = progress.toFloat()
                    }
                }
            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setScrollViewTouch() {
        (scrollSearchDatabase as HorizontalScrollView).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                // Any touch on the strip hides the keyboard. Returning false leaves scrolling to
                // the HorizontalScrollView.
                val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
                return false
            }
        })
    }

    override fun onClick() {

        // Cancel goes through the activity's back handling rather than removing the fragment
        // directly.
        textViewCancel.setOnClickListener { activity!!.onBackPressed() }
        // The shared listener only posts an event on RxEventBus and changes no views itself.
        buttonRemoveRescentAll.setOnClickListener(DeleteAllClickListener.instance)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the watcher means text changes after teardown no longer reach a presenter that
        // clear() has already run on.
        editTextSearch.removeTextChangedListener(editTextWatcher)
        mPresenter.clear()
    }

    override fun onBack() {
        // This removes the fragment directly with a transaction instead of popping the back stack.
        fragmentManager!!.beginTransaction().remove(this).commit()
    }

    override fun setSearchText(str: String) {
        editTextSearch.setText(str)
        // This puts the cursor after the last character so the user can keep typing.
        editTextSearch.setSelection(editTextSearch.length())
    }

    override fun hideSearchLayout() {
        // The search and autocomplete layouts are swapped so that only one of them is visible at a
        // time.
        layout_search.visibility = View.GONE
        layout_auto_complete.visibility = View.VISIBLE
    }

    override fun showSearchLayout() {
        layout_search.visibility = View.VISIBLE
        layout_auto_complete.visibility = View.GONE
    }

    override fun bottomVisible(): Int = View.GONE

    /**
     TextWatcher
     */
    private val editTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Every change is forwarded, including one that empties the field, so clearing the text
        // sends an empty string to getAutoCompleteWord.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val keyword = s.toString()
            mPresenter.getAutoCompleteWord(keyword)
        }
    }

    override fun showNullLayout() {
        // INVISIBLE keeps the list's space in the layout while the no-recent placeholder is shown.
        search_recentWord_recycler.visibility = View.INVISIBLE
        layoutNoRescent.visibility = View.VISIBLE
    }

    override fun initScrollViewX() {
        (scrollSearchDatabase as HorizontalScrollView).apply {
            // Asking for the child's full width targets the far right end. HorizontalScrollView
            // clamps the position to its maximum scroll.
            smoothScrollTo(
                    (getChildAt(0) as ViewGroup).width,
                    0
            )
        }
        // SHOW_IMPLICIT is only a request, and the system may decline to show the keyboard.
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.showSoftInput(editTextSearch, InputMethodManager.SHOW_IMPLICIT)
    }

    @SuppressLint("HardwareIds")
    override fun getDeviceUuid(): String {
        // This reads Settings.Secure.ANDROID_ID rather than generating a UUID. The fragment must
        // be attached to an activity when it is called.
        return Settings.Secure.getString(activity!!.getContentResolver(), Settings.Secure.ANDROID_ID)
    }

}
