/*
 * Shows review images in a horizontal, endlessly wrapping DiscreteScrollView where neighbouring
 * cards are scaled down. The items come from ProductReviewFragment's reviewImages, and the change
 * callback maps the scroller's position back to an item.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.Orientation;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class ActivityReviewImageShow extends Activity implements View.OnClickListener, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {

    private DiscreteScrollView itemPicker;

    private InfiniteScrollAdapter adapter;

    private List<ShopCardAdapter.ShopCard> items = new ArrayList<>();

    private void showItem(ShopCardAdapter.ShopCard item) {
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        // The infinite adapter reports virtual positions that keep growing as the user scrolls;
        // getRealPosition maps them back into the range of items.
        int positionInDataSet = adapter.getRealPosition(adapterPosition);
        showItem(items.get(positionInDataSet));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtil.dimWindow(this);
        setContentView(R.layout.activity_review_image_show);

        itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
        itemPicker.setOrientation(Orientation.HORIZONTAL);
        itemPicker.addOnItemChangedListener(this);

        adapter = InfiniteScrollAdapter.wrap(new ShopCardAdapter(items));
        itemPicker.setAdapter(adapter);

        // Cards switch in 150 ms, and non-centred cards shrink to 90% size.
        itemPicker.setItemTransitionTimeMillis(150);
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.9F)
                .build());

        // Only keys whose entry has an imageView become cards; the key is passed as the card's
        // last constructor argument.
        for (String key : ProductReviewFragment.getInstance().reviewImages.keySet()) {
            if (ProductReviewFragment.getInstance().reviewImages.get(key).imageView != null) {
                ShopCardAdapter.ShopCard shopCard = new ShopCardAdapter.ShopCard(1, "1", "1", key);
                items.add(shopCard);
            }
        }

        // Shows the first loaded review image, if there is one.
        if (!items.isEmpty()) {
            showItem(items.get(0));
        }
    }

    @Override
    public void onClick(View v) {

    }

}
