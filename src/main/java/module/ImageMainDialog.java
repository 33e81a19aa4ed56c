/*
 * Full-screen viewer that pages through the shared ImageUtils.mImageList from a given index and
 * lets the user toggle the chosen flag of the shown image. setCustomContentView must run before
 * show; it sets up the pager, the check icon, the "/max" label and the running count. The count
 * lives in mChoosen, starts from the value passed in and moves with each toggle rather than being
 * recounted from the list. Leaving by icon or back key opens an ImageContentDialog for the same
 * directory with that count, then dismisses this dialog.
 */
package module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelor.makers.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ImageMainDialog extends Dialog {
    private Context mContext;
    private ImageView mIvBack;
    private ImageView mIvChoosen;
    private int mMaxCount;
    private RelativeLayout mRlToolBar;
    /**
     * Page opened first. It must be a valid index into the shared list, whose chosen flag is read
     * before any page shows.
     */
    private int mSelected;
    private ViewPager mViewPager;
    /**
     * Running number of chosen images, handed on to the ImageContentDialog when leaving.
     */
    private int mChoosen;
    private TextView mTvMax, mTvCount;
    /**
     * Directory name passed back so the ImageContentDialog reopens on the same folder.
     */
    private String mDirName;

    public ImageMainDialog(Context c, int theme, int max_count,int selected, int current,String directoriesName) {
        super(c, theme);
        mContext = c;
        mMaxCount = max_count;
        mSelected = selected;
        mChoosen = current;
        mDirName = directoriesName;
        // Runs in the constructor because Android requires window features to be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private static Activity getCurrentActivity()
    {
        return (Activity) Cocos2dxActivity.getContext();
    }

    /**
     * Theme actionBarSize converted to pixels, or 0 if unresolved; halved below for the toolbar's
     * top margin.
     */
    public int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            return TypedValue.complexToDimensionPixelSize(tv.data,mContext.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public void setCustomContentView() {
        final ImageMainDialog imageDialog = this;
        setContentView(R.layout.dialog_image_main);
        setCancelable(false);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvChoosen = (ImageView) findViewById(R.id.iv_choosen);
        mTvMax = (TextView) findViewById(R.id.tv_max);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mRlToolBar= (RelativeLayout) findViewById(R.id.rl_group1);

        // The cast requires the toolbar's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mRlToolBar.getLayoutParams();
        layoutParams.setMargins(0,getActionBarHeight()/2,0,0);
        mRlToolBar.setLayoutParams(layoutParams);

        this.mViewPager.setAdapter(new ImageMainAdapter(this.mContext));
        this.mViewPager.setCurrentItem(this.mSelected);
        ImageView imageView2 = this.mIvChoosen;
        Context context;
        int i;
        // Filled circle for a chosen image, outline variant otherwise; the same rule is reapplied
        // on every page change.
        if (ImageUtils.mImageList.get(this.mSelected).getChoosen()) {
            context = this.mContext;
            i = R.mipmap.btn_check_circle;
        } else {
            context = this.mContext;
            i = R.mipmap.btn_check_circle2;
        }
        imageView2.setImageDrawable(ContextCompat.getDrawable(context, i));
        // With a limit of 5 the label reads "/5", shown beside the running count.
        this.mTvMax.setText(new StringBuilder(String.valueOf("/")).append(String.valueOf(this.mMaxCount)).toString());
        this.mTvCount.setText(String.valueOf(this.mChoosen));
        this.mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ImageContentDialog dialog = new ImageContentDialog(mContext,
                        android.R.style.Theme,
                        mMaxCount,
                        null,
                        mDirName,
                        mChoosen);
                dialog.setCustomContentView();
                // carry the activity's system UI flags over to the dialog
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        getCurrentActivity().getWindow().getDecorView().getSystemUiVisibility());
                dialog.show();
                imageDialog.dismiss();
            }
        });

        // Returns true for every key, so other keys are swallowed; back rebuilds the content
        // dialog just like the back icon.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    ImageContentDialog dialog1 = new ImageContentDialog(mContext,
                            android.R.style.Theme,
                            mMaxCount,
                            null,
                            mDirName,
                            mChoosen);
                    dialog1.setCustomContentView();
                    // carry the activity's system UI flags over to the dialog
                    dialog1.getWindow().getDecorView().setSystemUiVisibility(
                            getCurrentActivity().getWindow().getDecorView().getSystemUiVisibility());
                    dialog1.show();
                    imageDialog.dismiss();
                }
                return true;
            }
        });

        this.mIvChoosen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the item at the pager's current page, so the toggle always acts on the
                // image on screen.
                ImageItem currentItem= ImageUtils.mImageList.get(mViewPager.getCurrentItem());
                // Unchoosing always succeeds and lowers the count, but choosing only happens while
                // the count is below mMaxCount. With a limit of 5 and 5 chosen, tapping an
                // unchosen image changes nothing and the label stays at 5.
                if(currentItem.getChoosen()){
                    mIvChoosen.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.btn_check_circle2));
                    // ImageItem has no setter, so the list slot gets a new item with the flipped
                    // flag.
                    ImageUtils.mImageList.set(mViewPager.getCurrentItem(),new ImageItem(currentItem.getFile(),false));
                    mChoosen--;
                }
                else{
                    if(mChoosen < mMaxCount){
                        mIvChoosen.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.btn_check_circle));
                        ImageUtils.mImageList.set(mViewPager.getCurrentItem(),new ImageItem(currentItem.getFile(),true));
                        mChoosen++;
                    }
                }
                mTvCount.setText(String.valueOf(mChoosen));
            }
        });
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ImageView imageView2 = mIvChoosen;
                Context context;
                int i;
                if (ImageUtils.mImageList.get(position).getChoosen()) {
                    context = mContext;
                    i = R.mipmap.btn_check_circle;
                } else {
                    context = mContext;
                    i = R.mipmap.btn_check_circle2;
                }
                imageView2.setImageDrawable(ContextCompat.getDrawable(context, i));
            }
            @Override
            public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
