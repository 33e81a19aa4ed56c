/*
 * Drives the create-feed screen: a top bar with a folder spinner and gallery, shop and design
 * tabs, above a main frame that is swapped among gallery, shop and design child fragments through
 * the activity's replace helper. Folder lists and permission checks belong to CreateFeedPresenter,
 * which supplies folderUriList and galleryFolderName; the gallery tab switches itself, while the
 * shop and design tabs only ask the presenter, and the matching action and show methods are
 * contract callbacks. Choosing a spinner item publishes a refresh event carrying that folder's URI
 * and resizes the spinner. The next button publishes a select-image request instead of acting
 * locally.
 */
package com.soldelor.makers.community.view.createFeed

import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.soldelor.makers.common.eventbus.RxEventBus
import com.soldelor.makers.common.logs.i
import com.soldelor.makers.community.R
import com.soldelor.makers.community.utils.PxToDp
import com.soldelor.makers.community.utils.replace
import com.soldelor.makers.community.view.base.BaseFragment
import com.soldelor.makers.community.view.createFeed.createFeedDesign.CreateFeedDesignFrag
import com.soldelor.makers.community.view.createFeed.createFeedGallery.CreateFeedGalleryFrag
import com.soldelor.makers.community.view.createFeed.createFeedShop.CreateFeedShopFrag
import com.soldelor.makers.community.view.createFeed.presenter.CreateFeedContract
import com.soldelor.makers.community.view.createFeed.presenter.CreateFeedPresenter
import com.soldelor.makers.data.events.EventCreateFeedGalleryRefreshBind

class CreateFeedFrag : BaseFragment<CreateFeedContract.View, CreateFeedPresenter>() , CreateFeedContract.View {
    /**
     * The context is handed over before the permission check, and the check is posted 250 ms later
     * on this thread's looper, so it runs only after initView has returned.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mPresenter.mContext = context
        Handler().postDelayed(
        { mPresenter.checkPermission() },
        250)
    }

    /**
     * Created with the fragment, but its mContext stays unset until initView runs.
     */
    override var mPresenter: CreateFeedPresenter = CreateFeedPresenter()

    // The support Fragment has no requireView(); the view exists from onCreateView to onDestroyView.
    private fun requireView(): View = view!!

    override fun layoutResID(): Int  {
        return R.layout.c_fragment_create_feed
    }

    override fun onClick() {
        requireView().findViewById<ImageView>(R.id.create_feed_top_back).setOnClickListener {
            activity!!.onBackPressed()
        }

        // Resets the spinner to the first folder and shows it. This needs folderUriList to be
        // non-empty. If the selection actually changes, the spinner listener also fires and sends
        // its own refresh event.
        requireView().findViewById<TextView>(R.id.create_feed_gellery_button).setOnClickListener {
            requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).setSelection(0)
            showGalleryFragment(mPresenter.folderUriList[0])
            actionGalleryButton()
        }


        // The tab colours and the fragment swap are not done here; they happen in actionShopButton
        // and showShopFragment.
        requireView().findViewById<TextView>(R.id.create_feed_shop_button).setOnClickListener {
            mPresenter.getShopProduct()

        }
        requireView().findViewById<TextView>(R.id.create_feed_design_button).setOnClickListener {
            mPresenter.getShopDesign()
        }

