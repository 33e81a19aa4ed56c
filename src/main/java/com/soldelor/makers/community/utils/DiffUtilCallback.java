/*
 * Gives DiffUtil the list sizes and item comparisons for two lists of comparable items, and treats
 * a null list as empty.
 */
package com.soldelor.makers.community.utils;

import android.support.v7.util.DiffUtil;

import java.util.List;

public final class DiffUtilCallback<T extends Comparable<? super T>> extends DiffUtil.Callback {

    private List<? extends T> newList;
    private List<? extends T> oldList;

    public DiffUtilCallback(List<? extends T> newList, List<? extends T> oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents match when compareTo reports equality, so the element type's ordering decides
        // what counts as unchanged.
        return ((Comparable)this.newList.get(newItemPosition)).compareTo(this.oldList.get(oldItemPosition)) == 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Two items count as the same entry when their hash codes are equal.
        return ((Comparable)this.newList.get(newItemPosition)).hashCode() == ((Comparable)this.oldList.get(oldItemPosition)).hashCode();
    }

    @Override
    public int getNewListSize() {
        return this.newList != null ? this.newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return this.oldList != null ? this.oldList.size() : 0;
    }

}
