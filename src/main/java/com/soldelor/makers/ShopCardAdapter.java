/*
 * Shows a list of ShopCard entries as image cards in a RecyclerView. onCreateViewHolder makes a
 * bare ImageView for each card, and onBindViewHolder loads that entry's imageUrl into it with
 * Glide. The adapter reads only the imageUrl of each entry.
 */
package com.soldelor.makers;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Cards of the review image picker: each card shows one review image, by its stored path.
 */
public class ShopCardAdapter extends RecyclerView.Adapter<ShopCardAdapter.ViewHolder> {

    public static class ShopCard {
        int     id;
        String  name;
        String  price;
        String  imageUrl;

        public ShopCard(int id, String name, String price, String imageUrl) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.imageUrl = imageUrl;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView   imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    /**
     * This is the caller's own list, not a copy, so the item count and the bindings follow any
     * later changes to it.
     */
    private List<ShopCard> cards;

    public ShopCardAdapter(List<ShopCard> cards) {
        this.cards = cards;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Once the parent is measured, the width is four fifths of it; with integer division, 1001
        // px gives 4004/5 = 800 px. Before layout the parent width is 0, so the card wraps its
        // image instead.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() * 4 / 5 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The stored path carries its own leading separator, as in ReviewImageSliderAdapter.
        com.bumptech.glide.Glide.with(holder.imageView.getContext())
                .load("https://www.store.example/data/review" + cards.get(position).imageUrl)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
