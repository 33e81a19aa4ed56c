/*
 * Lists image folders in a RecyclerView, one row per parent directory with its name, image count
 * and a thumbnail of its first path. Tapping a row resets the shared ImageUtils.mImageList to that
 * folder's images, all unchosen, and overlays a full-screen picker layout on the current
 * Cocos2dxActivity, with a grid driven by an ImageContentAdapter. That adapter reports back
 * through the two callback interfaces this class implements, which update the count label of the
 * overlay opened last. Choosing posts the chosen files through ImagePicker and removes both the
 * overlay and the view given to the constructor.
 */
package module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldelor.makers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ImageDirectoriesAdapter extends RecyclerView.Adapter<ImageDirectoriesAdapter.MyViewHolder>
    implements ImageContentChoosenInterface,ImageCountInterface {
    /**
     * Maps each folder name to its image paths. Insertion order makes the row order follow the
     * first appearance of each folder in the input, and every list holds at least one path.
     */
    private LinkedHashMap<String, List<String>> mDirectoriesList;
    private Context mContext;
    /**
     * Selection limit handed to each ImageContentAdapter this class creates.
     */
    private int mMaxCount;
    /**
     * Count label of the overlay opened most recently. It stays null until a row is tapped, so the
     * count callbacks need an overlay to have been opened first.
     */
    private TextView mTvCount;
    /**
     * View supplied by the caller; the choose and home actions detach it from its parent along
     * with the overlay.
     */
    private View mView;
    /**
     * Grid adapter of the latest overlay, used by the deselect action and refreshed on count
     * changes.
     */
    private ImageContentAdapter mAdapter;

    /**
     * Groups paths by their second-to-last segment, so each path needs a '/' before its file name.
     * For example "/storage/DCIM/Camera/a.jpg" lands under "Camera". Two folders with the same
     * name under different parents share one row.
     */
    public ImageDirectoriesAdapter(Context context, List<String> paths, int max_count,View view) {
        mContext = context;
        mMaxCount = max_count;
        mView = view;
        mDirectoriesList = new LinkedHashMap<>();

        // group image paths by their parent directory name
        for (int i=0; i<paths.size(); i++) {
            String path = paths.get(i);
            String[] array = path.split("/");
            String directoriesName = array[array.length - 2];
            List<String> pathList;
            if (mDirectoriesList.containsKey(directoriesName)) {
                pathList = mDirectoriesList.get(directoriesName);
                if (pathList == null) {
                    pathList = new ArrayList<>();
                }
            } else {
                pathList = new ArrayList<>();
            }
            pathList.add(path);
            mDirectoriesList.put(directoriesName, pathList);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        View v = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_image_directories, paramViewGroup,false);
        return new MyViewHolder(v);
    }

    /**
     * Casts the Cocos2dxActivity context to Activity; the overlay inflation, the UI-thread posts
     * and addContentView all go through this activity rather than mContext.
     */
    private static Activity getCurrentActivity()
    {
        return (Activity) Cocos2dxActivity.getContext();
    }

    /**
     * Collects the paths of items flagged chosen in the shared list, in list order. Returns an
     * empty list when the shared list is null or empty.
     */
    private ArrayList<String> getFileString() {
        ArrayList<String> files = new ArrayList<>();
        if (ImageUtils.mImageList != null && ImageUtils.mImageList.size() > 0) {
            for (int i=0; i<ImageUtils.mImageList.size(); i++) {
                ImageItem item = ImageUtils.mImageList.get(i);
                if (item.getChoosen()) {
                    files.add(item.getFile());
                }
            }
        }
        return files;
    }

    /**
     * Replaces the shared list with a fresh one holding every given path unchosen, which discards
     * any selection made in a folder opened earlier. Null or empty input leaves the list empty.
     */
    private void getImageList(List<String> paths) {
        ImageUtils.mImageList = new ArrayList<>();
        if (paths != null && paths.size() > 0) {
            for (int i=0; i<paths.size(); i++) {
                ImageUtils.mImageList.add(new ImageItem(paths.get(i),false));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per distinct folder name.
        return this.mDirectoriesList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int paramInt) {
        final MyViewHolder holder2 = holder;
        // Keys and values are copied into lists on each bind. Both come from the same
        // LinkedHashMap iteration order, so index paramInt picks a matching name and list.
        final String directoryName = (String) new ArrayList<>(this.mDirectoriesList.keySet()).get(paramInt);
        final List pathList = (List) new ArrayList<>(this.mDirectoriesList.values()).get(paramInt);
        holder2.title.setText(directoryName);
        holder2.count.setText(String.valueOf(pathList.size()));
        // Never empty, because the constructor only creates a list when it adds a path to it.
        final String firstPath = (String) pathList.get(0);
        // Waits for the pre-draw pass so the thumbnail has measured sizes. The listener removes
        // itself so it runs once, and returning true lets the frame draw.
        holder2.thumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder2.thumbnail.getViewTreeObserver().removeOnPreDrawListener(this);
                // Landscape images get a fixed width; portrait and square ones get a fixed height.
                // Picasso keeps the aspect ratio when one resize dimension is 0, so a 3000x4000
                // photo in a 200px-high thumbnail loads at 150x200.
                boolean isWithScale= isWidthScale(firstPath);
                if(!isWithScale){
                    Picasso.with(ImageDirectoriesAdapter.this.mContext)
                            .load(new File(firstPath))
                            .placeholder(android.R.color.black)
                            .error(android.R.color.black)
                            .resize(0, holder2.thumbnail.getMeasuredHeight())
                            .into(holder2.thumbnail);
                }
                else{
                    Picasso.with(ImageDirectoriesAdapter.this.mContext)
                            .load(new File(firstPath))
                            .placeholder(android.R.color.black)
                            .error(android.R.color.black)
                            .resize(holder2.thumbnail.getMeasuredWidth(), 0)
                            .into(holder2.thumbnail);
                }
                return true;
            }
        });
        holder2.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must precede creating the grid adapter, so that the shared list already holds
                // this folder's images.
                ImageDirectoriesAdapter.this.getImageList(pathList);
                final RelativeLayout dialogLayout = (RelativeLayout) ImageDirectoriesAdapter.getCurrentActivity().getLayoutInflater().inflate(R.layout.dialog_image_content, null);
                ImageView iv_back= (ImageView) dialogLayout.findViewById(R.id.iv_back);
                ImageView iv_home= (ImageView) dialogLayout.findViewById(R.id.iv_home);
                TextView tv_deselect= (TextView) dialogLayout.findViewById(R.id.tv_deselect);
                // Overwrites the label used by the count callbacks, so they now update this
                // overlay.
                mTvCount= (TextView) dialogLayout.findViewById(R.id.tv_count);
                TextView dir_name= (TextView) dialogLayout.findViewById(R.id.dir_name);
                RelativeLayout rl_choose= (RelativeLayout) dialogLayout.findViewById(R.id.rl_choose);
                RelativeLayout rl_group2= (RelativeLayout) dialogLayout.findViewById(R.id.rl_group2);
                RecyclerView rcv_list_images= (RecyclerView) dialogLayout.findViewById(R.id.rcv_list_images);

                GridAutofitLayoutManager manager = new GridAutofitLayoutManager(mContext,412);
                rcv_list_images.setLayoutManager(manager);

                mAdapter = new ImageContentAdapter(mContext,
                        mMaxCount,
                        ImageDirectoriesAdapter.this,
                        ImageDirectoriesAdapter.this,
                        0);

                rcv_list_images.setAdapter(mAdapter);
                dir_name.setText(directoryName);
                // Starts at 0 because getImageList has just cleared every chosen flag.
                mTvCount.setText("0");

                // swallow clicks so they don't reach views underneath
                rl_group2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                rl_choose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Nothing happens when no image is chosen. Otherwise the files are posted
                        // before the overlay and the caller's view are removed.
                        final ArrayList selectedFiles = ImageDirectoriesAdapter.this.getFileString();
                        if (selectedFiles.size() > 0) {
                            ImageDirectoriesAdapter.getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImagePicker.postListImage(selectedFiles);
                                    ((ViewGroup) ImageDirectoriesAdapter.this.mView.getParent()).removeView(ImageDirectoriesAdapter.this.mView);
                                    ((ViewGroup) dialogLayout.getParent()).removeView(dialogLayout);
                                }
                            });
                        }
                    }
                });
                // Removes only the overlay, returning to the folder list with the caller's view
                // still attached.
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        ImageDirectoriesAdapter.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ViewGroup) dialogLayout.getParent()).removeView(dialogLayout);
                            }
                        });
                    }
                });
                // Closes both the overlay and the caller's view without posting any result.
                iv_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        ImageDirectoriesAdapter.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ViewGroup) ImageDirectoriesAdapter.this.mView.getParent()).removeView(ImageDirectoriesAdapter.this.mView);
                                ((ViewGroup) dialogLayout.getParent()).removeView(dialogLayout);
                            }
                        });
                    }
                });
                tv_deselect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAdapter.deselect();
                    }
                });
                // Added as a full-screen content view on the activity, so it sits above the
                // existing content rather than in a separate window.
                ImageDirectoriesAdapter.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageDirectoriesAdapter.getCurrentActivity().addContentView(dialogLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                });
            }
        });
    }

    /**
     * Holds the row views, looked up once per inflated item_image_directories layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView count;
        public ImageView thumbnail;
        public TextView title;
        public RelativeLayout rlContainer;

        public MyViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tv_directory_name);
            this.count = (TextView) view.findViewById(R.id.tv_image_count);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
        }
    }

    /**
     * Sets the label to the new count and redraws the whole grid of the current overlay.
     */
    @Override
    public void onImageCountChanged(final int count) {
        this.mTvCount.setText(String.valueOf(count));
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the label background at 10: counts up to 9 use ico_count1, and 10 or more use
     * ico_count2. From API 19 it uses setBackground, below that setBackgroundDrawable.
     */
    @Override
    public void onItemChoosenChanged(int paramInt) {
        if(Build.VERSION.SDK_INT>=19){
            this.mTvCount.setBackground(paramInt < 10 ? ContextCompat.getDrawable(mContext , R.mipmap.ico_count1) : ContextCompat.getDrawable(mContext , R.mipmap.ico_count2));
        }
        else{
            this.mTvCount.setBackgroundDrawable(paramInt < 10 ? ContextCompat.getDrawable(mContext , R.mipmap.ico_count1) : ContextCompat.getDrawable(mContext , R.mipmap.ico_count2));
        }
        this.mTvCount.setText(String.valueOf(paramInt));
    }

    /**
     * Reads only the image header via inJustDecodeBounds, so no pixels are decoded. Returns true
     * only when width exceeds height. If the header can't be read, both sizes come back as -1 and
     * the result is false.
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
