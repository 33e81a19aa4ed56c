/*
 * Shows a grid of apps that can receive a ShareContent and hands that content to the tapped app's
 * view holder. From Lollipop on, the fragment inflates its own layout and the base class drives
 * setup. Below Lollipop, it wraps the same layout in a support AlertDialog and runs initView and
 * onClick from that dialog's show listener. The two paths differ mainly in where views are looked
 * up: the fragment view on newer systems, the dialog on older ones. An empty app list shows a
 * toast and closes the dialog.
 */
package com.soldelor.makers.community.view.share

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.base.BaseDialogFragment
import com.soldelor.makers.community.view.share.adapter.ShareViaAdapter
import com.soldelor.makers.community.view.share.adapter.viewholder.ShareViaViewHolder
import com.soldelor.makers.community.view.share.presenter.ShareViaContract
import com.soldelor.makers.community.view.share.presenter.ShareViaPresenter
import com.soldelor.makers.data.share.via.ShareContent

/**
 * This class makes ONLY ShareVia DIALOG FRAGMENT for share with other Apps.
 */
class ShareViaDialogFrag: BaseDialogFragment<ShareViaContract.View, ShareViaPresenter>(), ShareViaAdapter.ShareViaClickListener,
    ShareViaContract.View {
    override var mPresenter = ShareViaPresenter()



    override fun layoutResID(): Int {
        // Returns 0 below Lollipop because the layout is then set on the AlertDialog in
        // onCreateDialog instead.
        return if(isSupportV21) R.layout.c_fragment_share_via_dialog else 0
    }


    override fun initView() {
        // Below Lollipop this runs from the dialog's show listener, so without a dialog there are
        // no views to fill.
        if(!isSupportV21 && dialog == null){
            return
        }

        initList()
    }

    override fun onClick() {
        if(isSupportV21) {
            view!!.findViewById<AppCompatButton>(R.id.btn_cancel).setOnClickListener {
                dismiss()
            }
        }else {
            if(dialog != null && dialog!!.findViewById<View>(R.id.btn_cancel) != null) {
                dialog!!.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        if (!isSupportV21) {
            // style 2: no frame, the AlertDialog from onCreateDialog supplies it
            setStyle(2, 0)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        if (isSupportV21) {
            return super.onCreateDialog(savedInstanceState)
        }

        // Needs an attached activity, so the dialog can only be built while the fragment is
        // attached.
        val builder = AlertDialog.Builder(activity!!).apply {
            setView(R.layout.c_fragment_share_via_dialog)
        }

        val dialog = builder.create()
        // Views in an AlertDialog set with setView exist only once it is shown, so list setup and
        // the cancel button are wired here.
        dialog.setOnShowListener {
            initView()
            onClick()
        }

        return dialog
    }

    override fun onClicked(shareViaViewHolder: ShareViaViewHolder, position: Int) {
        // The ShareContent must be in the arguments under "key_data", normally through the bundle
        // given to newInstance. The dialog closes right after the hand-off.
        shareViaViewHolder.runShareVia(arguments!!.getSerializable("key_data") as ShareContent)
        dismiss()
    }

    private fun initList(){

        val list = mPresenter.initShareViaItems(context!!)

        // Closes the dialog at once if no app can take the share, so an empty grid is never shown.
        if (list.size == 0) {
            Toast.makeText(context, R.string.no_share_app, Toast.LENGTH_SHORT).show()
            dismiss()
        }else{
            // below Lollipop the layout lives in the dialog instead of the fragment view
            val recyclerView = if (isSupportV21) {
                view!!.findViewById<RecyclerView>(R.id.share_via_recyclerview)
            } else {
                dialog!!.findViewById<RecyclerView>(R.id.share_via_recyclerview)
            }
            recyclerView?.run{
                // Uses at most three columns: 2 apps give 2 columns, and 5 apps give 3 columns
                // over two rows.
                layoutManager = GridLayoutManager(this@ShareViaDialogFrag.context, Math.min(list.size, 3))
                adapter = ShareViaAdapter(list, this@ShareViaDialogFrag.context!!).also {
                    // The fragment receives taps through onClicked.
                    it.setShareViaClickListener(this@ShareViaDialogFrag)
                }
            }
        }
    }

    private val isSupportV21: Boolean get() = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)

    companion object {

        fun newInstance(bundle: Bundle): ShareViaDialogFrag {
            val frag = ShareViaDialogFrag()
            frag.arguments = bundle

            return frag
        }
    }

}
