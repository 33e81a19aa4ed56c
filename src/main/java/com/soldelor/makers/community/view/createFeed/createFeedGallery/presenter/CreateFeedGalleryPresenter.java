/*
 * Drives the gallery-picking screen: it queries MediaStore for image paths, creates timestamped
 * JPEG files under DCIM/makers for camera shots, and relays bus events to the view.
 * registerEventsInResume subscribes to five event types on the shared RxEventBus and returns the
 * Disposables to the base class. Selection events become add, remove or limit-popup calls, and a
 * send request either posts a confirm event when nothing is selected or posts an upload event
 * carrying the paths in a Bundle. setMContext must run before getStorageImageList, and a view must
 * be attached before subscriptions are registered, because both null cases throw.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.GalleryItem;
import com.soldelor.makers.data.events.EventCreateFeedGalleryCallCamera;
import com.soldelor.makers.data.events.EventCreateFeedGalleryRefreshBind;
import com.soldelor.makers.data.events.EventCreateFeedInitScrollPostion;
import com.soldelor.makers.data.events.EventFeedConfirmFragmentCall;
import com.soldelor.makers.data.events.EventFeedSelectList;
import com.soldelor.makers.data.events.EventFeedUploadFragmentCall;
import com.soldelor.makers.data.events.EventRequestSelectImageFile;
import com.soldelor.makers.data.events.FeedSelectAction;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 피드 생성 -> 사진 선택 -> 갤러리
 */
public final class CreateFeedGalleryPresenter extends BasePresenter<CreateFeedGalleryContract.View> implements CreateFeedGalleryContract.Presenter {

    /**
     * Used for the ContentResolver query; null until setMContext is called, and
     * getStorageImageList throws NullPointerException while it is.
     */
    private Context mContext;

    @Override
    public File createImageFile() throws IOException {
        // Create an image fileName
        String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
        // createTempFile adds generated digits between prefix and suffix, so two calls in the same
        // second still get distinct names of the form IMG_ plus yyyyMMdd_HHmmss plus digits plus
        // .jpg.
        String fileName = "IMG_" + timeStamp;
        File storageDir = this.createMakersStorage();
        // Throws IOException if the directory does not exist or cannot be written.
        return File.createTempFile(fileName, ".jpg", storageDir);
    }

    public final File createMakersStorage() {
        // The same File is returned whether or not creation succeeds, so callers do not learn from
        // this method if the folder exists.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "makers");

        boolean isDirectoryCreated = false;
        if (!dir.exists()) {
            isDirectoryCreated = dir.mkdirs();
        }

        // mkdirs runs again when the first call was skipped or failed; on an existing directory it
        // returns false, so the log then says not created even though the folder is there.
        isDirectoryCreated = isDirectoryCreated || dir.mkdirs();

        if (isDirectoryCreated) {
            Log.i("makersDir", "Directory created");
        } else {
            Log.i("makersDir", "Directory not created");
        }

        return dir;
    }

    /**
     * Dispatches a selection event by its action: MESSAGE opens the limit popup, while ADD and
     * REMOVE pass the event's path to the view; any other action does nothing. A missing view or
     * path throws NullPointerException, as does a null action in the enum switch.
     */
    public final void feedSelectEvent(EventFeedSelectList event) {
        FeedSelectAction action = event.getAction();
        switch (action) {
            case MESSAGE:
                IBaseView mView = getMView();
                if(mView == null){
                    throw new NullPointerException();
                }
                ((CreateFeedGalleryContract.View) mView).showLimitPopup();
                break;
            case ADD:
                mView = getMView();
                if(mView == null){
                    throw new NullPointerException();
                }
                String path = event.getPath();
                if (path == null) {
                    throw new NullPointerException();
                }

                ((CreateFeedGalleryContract.View) mView).addImageFile(path);
                break;
            case REMOVE:
                mView = getMView();
                if(mView == null){
                    throw new NullPointerException();
                }
                path = event.getPath();
                if (path == null) {
                    throw new NullPointerException();
                }

                ((CreateFeedGalleryContract.View) mView).removeImageFile(path);
                break;
            default:
                break;
        }

    }

    public final Context getMContext() {
        return this.mContext;
    }

    @Override
    public ArrayList<GalleryItem> getStorageImageList(String galleryUri) {
        // Items keep the query order, newest date_added first.
        ArrayList<GalleryItem> resList = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // _data is the absolute file path, used both as the item's image and to find its parent
        // directory.
        String[] proj = new String[]{"_data", "_display_name"};
        String orderBy = "date_added desc";
        Context context = this.mContext;
        if(context == null){
            throw new NullPointerException();
        }

        // No selection is passed, so every external image is read and filtering happens in the
        // loop below.
        Cursor cursor = context.getContentResolver().query(images, proj, (String) null, (String[]) null, orderBy);
        int dataColumn = cursor.getColumnIndexOrThrow("_data");

        // try-with-resources closes the cursor after the loop, including when a read throws.
        try (Cursor imageCursor = cursor) {
            while (imageCursor.moveToNext()) {
                String absolutePathOfImage = imageCursor.getString(dataColumn);
                // Rows whose path is null or empty are skipped.
                if (!TextUtils.isEmpty((CharSequence) absolutePathOfImage)) {
                    String imageDirectory = (new File(absolutePathOfImage)).getParent();
                    // "ALL" takes every image, otherwise only images in the given directory
                    if (TextUtils.equals(galleryUri, "ALL")) {
                        resList.add(new GalleryItem(absolutePathOfImage));
                    } else if (TextUtils.equals(galleryUri, imageDirectory)) {
                        resList.add(new GalleryItem(absolutePathOfImage));
                    }
                }
            }
        }

        return resList;
    }

