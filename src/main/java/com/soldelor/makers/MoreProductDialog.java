/*
 * Shows a product image and a design image for one product, with cancel and confirm handlers
 * supplied by the caller. onCreate finds the views and calls loadImages right away, so setProduct
 * and setBitmap must be called before the dialog is first shown. Both images are fetched as
 * bitmaps by Glide and pass through transforms built by ImageTransformFactory.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.soldelor.makers.transform.ImageTransformFactory;

public class MoreProductDialog extends Dialog {

    Button confirmButton;
    Button cancelButton;
    ImageView productImage, designImage;
    ProfileApi.PointParser product;
    Bitmap bitmap;
    Activity activity;


    public MoreProductDialog(Context context) {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException; the
        // activity is what Glide binds both requests to.
        activity = (Activity)context;
    }

    public void loadImages() {
        try {
            // The product image's transform depends only on its image path. The design image's
            // transform also receives the full URL, the stored bitmap, the activity, and the
            // product's modelId, sizeId, likeHeart and editMeta.
            com.bumptech.glide.Glide.with(activity).asBitmap()
                    .load("https://www.store.example/data/item/" + product.itemInfo.imagePath)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(product.itemInfo.imagePath)))
                    .into(productImage);

            com.bumptech.glide.Glide.with(activity).asBitmap()
                    .load("https://www.store.example/data/item/" + product.itemInfo.designImagePath)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(ImageTransformFactory.createConfiguredTransform(
                            "https://www.store.example/data/item/" + product.itemInfo.designImagePath,
                            bitmap,
                            activity,
                            product.modelId,
                            product.sizeId,
                            product.likeHeart,
                            product.editMeta)))
                    .into(designImage);
        } catch (Exception e) {
            // A null product or missing item info throws NullPointerException, which is only
            // logged; any load not yet started is skipped and its image view stays empty.
            Log.e("MoreProductDialog", "Failed to load images", e);
        }
    }

    void setBitmap(Bitmap bmp) {
        bitmap = bmp;
    }

    /**
     * The buttons exist only after onCreate has run, so this setter and setConfirmListener must be
     * called after show().
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    void setProduct(ProfileApi.PointParser obj) {
        product = obj;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_more_product);

        productImage = findViewById(R.id.iv_product);
        designImage = findViewById(R.id.iv_design);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);

        loadImages();
    }
}
