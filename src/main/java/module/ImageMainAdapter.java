/*
 * Pager adapter showing one full-size page per entry of the shared ImageUtils.mImageList. It reads
 * the list live for both the count and the paths, so the list must be set before the pager
 * attaches. Each page's view doubles as its key object: isViewFromObject compares by identity and
 * destroyItem removes it. Images load once the page is measured, scaled by width for landscape and
 * by height otherwise.
 */
package module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.soldelor.makers.R;

import java.io.File;

public class ImageMainAdapter extends PagerAdapter {
    private Context mContext;

    public ImageMainAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        paramViewGroup.removeView((View) paramObject);
    }

    @Override
    public int getCount() {
        return ImageUtils.mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        return paramView == paramObject;
    }

    /**
     * Adds the page to the container itself and returns that same view as the key, matching the
     * identity check in isViewFromObject.
     */
    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_image_main, paramViewGroup,false);
        final ImageView imageView= (ImageView) v.findViewById(R.id.iv_main);
        final String path= ImageUtils.mImageList.get(paramInt).getFile();

        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removes itself so loading happens once per page; measured sizes are
                        // valid from this pass on.
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        boolean isWithScale= isWidthScale(path);
                        if(!isWithScale){
                            com.squareup.picasso.Picasso.with(mContext)
                                    .load(new File(path))
                                    .placeholder(android.R.color.black)
                                    .error(android.R.color.black)
                                    .resize(0,imageView.getMeasuredHeight())
                                    .into(imageView);
                        }
                        else{
                            com.squareup.picasso.Picasso.with(mContext)
                                    .load(new File(path))
                                    .placeholder(android.R.color.black)
                                    .error(android.R.color.black)
                                    .resize(imageView.getMeasuredWidth(),0)
                                    .into(imageView);
                        }
                        return true;
                    }
                });
        paramViewGroup.addView(v);
        return v;
    }

    /**
     * Header-only size check: returns false for square, portrait or unreadable images, so those
     * are sized by height.
     */
    private boolean isWidthScale(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, options);
        int mHeight = options.outHeight;
        int mWidth = options.outWidth;
        return mWidth > mHeight;
    }
}