        // Every next button shares one stateless listener, which only posts an event.
        requireView().findViewById<TextView>(R.id.create_feed_top_next_button).setOnClickListener(SelectImageClickListener.instance)


    }

    /**
     * The adapter shows galleryFolderName, but the listener reads folderUriList at the same
     * position, so both lists must have the same order and length. The first folder is shown
     * directly at the end.
     */
    override fun folderSpinnerMenu() {
        val adapter = ArrayAdapter(context!!,
            R.layout.custom_spinner, mPresenter.galleryFolderName )
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Apply the adapter to the spinner
        requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).adapter = adapter

        i("spinner width init : ",requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).width )


        requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // Child screens learn of a folder change only through this bus event, not
                    // through a new fragment.
                    RxEventBus.send(EventCreateFeedGalleryRefreshBind(true, mPresenter.folderUriList[position]))
                    setSpinnerWidth(position)
                }
            }
        showGalleryFragment(mPresenter.folderUriList[0])
    }

    // Resizes the spinner to fit the selected folder name once the measuring view is laid out
    private fun setSpinnerWidth(position: Int){

        requireView().findViewById<TextView>(R.id.spinner_width_check)
            .setText(mPresenter.galleryFolderName[position])

        // This is a var because the posted lambda assigns it inside the run block.
        var spinnerWidth = 0

        Handler().postDelayed(
            {
                requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).layoutParams.width = run {

                    i("spinner width 1 : ",requireView().findViewById<TextView>(R.id.spinner_width_check).width )

                    // Narrow names get double width plus 50 and wider ones get 150 extra, with 100
                    // px as the inclusive limit. For example, 80 px gives 80*2+50 = 210 and 200 px
                    // gives 350.
                    spinnerWidth = if(requireView().findViewById<TextView>(R.id.spinner_width_check).width <= 100){
                        requireView().findViewById<TextView>(R.id.spinner_width_check).width * 2 + 50

                    }else{
                        requireView().findViewById<TextView>(R.id.spinner_width_check).width + 150

                    }
                    i("spinner width todp : ", PxToDp(spinnerWidth.toFloat()))
                    i("spinner width 2 : ", spinnerWidth)
                    spinnerWidth
                }
                // Changing layoutParams alone does not re-measure the view. requestLayout makes
                // the new width take effect.
                requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).requestLayout()
            },
            100)
    }


    private fun actionGalleryButton(){
        // INVISIBLE rather than GONE keeps the slot's space, so the top bar does not shift when
        // tabs swap the label and spinner.
        requireView().findViewById<TextView>(R.id.create_feed_top_folder_list_button).visibility = View.INVISIBLE
        requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.create_feed_gellery_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_1a1a1a))
        requireView().findViewById<TextView>(R.id.create_feed_shop_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_801a1a1a))
        requireView().findViewById<TextView>(R.id.create_feed_design_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_801a1a1a))
    }

    override fun actionShopButton(){
        // The shop tab hides the folder spinner and shows a fixed label in its place. The active
        // tab gets the darker text colour.
        requireView().findViewById<TextView>(R.id.create_feed_top_folder_list_button).visibility = View.VISIBLE
        requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.create_feed_top_folder_list_button).setText(R.string.shop_capitalize)
        requireView().findViewById<TextView>(R.id.create_feed_gellery_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_801a1a1a))
        requireView().findViewById<TextView>(R.id.create_feed_shop_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_1a1a1a))
        requireView().findViewById<TextView>(R.id.create_feed_design_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_801a1a1a))
    }

    override fun actionDesignButton(){
        requireView().findViewById<TextView>(R.id.create_feed_top_folder_list_button).visibility = View.VISIBLE
        requireView().findViewById<Spinner>(R.id.create_feed_top_folder_spinner).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.create_feed_top_folder_list_button).setText(R.string.design_capitalize)
        requireView().findViewById<TextView>(R.id.create_feed_gellery_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_801a1a1a))
        requireView().findViewById<TextView>(R.id.create_feed_shop_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_801a1a1a))
        requireView().findViewById<TextView>(R.id.create_feed_design_button).setTextColor(ContextCompat.getColor(context!!, R.color.text_1a1a1a))
    }


    /**
     * Each call builds a new shop fragment with an empty bundle and fades it into the main frame.
     */
    override fun showShopFragment() {
        activity?.let {
            it.replace(
                    R.id.create_feed_main_frame,
                    CreateFeedShopFrag.newInstance(Bundle()),
                    null ,
                    R.animator.fade_in
            )
        }
    }

    override fun showDesignFragment() {
        activity?.let {
            it.replace(
                    R.id.create_feed_main_frame,
                    CreateFeedDesignFrag.newInstance(Bundle()),
                    null ,
                    R.animator.fade_in
            )
        }
    }

    /**
     * The folder URI travels in the arguments under the "folderUri" key. A new gallery fragment
     * replaces whatever the frame holds.
     */
    override fun showGalleryFragment(url: String) {

        val bundle = Bundle()
            bundle.putString("folderUri",url)

        activity?.let {
            it.replace(
                    R.id.create_feed_main_frame,
                    CreateFeedGalleryFrag.newInstance(bundle),
                    null ,
                    R.animator.fade_in
            )
        }
    }

    /**
     * Reports View.GONE to BaseFragment as this screen's bottom visibility.
     */
    override fun bottomVisible(): Int {
        return View.GONE
    }

    /**
     * The bundle is attached as arguments before the fragment is added anywhere.
     */
    companion object {
        fun newInstance(bundle: Bundle): CreateFeedFrag {
            return CreateFeedFrag().apply {
                arguments = bundle
            }
        }
    }
}
