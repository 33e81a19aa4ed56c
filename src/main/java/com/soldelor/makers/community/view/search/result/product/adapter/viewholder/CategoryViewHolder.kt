/*
 * Draws one category cell and turns taps on it into click events for the adapter. Each cell shows
 * either a normal or a selected image in two stacked ImageViews. The cell at position 0 uses
 * bundled ALL drawables instead of loaded URLs. Selection stays in sync through the subject the
 * adapter shares with all holders: a tapped cell marks its data selected and emits it, and every
 * subscribed cell redraws itself. What a tap sends depends on the shared Depth level and on
 * whether the cell sits at position 0.
 */
package com.soldelor.makers.community.view.search.result.product.adapter.viewholder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldelor.makers.community.R
import com.soldelor.makers.community.view.search.result.product.adapter.CategoryAdapter
import com.soldelor.makers.data.common.getCategoryImageURL
import com.soldelor.makers.data.events.EventCategoryClick
import com.soldelor.makers.data.events.TYPE
import com.soldelor.makers.data.source.search.dto.CategoryData

class CategoryViewHolder(
  itemView: View,
  val context: Context,
  private val dataChangeSubject: PublishSubject<CategoryData>
) : RecyclerView.ViewHolder(itemView) {

  val parent: ConstraintLayout = itemView.findViewById(R.id.category_parent)
  val imgSel: ImageView = itemView.findViewById(R.id.iv_category_sel)
  val imgNor: ImageView = itemView.findViewById(R.id.iv_category)
  val name: AppCompatTextView = itemView.findViewById(R.id.search_result_category_name)

  /**
   * Glide loads skip the transition animation, so swapped images appear at once.
   */
  private val requestOptions = RequestOptions()
    .apply {
      this.dontAnimate()
    }

  private fun imgSelVisible(visible: Int) {
    imgSel.visibility = visible
  }

  private fun imgNorVisible(visible: Int) {
    imgNor.visibility = visible
  }

  private fun normalImage(data: CategoryData) {
    Glide.with(context).load(getCategoryImageURL(data.ca_img)).apply(requestOptions).into(imgNor)
    imgSelVisible(View.INVISIBLE)
    imgNorVisible(View.VISIBLE)
    name.text = data.ca_name
  }

  private fun selectImage(data: CategoryData) {
    Glide.with(context).load(getCategoryImageURL(data.ca_img_over)).apply(requestOptions).into(imgSel)
    imgSelVisible(View.VISIBLE)
    imgNorVisible(View.INVISIBLE)
    name.text = data.ca_name
  }

  private fun allCategoryNormal() {
    Glide.with(context).load(R.drawable.category_all_nor).apply(requestOptions).into(imgNor)
    imgSelVisible(View.INVISIBLE)
    imgNorVisible(View.VISIBLE)
    name.text = "ALL"
  }

  private fun allCategorySelect() {
    Glide.with(context).load(R.drawable.category_all_sel).apply(requestOptions).into(imgSel)
    imgSelVisible(View.VISIBLE)
    imgNorVisible(View.INVISIBLE)
    name.text = "ALL"
  }

  /**
   * adapterPosition is read at call time, so the ALL look depends on where the holder sits, not on
   * which data it holds.
   */
  private fun bindImage(data: CategoryData) {
    if (adapterPosition == 0) {
      if (data.select) {
        allCategorySelect()
      } else {
        allCategoryNormal()
      }
      return
    }

    if (data.select) {
      selectImage(data)
    } else {
      normalImage(data)
    }
  }

  fun bind(data: CategoryData, categoryDepth: CategoryAdapter.Depth) {
    bindImage(data)
  }

  /**
   * The cell root's layout params must be margin params, or the cast throws.
   */
  fun bindMargin(leftMargin: Int) {
    val params = parent.layoutParams as ViewGroup.MarginLayoutParams
    params.leftMargin = leftMargin
    parent.layoutParams = params
    parent.requestLayout()
  }

  /**
   * Reacts to every item emitted on the shared subject. Position 0 always switches to the normal
   * ALL look and clears its flag. A cell whose ca_id matches shows the selected image and keeps
   * select true by returning early. Any other cell shows normal and clears select. Example:
   * tapping B leaves B selected, while A and ALL become unselected.
   */
  fun dataChangeSubscribe(data: CategoryData): Disposable {
    return dataChangeSubject.subscribe { changedData ->
      if (adapterPosition == 0) {
        allCategoryNormal()
      } else {
        if (changedData.ca_id == data.ca_id) {
          selectImage(data)
          return@subscribe
        }
        normalImage(data)
      }
      data.select = false
    }
  }

  /**
   * @brief VIEW에서 발생된 이벤트를 중개자(adapter)에게 이벤트 전달.
   */
  fun getClick(data: CategoryData, categoryDepth: CategoryAdapter.Depth): Observable<EventCategoryClick> {
    // The click listener is set only when something subscribes, and the returned stream never
    // completes. Each tap first sets data.select, so that this cell's own subscriber keeps it
    // selected when the data comes back on the shared subject.
    return Observable.create<EventCategoryClick> { emitter ->
      parent.setOnClickListener {
        data.select = true
        // At level 1, tapping ALL sends REVERT_PRIMARY with itself and makes it the primary,
        // without notifying other cells. Tapping any other item shows it selected, sends NEXT,
        // deselects the rest and makes it the primary.
        when (categoryDepth.get()) {
          (1) -> {
            if (adapterPosition == 0) {
              categoryDepth.setPrimary(data)
              emitter.onNext(EventCategoryClick(
                TYPE.REVERT_PRIMARY,
                data
              ))
              return@setOnClickListener
            }

            Glide.with(context).load(getCategoryImageURL(data.ca_img_over)).apply(
              requestOptions
            ).into(imgSel)
            imgSelVisible(View.VISIBLE)
            imgNorVisible(View.INVISIBLE)

            emitter.onNext(EventCategoryClick(
              TYPE.NEXT,
              data
            ))

            // Emitted after the NEXT event, so any synchronous listener of clickSubject runs
            // before the cells redraw.
            dataChangeSubject.onNext(data)
            // Stored last; a later level-2 tap on ALL sends this item back.
            categoryDepth.setPrimary(data)
          }
          (2) -> {
            // At level 2, ALL is drawn unselected and sends REVERT_PRIMARY with the stored
            // primary, which throws if none was ever set; addItem sets it.
            if (adapterPosition == 0) {
              Glide.with(context).load(R.drawable.category_all_nor).apply(
                requestOptions
              ).into(imgNor)
              imgSelVisible(View.INVISIBLE)
              imgNorVisible(View.VISIBLE)

              emitter.onNext(
                EventCategoryClick(
                  TYPE.REVERT_PRIMARY,
                  categoryDepth.getPrimary()!!
                )
              )
              return@setOnClickListener
            }

            // Other level-2 items select themselves, send NEXT and deselect the rest through the
            // shared subject, leaving the primary unchanged.
            selectImage(data)

            emitter.onNext(EventCategoryClick(
              TYPE.NEXT,
              data
            ))

            dataChangeSubject.onNext(data)
          }
        }
      }
    }
  }

}
