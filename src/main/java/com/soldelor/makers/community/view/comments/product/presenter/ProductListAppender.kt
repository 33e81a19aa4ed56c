/*
 * Collects the products of each emitted response into the caller's list, skipping responses whose
 * product list is null or empty, so products accumulate in arrival order.
 */
package com.soldelor.makers.community.view.comments.product.presenter

import com.soldelor.makers.data.source.user.dto.Product
import com.soldelor.makers.data.source.user.dto.ShopProduct
import io.reactivex.functions.Consumer

internal class ProductListAppender(private val products: ArrayList<ShopProduct>) : Consumer<Product<ShopProduct>> {
    override fun accept(t: Product<ShopProduct>) {
        if (t.product != null && t.product!!.isNotEmpty()) {
            products.addAll(t.product!!)
        }
    }
}
