/*
 * Shows and posts the comments for one product, acting as the View side of a presenter contract.
 * initView reads the "feed" bundle from the launching intent, builds the list adapter, wires the
 * input and touch listeners, then has the presenter load comments for "pd_id" and subscribe to
 * adapter clicks. The presenter then calls back through addItem, clearAddItem, showNoData and
 * setRepliesText. While the reply label input_replies holds text, the text box shrinks. On back,
 * the comment count, the my-comment flag and the caller's position go back as the activity result.
 */
package com.soldelor.makers.community.view.comments.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.bumptech.glide.Glide
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BaseActivity
import com.soldelor.makers.community.view.comments.feed.adapter.CommentRecyclerAdapter
import com.soldelor.makers.community.view.comments.product.presenter.ProductCommentContract
import com.soldelor.makers.community.view.comments.product.presenter.ProductCommentPresenter
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.events.EventCommentHolderClick
import com.soldelor.makers.data.source.feed.dto.CommentList
import com.soldelor.makers.data.source.user.dto.UserProfile

import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.c_fragment_comments.*

class ProductCommentAct : BaseActivity<ProductCommentContract.View, ProductCommentPresenter>(), ProductCommentContract.View {

    /**
     * Member Variable
     */

    private lateinit var arguments : Bundle
    // Set only in initRecyclerView, so any View callback that uses the adapter before initView has
    // run will fail.
    private lateinit var mAdapter : CommentRecyclerAdapter
    // Threshold in milliseconds: a touch on the list that is released sooner than this counts as a
    // tap, not a scroll.
    private val CLICK_ACTION_HOLD: Int = 200
    private var lastTouchDown : Long = 0

    override var mPresenter: ProductCommentPresenter = ProductCommentPresenter()

    /**
     * View
     */

    override fun showToast(msg: String) { Toast.makeText(this, msg, Toast.LENGTH_LONG).show() }
    override fun setView(user: UserProfile) { Glide.with(this).load(getMemberImageURL(user.mb_img)).into(input_profile) }
    override fun showNoData() { no_data_layout.visibility = View.VISIBLE }
    override fun hideNoData() { no_data_layout.visibility = View.GONE }

    override fun addItem(item: List<CommentList>) { mAdapter.addItem(item) }
    // Clearing first makes a fresh load replace the list rather than append to it.
    override fun clearAddItem(item: List<CommentList>) { mAdapter.clear(); mAdapter.addItem(item) }
    override fun clearItem() { mAdapter.clear() }

    // The presenter subscribes to this in clickSubjectSubscribe, which initView calls only after
    // the adapter exists.
    override fun getClickSubject(): PublishSubject<EventCommentHolderClick> = mAdapter?.getClickSubject()!!
    override fun getArgument(): Bundle { return arguments }

    /**
     * OverRide
     */

    override fun layoutResID(): Int { return R.layout.c_fragment_comments }