    @Override
    public final void initScrollPostion(EventCreateFeedInitScrollPostion event) {
        // The event's contents are not used; it only triggers the view's scroll reset.
        IBaseView mView = getMView();
        if(mView == null){
            throw new NullPointerException();
        }
        ((CreateFeedGalleryContract.View) mView).initScrollPostion();
    }

    @Override
    protected Disposable[] registerEventsInCreate() {
        // Nothing is subscribed at creation; every bus listener is registered in
        // registerEventsInResume.
        Disposable[] disposables = new Disposable[0];
        return disposables;
    }

    @Override
    protected Disposable[] registerEventsInResume() {
        // The length must match the subscriptions filled in below, indices 0 to 4, so each
        // Disposable is returned to the base class.
        Disposable[] disposables = new Disposable[5];
        CreateFeedGalleryPresenter presenter = this;
        // ofType filters the shared bus stream so each Consumer gets only its own event class; the
        // raw Consumer receives Object and casts it back.
        disposables[0] = RxEventBus.INSTANCE.getEvent().ofType(EventFeedSelectList.class).subscribe(new Consumer() {
            @Override
            public final void accept(Object param) {
                EventFeedSelectList it = (EventFeedSelectList) param;
                presenter.feedSelectEvent(it);
            }
        });
        // The view is captured here, so subscriptions 1 and 2 keep calling the view that was
        // attached when they were registered; if none is attached this throws before they are
        // created.
        IBaseView mView = getMView();
        if(mView == null){
            throw new NullPointerException();
        }
        CreateFeedGalleryContract.View refreshView = (CreateFeedGalleryContract.View) mView;

        disposables[1] = RxEventBus.INSTANCE.getEvent().ofType(EventCreateFeedGalleryRefreshBind.class).subscribe(new Consumer() {
            @Override
            public final void accept(Object param) {
                EventCreateFeedGalleryRefreshBind it = (EventCreateFeedGalleryRefreshBind) param;
                refreshView.refreshBindRecycler(it);
            }
        });
        IBaseView cameraMView = getMView();
        if(cameraMView == null){
            throw new NullPointerException();
        }
        CreateFeedGalleryContract.View cameraView = (CreateFeedGalleryContract.View) cameraMView;

        disposables[2] = RxEventBus.INSTANCE.getEvent().ofType(EventCreateFeedGalleryCallCamera.class).subscribe(new Consumer() {
            @Override
            public final void accept(Object param) {
                EventCreateFeedGalleryCallCamera it = (EventCreateFeedGalleryCallCamera) param;
                cameraView.callCamera(it);
            }
        });
        // Send and scroll events go through the presenter, which looks up the view when the event
        // arrives rather than at registration.
        disposables[3] = RxEventBus.INSTANCE.getEvent().ofType(EventRequestSelectImageFile.class).subscribe(new Consumer() {
            @Override
            public final void accept(Object param) {
                EventRequestSelectImageFile it = (EventRequestSelectImageFile) param;
                presenter.sendImageFile(it);
            }
        });
        disposables[4] = RxEventBus.INSTANCE.getEvent().ofType(EventCreateFeedInitScrollPostion.class).subscribe(new Consumer() {
            @Override
            public final void accept(Object param) {
                EventCreateFeedInitScrollPostion it = (EventCreateFeedInitScrollPostion) param;
                presenter.initScrollPostion(it);
            }
        });
        return disposables;
    }

    @Override
    public final void sendImageFile(EventRequestSelectImageFile event) {
        IBaseView mView = getMView();
        if(mView == null){
            throw new NullPointerException();
        }
        ArrayList<String> selectImageFileList = ((CreateFeedGalleryContract.View) mView).getSelectImageFileList();
        // With no selection, no upload is started; a confirm event carrying the gallery_no_select
        // message is posted instead.
        if (selectImageFileList.isEmpty()) {
            RxEventBus.INSTANCE.send(new EventFeedConfirmFragmentCall(true, R.string.gallery_no_select));
        } else {
            Bundle bundle = new Bundle();

            // Receivers read these values by key, so photoUri, category and isEdit are part of the
            // upload event's contract.
            bundle.putStringArrayList("photoUri", selectImageFileList);
            bundle.putString("category", "GALLERY");
            bundle.putBoolean("isEdit", false);

            RxEventBus.INSTANCE.send(new EventFeedUploadFragmentCall(bundle));
        }

    }

    /**
     * Must be called before getStorageImageList, which needs the context for its query.
     */
    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

}
