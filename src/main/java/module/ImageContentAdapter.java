/*
 * Backs a grid of image thumbnails whose data lives in the shared static list
 * ImageUtils.mImageList, where each ImageItem pairs a file path with a chosen flag and is
 * replaced, not edited, whenever its state flips. A running chosen count, capped at the maximum
 * passed in, is kept in step with the list and reported through the choice callback. Tapping a
 * check mark toggles at once, while a thumbnail tap is deferred 300 ms so that a second tap on the
 * same cell can instead open a full-screen pager over the activity. That pager has its own check
 * toggle and, on close, rebinds the grid and reports the count through the count callback.
 */
package module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldelor.makers.R;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ImageContentAdapter extends RecyclerView.Adapter<ImageContentAdapter.MyViewHolder> {

    private int mMaxCount;
    private Context mContext;
    private int mCount;
    private ImageContentChoosenInterface mImageContentChoosenInterface;
    private ImageCountInterface mImageCountInterface;
    /**
     * Time in ms of the previous thumbnail tap, compared with the next tap to detect a double tap.
     */
    private long mCurrentTime ;
    /**
     * Position of the previous thumbnail tap; it starts at -1, so the first tap after construction
     * can never count as a double tap.
     */
    private int mCurrentPosition;
    /**
     * Set by a double tap and read by the pending single-tap toggle, which skips itself when this
     * is true and the last tap hit the same cell.
     */
    private boolean isDoubleClick;

    /**
     * The Cocos2dx context is cast to Activity because the viewer needs its UI thread, layout
     * inflater and content view.
     */
    private static Activity getCurrentActivity() {
        return (Activity) Cocos2dxActivity.getContext();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView choosen;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            choosen = (ImageView) view.findViewById(R.id.iv_choosen);
        }
    }


    /**
     * count is the number of items already chosen when the adapter is built; each later toggle
     * adjusts it from there.
     */
    public ImageContentAdapter(Context context, int maxCount, ImageContentChoosenInterface callback,ImageCountInterface imageCountCallback, int count) {
        mContext = context;
        mMaxCount = maxCount;
        mImageContentChoosenInterface = callback;
        mImageCountInterface = imageCountCallback;
        mCount = count;
        mCurrentTime = 0;
        mCurrentPosition = -1;
        isDoubleClick = false;
    }

    /**
     * Decodes only the image header, so no pixels are loaded; a 4000x3000 file returns true, while
     * a square or portrait file returns false and is scaled by height instead.
     */
    private boolean isWidthScale(String filename)
    {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(filename, bounds);
        int srcHeight = bounds.outHeight;
        int srcWidth = bounds.outWidth;
        if (srcWidth > srcHeight)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Clears every choice by replacing each item with an unchosen copy, reports a count of 0, then
     * rebinds all cells so their check marks and tags match the list again.
     */
    public void deselect() {
        mCount = 0;
        int length = ImageUtils.mImageList.size();
        for (int i = 0; i < length; i++) {
            final ImageItem item = ImageUtils.mImageList.get(i);
            ImageUtils.mImageList.set(i, new ImageItem(item.getFile(), false));
        }
        if (mImageContentChoosenInterface != null) mImageContentChoosenInterface.onItemChoosenChanged(mCount);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so whoever replaces that list must call
        // notifyDataSetChanged afterwards.
        return ImageUtils.mImageList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        final String file = ImageUtils.mImageList.get(i).getFile();

        holder.thumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the image load once per bind instead of on
                // every draw pass.
                holder.thumbnail.getViewTreeObserver().removeOnPreDrawListener(this);

                // Scale along the longer side of the image once the view has been measured
                (isWidthScale(file) ? Picasso.with(mContext).load(new File(file)).placeholder(android.R.color.black)
                        .error(android.R.color.black)
                        .resize(holder.thumbnail.getMeasuredWidth(), 0) : Picasso.with(mContext).load(new File(file)).placeholder(android.R.color.black)
                        .error(android.R.color.black)
                        .resize(0, holder.thumbnail.getMeasuredHeight())).into(holder.thumbnail);
                // Returning true lets this frame draw while Picasso fills the view asynchronously.
                return true;
            }
        });
        // The tag mirrors the item's chosen flag, and both click handlers read the tag rather than
        // the list to decide which way to toggle.
        if (ImageUtils.mImageList.get(i).getChoosen()) {
            holder.choosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle));
            holder.choosen.setTag("choosen");
        } else {
            holder.choosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle2));
            holder.choosen.setTag("not_choose");
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long thisTime = System.currentTimeMillis();
                isDoubleClick = false;
                // Example: a tap on cell 3 at 1000 ms takes the else branch and posts a toggle for
                // 1300 ms; a second tap on cell 3 at 1200 ms passes this test (200 < 300, same
                // position), sets isDoubleClick, and the pending toggle then finds it set and does
                // nothing.
                if ( (thisTime - mCurrentTime) < 300 && mCurrentPosition >= 0 && mCurrentPosition == i) {
                    //여기서 뷰페이지를 화면에 나타나게 하기
                    mCurrentPosition = i;
                    isDoubleClick = true;
                    mCurrentTime = thisTime;
                    // The viewer is inflated without a parent and later added over the whole
                    // activity content rather than shown as a dialog, so it must be removed from
                    // its parent again to close.
                    final LinearLayout layout = (LinearLayout) ImageContentAdapter.getCurrentActivity().getLayoutInflater().inflate(R.layout.dialog_image_main, null);
                    ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_back);
                    final ImageView ivChoosen = (ImageView) layout.findViewById(R.id.iv_choosen);
                    final TextView tvMax = (TextView) layout.findViewById(R.id.tv_max);
                    final TextView tvCount = (TextView) layout.findViewById(R.id.tv_count);
                    final ViewPager pager = (ViewPager) layout.findViewById(R.id.viewPager);
                    final ImageMainAdapter adapter = new ImageMainAdapter(mContext);
                    pager.setAdapter(adapter);
                    // Starts the pager on the tapped image; this assumes ImageMainAdapter pages in
                    // the same order as ImageUtils.mImageList.
                    pager.setCurrentItem(i);
                    if (ImageUtils.mImageList.get(i).getChoosen()) {
                        ivChoosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle));
                    } else {
                        ivChoosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle2));
                    }
                    tvMax.setText("/" + String.valueOf(mMaxCount));
                    tvCount.setText(String.valueOf(mCount));
                    ivBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ImageContentAdapter.getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ViewGroup) layout.getParent()).removeView(layout);
                                    // The viewer may have changed choices without touching the
                                    // grid cells, so all cells are rebound from the list before
                                    // the count is reported.
                                    notifyDataSetChanged();
                                    if (mImageCountInterface != null) mImageCountInterface.onImageCountChanged(mCount);
                                }
                            });

                        }
                    });

                    ivChoosen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Acts on the page currently shown, not on the tapped position i, so
                            // toggling follows any swiping; selecting stops silently at mMaxCount,
                            // and the choice callback is not called here.
                            final ImageItem item = ImageUtils.mImageList.get(pager.getCurrentItem());
                            if (item.getChoosen()) {
                                ivChoosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle2));
                                ImageUtils.mImageList.set(pager.getCurrentItem(), new ImageItem(item.getFile(), false));
                                mCount --;
                            } else {
                                if (mCount < mMaxCount) {
                                    ivChoosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle));
                                    ImageUtils.mImageList.set(pager.getCurrentItem(), new ImageItem(item.getFile(), true));
                                    mCount ++;
                                }
                            }
                            tvCount.setText(String.valueOf(mCount));
                        }
                    });

                    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(final int select) {
                            // Refreshes the viewer's check icon from the newly shown item, since
                            // the icon is shared by all pages.
                            if (ImageUtils.mImageList.get(select).getChoosen()) {
                                ivChoosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle));
                            } else {
                                ivChoosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle2));
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    ImageContentAdapter.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // FILL_PARENT in both directions makes the viewer cover the whole
                            // activity content on top of the existing views.
                            ImageContentAdapter.getCurrentActivity().addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

                        }
                    });
                } else {
                    //더블클릭 아닌 경우
                    mCurrentPosition = i;
                    mCurrentTime = thisTime;
                    Handler handler = new Handler();
                    Runnable updateRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The second half lets this run when another cell was tapped within
                            // the window, since isDoubleClick then refers to that cell.
                            if (isDoubleClick == false || mCurrentPosition != i) {
                                ImageContentAdapter.getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The tag is read when the delay ends, not at tap time, so
                                        // it reflects any change made through the check mark in
                                        // between.
                                        if (holder.choosen.getTag().equals("not_choose")) {
                                            // At the cap, selecting does nothing and no callback
                                            // fires, while deselecting is always allowed.
                                            if (mCount >= mMaxCount) return;
                                            holder.choosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle));
                                            holder.choosen.setTag("choosen");
                                            ImageUtils.mImageList.set(i, new ImageItem(file, true));
                                            mCount++;
                                            if (mImageContentChoosenInterface == null) return;
                                        } else {
                                            holder.choosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle2));
                                            holder.choosen.setTag("not_choose");
                                            ImageUtils.mImageList.set(i, new ImageItem(file, false));
                                            mCount--;
                                            if (mImageContentChoosenInterface == null) return;
                                        }
                                        mImageContentChoosenInterface.onItemChoosenChanged(mCount);
                                    }
                                });
                            }
                        }
                    };
                    // The delay equals the double-tap window, so the toggle runs only if no second
                    // tap on this cell set isDoubleClick by then.
                    handler.postDelayed(updateRunnable,300);
                }
            }
        });

        // Same toggle as the delayed one but immediate, because taps on the check mark take part
        // in no double-tap detection.
        holder.choosen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.choosen.getTag().equals("not_choose")) {
                    if (mCount >= mMaxCount) return;
                    holder.choosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle));
                    holder.choosen.setTag("choosen");
                    ImageUtils.mImageList.set(i, new ImageItem(file, true));
                    mCount ++;
                    if (mImageContentChoosenInterface == null) return;
                } else {

                    holder.choosen.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.btn_check_circle2));
                    holder.choosen.setTag("not_choose");
                    ImageUtils.mImageList.set(i, new ImageItem(file, false));
                    mCount --;
                    if (mImageContentChoosenInterface == null) return;
                }
                mImageContentChoosenInterface.onItemChoosenChanged(mCount);

            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_content, parent, false);

        return new MyViewHolder(itemView);
    }
}
