/*
 * Shows one folder's images as a selectable grid in a full-screen dialog, with a toolbar for going
 * back, going home, clearing the choice and confirming it. The constructor seeds the shared
 * ImageUtils.mImageList with unchosen items. setCustomContentView must then be called before any
 * count change arrives, since it binds the views, including mTvCount, and builds the
 * ImageContentAdapter, which reports every toggle back through onItemChoosenChanged. Confirming
 * posts the chosen paths to ImagePicker, while back reopens the directory list dialog.
 */
package module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelor.makers.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ImageContentDialog extends Dialog implements ImageContentChoosenInterface {

    private int mCount;
    private int mMaxImages;
    private Context mContext;
    private String mDirNameTitle;
    private RecyclerView mRecycleView;
    private ImageContentAdapter mAdapter;
    private ImageView mIvBack, mIvHome;
    private TextView mTvDeselect, mDirName, mTvCount;
    private RelativeLayout mRlChoose, mRlToolBar;
    private static Activity getCurrentActivity() {
        return (Activity) Cocos2dxActivity.getContext();
    }

    /**
     * count is handed to the adapter as its starting chosen count; maxImages caps selection and is
     * passed on to the directory dialog when going back.
     */
    public ImageContentDialog(Context context, int theme, int maxImages, List<String> imageList, String dirNameTitle, int count) {
        super(context, theme);
        mContext = context;
        mMaxImages = maxImages;
        mDirNameTitle = dirNameTitle;
        mCount = count;

        // With a null list, ImageUtils.mImageList keeps whatever it held before; otherwise it is
        // replaced by a new list with every item unchosen.
        if (imageList != null) {
            ImageUtils.mImageList = new ArrayList<ImageItem>();
            for (int i = 0; i < imageList.size(); i++) {
                ImageUtils.mImageList.add(new ImageItem(imageList.get(i), false));
            }
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Returns 0 when the theme defines no actionBarSize, so the toolbar margin below then stays at
     * zero.
     */
    public int getActionBarHeight() {
        int mActionBarSize = 0;
        TypedValue typedValue = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            mActionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, mContext.getResources().getDisplayMetrics());
        return (mActionBarSize);
    }

    @Override
    public void onItemChoosenChanged(int count) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Counts of 0 to 9 use the ico_count1 background and 10 and above use ico_count2; for
            // example 9 gives ico_count1 and 10 gives ico_count2.
            if (count < 10) {
                mTvCount.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ico_count1));
            } else {
                mTvCount.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ico_count2));
            }
        } else {
            if (count < 10) {
                mTvCount.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ico_count1));
            } else {
                mTvCount.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ico_count2));
            }
        }
        // The stored count is what the confirm button checks, so it must follow every change the
        // adapter reports.
        mCount = count;
        mTvCount.setText(String.valueOf(count));
    }

    public void setCustomContentView() {
        setContentView(R.layout.dialog_image_content);
        setCancelable(false);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvHome = (ImageView) findViewById(R.id.iv_home);
        mTvDeselect = (TextView) findViewById(R.id.tv_deselect);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mDirName = (TextView) findViewById(R.id.dir_name);
        mRlChoose = (RelativeLayout) findViewById(R.id.rl_choose);
        mRlToolBar = (RelativeLayout) findViewById(R.id.rl_group1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlToolBar.getLayoutParams();
        // Pushes the toolbar down by half the resolved action bar height.
        layoutParams.setMargins(0, getActionBarHeight() / 2, 0, 0);
        mRlToolBar.setLayoutParams(layoutParams);

        mRecycleView = (RecyclerView)findViewById(R.id.rcv_list_images);

        final GridAutofitLayoutManager manager = new GridAutofitLayoutManager(mContext,412);
        mRecycleView.setLayoutManager(manager);
        // The dialog passes itself as the choice callback and no count callback, so closing the
        // adapter's full-screen viewer reports nothing here.
        mAdapter = new ImageContentAdapter(mContext, mMaxImages, this, null, mCount);
        mRecycleView.setAdapter(mAdapter);
        final ImageContentDialog thisDialog = this;
        mDirName.setText(mDirNameTitle);
        mTvCount.setText(String.valueOf(mCount));
        mRlChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming with nothing chosen does nothing; otherwise the chosen paths are
                // collected in list order.
                if (mCount > 0) {
                    ArrayList<String> result = new ArrayList<String>();
                    for (int i = 0; i < ImageUtils.mImageList.size(); i++) {
                        ImageItem item = ImageUtils.mImageList.get(i);
                        if (item.getChoosen()) result.add(item.getFile());
                    }

                    ImagePicker.postListImage(result);
                    thisDialog.dismiss();
                }
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ImageDirectoriesDialog dialog = new ImageDirectoriesDialog(mContext, android.R.style.Theme, mMaxImages);

                dialog.setCustomContentView();
                // Copies the activity's system UI visibility flags so the directory dialog keeps
                // the same bars hidden or shown as the game screen.
                dialog.getWindow().getDecorView().setSystemUiVisibility(ImageContentDialog.getCurrentActivity().getWindow().getDecorView().getSystemUiVisibility());
                dialog.show();

                thisDialog.dismiss();
            }
        });

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    final ImageDirectoriesDialog dialog2 = new ImageDirectoriesDialog(mContext, android.R.style.Theme, mMaxImages);

                    dialog2.setCustomContentView();
                    dialog2.getWindow().getDecorView().setSystemUiVisibility(ImageContentDialog.getCurrentActivity().getWindow().getDecorView().getSystemUiVisibility());
                    dialog2.show();

                    thisDialog.dismiss();
                }
                // Returning true consumes every key event, not only back, so no key reaches the
                // default dialog handling.
                return true;
            }
        });

        mIvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without posting any result.
                thisDialog.dismiss();
            }
        });

        mTvDeselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deselect reports a count of 0 back through onItemChoosenChanged, which resets
                // mCount and the counter text.
                mAdapter.deselect();
            }
        });
    }
}
