/*
 * Serves full-screen pages of review images to a pager. The constructor copies each image URL from
 * the reviewImages map of the ProductReviewFragment instance into a list, following the map's key
 * order. Each page loads its URL with Glide using a cross-fade. Tapping a page finishes the
 * hosting activity. getCount reads the map size on every call, while pages index into the list
 * copied at construction.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ReviewImageSliderAdapter extends PagerAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    int[] bannerResIds = {R.drawable.banner_01, R.drawable.banner_02};
    ArrayList<String> reviewImageIds = new ArrayList<>();

    public ReviewImageSliderAdapter(Context activityContext) {
        context = activityContext;

        // The list order follows the map's key-set iteration order, which depends on the map
        // implementation behind reviewImages.
        Map<String, ProductReviewFragment.ReviewImageHolder> saved = ProductReviewFragment.getInstance().reviewImages;
        if (saved != null) {
            Set<String> keys = saved.keySet();
            for (String key : keys) {
                ProductReviewFragment.ReviewImageHolder holder = ProductReviewFragment.getInstance().reviewImages.get(key);
                reviewImageIds.add(holder.imageUrl);
            }
        }
    }
    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        container.removeView((View) object);
        container.invalidate();
    }

    @Override
    public int getCount() {
        // The map must keep the size it had when the adapter was built: a larger count would ask
        // instantiateItem for positions beyond the copied list.
        return ProductReviewFragment.getInstance().reviewImages != null ? ProductReviewFragment.getInstance().reviewImages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ConstraintLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View imageLayout = inflater.inflate(R.layout.inner_review_image_slider, container, false);
        ImageView iv = imageLayout.findViewById(R.id.iv_image);
        // The stored value is appended directly to the review base path, so any separator must
        // already be part of it.
        com.bumptech.glide.Glide.with(context)
            .load("https://www.store.example/data/review" + reviewImageIds.get(position))
            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
            .into(iv);

        String label = (position + 1) + "번째 이미지";

        container.addView(imageLayout);

        // The context must be an Activity for this cast; tapping anywhere on the page's main
        // layout closes the activity.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)context).finish();
            }
        };

        imageLayout.findViewById(R.id.cnst_main).setOnClickListener(closeListener);

        return imageLayout;
    }
}
