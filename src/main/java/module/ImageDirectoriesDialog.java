/*
 * Shows a title-less, non-cancelable dialog for browsing image folders. getImagesPath queries the
 * media store for JPEG and PNG paths. setCustomContentView, which must run before show, inflates
 * the layout, offsets the toolbar and wires the controls. Leaving through the back icon or the
 * back key posts an empty list through ImagePicker before dismissing; the home icon dismisses
 * without posting.
 */
package module;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldelor.makers.R;

import java.util.ArrayList;
import java.util.List;

public class ImageDirectoriesDialog extends Dialog {
    private Context mContext;
    private ImageView mIvBack;
    private RecyclerView mRecycleView;
    private ImageView mIvHome;
    private RelativeLayout mRlToolBar;
    private int mMaxImages;

    public ImageDirectoriesDialog(Context c, int theme, int max_images) {
        super(c, theme);
        mContext = c;
        mMaxImages = max_images;
        // Runs in the constructor because Android requires window features to be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Resolves the theme's actionBarSize into pixels, or returns 0 when the theme lacks it. For
     * example, 56dp at density 3.0 gives 168px.
     */
    public int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            return TypedValue.complexToDimensionPixelSize(tv.data,mContext.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Returns newest-first paths whose text after the last dot exactly matches one of the listed
     * spellings. Matching is case-sensitive, so "a.Jpg" and "a.Jpeg" are left out. The provider
     * must expose "_data", or getColumnIndexOrThrow throws.
     */
    public List<String> getImagesPath() {
        List<String> file_list = new ArrayList<>();
        Uri path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data", "bucket_display_name"};
        // The date_added descending sort puts the newest images first in the result.
        Cursor cur = mContext.getContentResolver().query(path, projection, null, null, "date_added DESC");
        int dataColumn = cur.getColumnIndexOrThrow("_data");
        while (cur.moveToNext()) {
            String absPath = cur.getString(dataColumn);
            // With no dot, lastIndexOf gives -1 and substring(0) compares the whole path;
            // "a.tar.png" yields "png".
            int i = absPath.lastIndexOf(".");
            String ext = absPath.substring(i+1);

            if (ext.equals("jpg")
                    || ext.equals("JPG")
                    || ext.equals("jpeg")
                    || ext.equals("JPEG")
                    || ext.equals("png")
                    || ext.equals("PNG")) {
                file_list.add(absPath);
            }
        }
        cur.close();
        return file_list;
    }

    public void setCustomContentView() {
        final ImageDirectoriesDialog dialog = this;
        setContentView(R.layout.dialog_image_directories);
        // Default back-key cancelling is off, so the key listener below decides what back does.
        setCancelable(false);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvHome = (ImageView) findViewById(R.id.iv_home);
        mRecycleView = (RecyclerView) findViewById(R.id.rcv_list_directories);
        mRlToolBar= (RelativeLayout) findViewById(R.id.rl_tool_bar);

        // The cast requires the toolbar's parent to be a LinearLayout. The top margin is half the
        // action bar height, e.g. 84px for a 168px bar.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mRlToolBar.getLayoutParams();
        layoutParams.setMargins(0,getActionBarHeight()/2,0,0);
        mRlToolBar.setLayoutParams(layoutParams);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecycleView.setLayoutManager(manager);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ImagePicker.postListImage(new ArrayList<String>());
                dialog.dismiss();
            }
        });
        mIvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                dialog.dismiss();
            }
        });

        // Returning true consumes every key, so only back has any effect, and it acts like the
        // back icon.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    ImagePicker.postListImage(new ArrayList<String>());
                    dialog.dismiss();
                }
                return true;
            }
        });
    }
}