    override fun onBackPressed() {
        val intent = Intent()
        // The count goes back as a String. "position" repeats the value the caller passed in,
        // defaulting to 0, so the caller can find the row to update.
        intent.putExtra("count_comment", mAdapter.getAllCommentCount().toString())
        intent.putExtra("my_comment", mAdapter.hasMyCount())
        intent.putExtra("position", this.getIntent().getIntExtra("position", 0))
        this.setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    // Detaches the watcher, then releases the adapter and the presenter.
    override fun onDestroy() {
        super.onDestroy()
        input_replies.removeTextChangedListener(repliesTextWatcher)
        mAdapter.close()
        mPresenter.clear()
    }

    /**
     * 화면 셋팅
     */

    override fun initView() {
        // The launching intent must carry a "feed" bundle, and the "pd_id" reads below expect it
        // to hold that key.
        arguments = this.intent.extras.getBundle("feed")
        no_data_text.text = resources.getString(R.string.comment_no_data)
        initRecyclerView()
        initEditTextView()
        onClick()

        // Posting runs the focus and keyboard request after the current main-thread work, once the
        // field is attached and showing.
        Handler(Looper.getMainLooper()).post {
            input_text.requestFocus()
            showKeyboard()
        }

        // 최초 1회 코멘트 정보 가져오기
        mPresenter.initData(arguments.getString("pd_id"), false)
        // Must follow initRecyclerView, because getClickSubject reads mAdapter.
        mPresenter.clickSubjectSubscribe()
    }

    /**
     * Recycler View Setting
     */

    override fun initRecyclerView() {
        // The adapter gets the presenter's status for this product when it is created.
        mAdapter = CommentRecyclerAdapter(mPresenter.productStatus(arguments.getString("pd_id")))
        comment_list.layoutManager = LinearLayoutManager(this)
        comment_list.adapter = mAdapter
    }

    // 댓글 텍스트 셋팅
    override fun setRepliesText(nick: String, hasWrite : Boolean) {
        // An empty nick clears the label. Otherwise the label becomes "@" plus the nick, e.g.
        // "kim" gives "@kim". Either way the watcher then resizes input_text.
        if(nick.isEmpty()) input_replies.text = ""
        else input_replies.text = "@$nick"

        input_text.requestFocus()
        showKeyboard()
    }

    /**
     * TextChanged
     */

    private val repliesTextWatcher = object : TextWatcher {
        override fun afterTextChanged(str: Editable?) {
            // Deferred, so the resize runs after this text-change callback rather than inside it.
            Handler(Looper.getMainLooper()).post {
                if (str == null || str.isEmpty()) {
                    setInputTextWidth(false)
                } else {
                    setInputTextWidth(true)
                }
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * EditText
     */

    private fun initEditTextView() {
        input_replies.addTextChangedListener(repliesTextWatcher)

        input_text.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only Delete key-down events reach the presenter, with the key's down time. The
                // false return still lets the EditText perform the deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if(event!!.action == KeyEvent.ACTION_DOWN) {
                        mPresenter.repliesTextDelete(event.downTime)
                    }
                }
                return false
            }
        })

        // The keyboard hides whenever input_text loses focus, for example when a tap moves focus
        // to the list.
        input_text.setOnFocusChangeListener { view, focus -> if(!focus) hideKeyboard()}
    }

    /**
     * OnTouch
     */

    private fun onClick() {

        // 백 버튼을 클릭 한 경우
        ic_back.setOnClickListener { onBackPressed() }

        // 전송 버튼을 클릭 한 경우
        send_area.setOnClickListener {
            mPresenter.sendComment(arguments.getString("pd_id"), input_text.text.toString())
            // The text is read before it is cleared, so the presenter receives whatever was typed,
            // even an empty string.
            input_text.text.clear()
        }

        // 코멘트 화면 아무대나 터치한 경우
        no_data_layout.setOnClickListener { hideKeyboard() }

        comment_list.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> lastTouchDown = System.currentTimeMillis()
                    // Example: down at 1000 ms and up at 1150 ms gives 150 < 200, so the list
                    // requests focus and the keyboard can hide through input_text's focus
                    // listener. Up at 1300 ms does nothing.
                    MotionEvent.ACTION_UP -> {if ((System.currentTimeMillis() - lastTouchDown) < CLICK_ACTION_HOLD) comment_list.requestFocus()}
                }
                // Returning false leaves scrolling and item clicks to the RecyclerView.
                return false
            }
        })
    }

    /**
     * 답글 대상 텍스트가 있으면 editText 너비가 그만큼 줄어듦
     */

    private fun setInputTextWidth(hasWrite: Boolean) {
        if (hasWrite) {
            // The box gives up exactly the label's current width, e.g. 600 px dimen minus a 120 px
            // label gives 480 px.
            input_text.layoutParams.width = resources.getDimensionPixelSize(R.dimen.comment_input_width212) - input_replies.width
        } else {
            input_text.layoutParams.width = resources.getDimensionPixelSize(R.dimen.comment_input_width212)
        }
        // Changing layoutParams alone does not re-measure the view, so a layout pass is requested.
        input_text.requestLayout()
    }

    /**
     * Keyboard
     */

    private fun showKeyboard() {
        val inputMethodManager : InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Targets input_text, so it should already hold focus, as both callers ensure.
        inputMethodManager.showSoftInput(input_text, 0)
    }

    private fun hideKeyboard() {
        val inputMethodManager : InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(input_text.windowToken, 0)
    }
}
