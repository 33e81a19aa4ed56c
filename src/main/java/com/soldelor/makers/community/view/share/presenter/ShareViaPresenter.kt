/*
 * Supplies the share dialog with one target for each app activity that accepts shared plain text,
 * and subscribes to no bus events. initShareViaItems queries the package manager with an
 * ACTION_SEND text/plain intent. It wraps each result's package, activity class, label and icon in
 * a ShareViaItem, which later launches that exact activity.
 */
package com.soldelor.makers.community.view.share.presenter

import android.content.Context
import android.content.Intent
import com.soldelor.makers.community.view.base.BasePresenter
import com.soldelor.makers.data.share.via.ShareItem
import io.reactivex.disposables.Disposable

class ShareViaPresenter : BasePresenter<ShareViaContract.View>(), ShareViaContract.Presenter {

    override fun registerEventsInCreate(): Array<Disposable> = arrayOf()

    override fun registerEventsInResume(): Array<Disposable> = arrayOf()

    /**
     * One item for each app activity that takes shared text, in the order the system lists them.
     */
    override fun initShareViaItems(context: Context): ArrayList<ShareItem> {
        val packageManager = context.packageManager
        val items = ArrayList<ShareItem>()
        // Flags are 0; when nothing matches, the list comes back empty. The label and icon are
        // loaded up front for every match.
        packageManager.queryIntentActivities(Intent(Intent.ACTION_SEND).setType("text/plain"), 0).forEach {
            items.add(ShareViaItem(it.activityInfo.packageName, it.activityInfo.name,
                it.loadLabel(packageManager), it.loadIcon(packageManager)))
        }
        return items
    }
}
