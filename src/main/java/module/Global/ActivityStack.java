/*
 * Keeps a static stack of screen entries so that product-detail and related-design screens can be
 * reopened when the user steps back. pushActivity accepts only those two class names: it opens the
 * screen through MakersHelper, marks earlier entries of the same class as superseded, and pushes a
 * new entry. popActivity drops the top entry, finishes the given activity and reopens whichever
 * entry is now on top, restoring its saved data for product detail. All methods share the one
 * static stack.
 */
package module.Global;

import android.app.Activity;

import com.soldelor.makers.ActivityProductDetail;
import com.soldelor.makers.ActivityRelatedDesign;
import com.soldelor.makers.MakersHelper;

import java.util.Stack;

import module.User;

public class ActivityStack {
    /**
     * Shared by every caller; the top is the most recently pushed screen.
     */
    static Stack<StackEntry> mClasses = new Stack<StackEntry>();

    static class StackEntry {
        public String className;
        public Activity activity;
        public Object data;
        public boolean superseded;
    }

    public static void deleteAllAcvitity(){

        // Finishes every recorded activity but leaves the entries on the stack.
        for(int i=0; i<mClasses.size();i++)
            mClasses.get(i).activity.finish();

    }

    public static boolean pushActivity(Activity activity, String className, Object data) {
        String cls1 = ActivityProductDetail.class.getName();
        String cls2 = ActivityRelatedDesign.class.getName();

        if (className.equals(cls1)) {

            // For this class the data must be a User.ProductDetailInit, or the cast throws
            // ClassCastException.
            User.productDetailInit = (User.ProductDetailInit) data;
            MakersHelper.startProductDetail(activity,true);

        }
        else if (className.equals(cls2)) {

            MakersHelper.openRelatedDesign(activity,true);

        }
        else {
            // Any other class name opens nothing and leaves the stack unchanged.
            return false;
        }

        // mark existing entries of the same class as superseded
        for (int i = 0; i < mClasses.size(); i++) {
            if (mClasses.get(i).className.equals(className)) {
                mClasses.get(i).superseded = true;
            }
        }

        StackEntry entry = new StackEntry();

        entry.activity = activity;
        entry.className = className;
        entry.data = data;
        entry.superseded = false;

        mClasses.push(entry);

        return true;
    }

    static boolean hasLastActivity() {
        return mClasses.size() > 0;
    }

    public static boolean popActivity(Activity activity) {
        if (mClasses.size() == 0) {
            return false;
        }

        mClasses.pop();

        // Once the top is removed, an empty stack returns false without finishing the activity, so
        // the caller handles back itself.
        if (mClasses.size() == 0) {
            return false;
        }

        StackEntry entry = mClasses.peek();

        activity.finish();

        String cls1 = ActivityProductDetail.class.getName();
        String cls2 = ActivityRelatedDesign.class.getName();

        if (entry.className.equals(cls1)) {

            // The entry's saved data is put back into User.productDetailInit before the screen is
            // reopened.
            User.productDetailInit = (User.ProductDetailInit) entry.data;
            MakersHelper.startProductDetail(activity,false);

        }
        else if (entry.className.equals(cls2)) {

            MakersHelper.openRelatedDesign(activity,false);

        }

        return true;
    }
}
