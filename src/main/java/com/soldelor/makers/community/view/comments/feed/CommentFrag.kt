/*
 * Comment screen for one feed post, whose id comes from the "fd_id" argument. initView asks the
 * presenter to load the comments, builds the adapter from "feed_status", and subscribes the
 * presenter to the adapter's click subject. The presenter drives the screen back through addItem,
 * clearAddItem, showNoData and setRepliesText. A reply target appears as an "@nick" tag in
 * input_replies, and a text watcher narrows the input field while the tag has text. Delete-key
 * presses go to the presenter with their down time, and a short tap on the list takes focus from
 * the input field, which hides the keyboard.
 */
package com.soldelor.makers.community.view.comments.feed

import android.content.Context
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
import com.soldelor.makers.common.logs.i
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.comments.feed.adapter.CommentRecyclerAdapter
import com.soldelor.makers.community.view.comments.feed.presenter.CommentContract
import com.soldelor.makers.community.view.comments.feed.presenter.CommentPresenter
import com.soldelor.makers.data.common.getMemberImageURL
import com.soldelor.makers.data.events.EventCommentHolderClick
import com.soldelor.makers.data.source.feed.dto.CommentList
import com.soldelor.makers.data.source.user.dto.UserProfile
import kotlinx.android.synthetic.main.c_fragment_comments.*

class CommentFrag : BaseFragment<CommentContract.View, CommentPresenter>(), CommentContract.View {
    // This instance is replaced by the one BaseFragment.onCreateView creates.
    override var mPresenter : CommentPresenter = CommentPresenter()
    // Null until initRecyclerView runs; the ?. calls do nothing before then.
    var mAdapter : CommentRecyclerAdapter? = null
    private var lastTouchDown = 0L

    companion object {
        /**
         * The bundle must carry "fd_id" and "feed_status", which initView, onClick and
         * initRecyclerView read.
         */
        fun newInstance(bundle: Bundle) : CommentFrag {
            val commentFrag = CommentFrag()
            commentFrag.arguments = bundle
            return  commentFrag
        }
    }

    // Narrows the input field by the width of the reply tag while one is shown.
    private fun setInputTextWidth(withReplies: Boolean) {
        // Example: if the dimension resolves to 600 px and the tag is 150 px wide, the field
        // becomes 450 px.
        if (withReplies) {
            val params = input_text.layoutParams
            params.width = resources.getDimensionPixelSize(R.dimen.comment_input_width212) - input_replies.width
            input_text.requestLayout()
        } else {
            val params = input_text.layoutParams
            params.width = resources.getDimensionPixelSize(R.dimen.comment_input_width212)
            input_text.requestLayout()
        }
    }

    private fun showKeyBoard(view: View) {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    private fun hideKeyboard() {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input_text.windowToken,0)
    }

    private val repliesTextWatcher = object : TextWatcher {
        override fun afterTextChanged(b: Editable?) {
            // Posted to the main looper so the resize runs after the current text change is
            // handled, not inside the callback.
            Handler(Looper.getMainLooper()).post {
                if (b.isNullOrEmpty()) setInputTextWidth(false) else setInputTextWidth(true)
            }
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun addItem(item: List<CommentList>) {
        mAdapter?.addItem(item)
    }

    override fun bottomVisible(): Int = View.GONE

    // Replaces the list content rather than appending to it.
    override fun clearAddItem(item: List<CommentList>) {
        mAdapter?.clear()
        mAdapter?.addItem(item)
    }

    override fun clearItem() {
        mAdapter?.clear()
    }

    override fun getArgument() : Bundle = arguments!!

    // The !! throws if the adapter is not built yet, so clickSubjectSubscribe must run after
    // initRecyclerView.
    override fun getClickSubject() : io.reactivex.subjects.PublishSubject<EventCommentHolderClick> = mAdapter?.getClickSubject()!!

    override fun hideNoData() {
        no_data_layout.visibility = View.GONE
    }

    override fun initRecyclerView() {
        mAdapter = CommentRecyclerAdapter(arguments!!.getString("feed_status"))
        comment_list.layoutManager = LinearLayoutManager(context)
        comment_list.adapter = mAdapter
    }

    override fun initView(savedInstanceState: Bundle?) {

        "setBundle : ${arguments!!.getString("cm_id")}".i()

        val fd_id = arguments!!.getString("fd_id")
        mPresenter.initData(fd_id, false)

        initRecyclerView()

        comment_list.isClickable = true

        // Must follow initRecyclerView, because getClickSubject dereferences the adapter.
        mPresenter.clickSubjectSubscribe()

        input_text.requestFocus()
        showKeyBoard(input_text)

        input_replies.addTextChangedListener(repliesTextWatcher)

        input_text.setOnKeyListener { v, keyCode, event ->
            when {
                // Only key-down events are forwarded, so each press reaches the presenter once
                // with its down time.
                keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN -> {
                    mPresenter.repliesTextDelete(event.downTime)
                }
            }
            // Returning false lets the field still perform the deletion itself.
            false
        }

        // Losing focus, for example to a tap on the list, hides the keyboard.
        input_text.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                hideKeyboard()
            }
        }
    }

    override fun layoutResID(): Int = R.layout.c_fragment_comments

    override fun onClick() {
        ic_back.setOnClickListener {activity!!.onBackPressed()}
        send_area.setOnClickListener {
            val fd_id = arguments!!.getString("fd_id")
            // Sends the current text, then empties the field; the reply tag is left as it is.
            mPresenter.sendComment(fd_id, input_text.text.toString())
            input_text.text.clear()
        }

        no_data_layout.setOnClickListener {
            hideKeyboard()
        }

        // A short tap on the list moves the focus away from the input field.
        comment_list.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchDown = System.currentTimeMillis()
                }
                MotionEvent.ACTION_UP -> {
                    // Example: down at 1000 ms and up at 1150 ms gives 150 < 200, so the list
                    // takes focus; a 300 ms hold does not.
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_HOLD) {
                        comment_list.requestFocus()
                    }
                }
                MotionEvent.ACTION_MOVE -> Unit
            }
            // Returning false leaves scrolling and item clicks to the list.
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The watcher is a field that outlives the view, so it is detached from the old view here.
        input_replies.removeTextChangedListener(repliesTextWatcher)

        mAdapter?.close()
        mPresenter.clear()
    }

    override fun setRepliesText(nick: String, flag: Boolean) {
        // An empty nick clears the tag, and the watcher then restores the field's full width.
        if (nick.isEmpty()) input_replies.text = "" else input_replies.text = "@${nick}"
        input_text.requestFocus()
        showKeyBoard(input_text)
    }

    override fun setView(user: UserProfile) {
        com.bumptech.glide.Glide.with(context!!)
            .load(user.mb_img.getMemberImageURL())
            .into(input_profile)
    }

    override fun showNoData() {
        no_data_text.text = resources.getString(R.string.comment_no_data)
        no_data_layout.visibility = View.VISIBLE
    }

    override fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    // Tap threshold in milliseconds for the list's touch listener.
    private val CLICK_ACTION_HOLD = 200
}
