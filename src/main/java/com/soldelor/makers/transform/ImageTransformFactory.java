/*
 * Maps a template path to a Glide transformation by looking for a marker in the path's last
 * segment. Both methods check the markers in the same fixed order, the first hit wins, and qwe02
 * is the fallback. One method returns a stateless crop-only transform; the other returns a
 * FillSpaceTransform subclass loaded with an overlay bitmap, an activity and four anchors.
 */
package com.soldelor.makers.transform;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ImageTransformFactory {

    public static BitmapTransformation createTransformFromPath(String path) {
        // String.split drops trailing empty parts. So "a/b/t_hyu02.png" gives "t_hyu02.png",
        // "a/b/" gives "b", and "/" gives an empty array, which the length check turns into an
        // empty name and so the fallback.
        String[] arr = path.split("/");
        String templateFilename = "";
        if( arr.length > 0 )  templateFilename = arr[arr.length - 1];

        // Order matters: a name containing both "_qwe01" and "_hyu01" gets the qwe01 transform.
        if (templateFilename.contains("_qwe01")) {
            return new FillSpaceQwe01CropTransform();
        } else if (templateFilename.contains("_qwe02")) {
            return new FillSpaceQwe02CropTransform();
        } else if (templateFilename.contains("_qwe03")) {
            return new FillSpaceQwe03CropTransform();
        } else if (templateFilename.contains("_hyu01")) {
            return new FillSpaceHyu01CropTransform();
        } else if (templateFilename.contains("_hyu02")) {
            return new FillSpaceHyu02CropTransform();
        } else if (templateFilename.contains("_hyu03")) {
            return new FillSpaceHyu03CropTransform();
        }
        else {
            // No marker, including an empty name, falls back to the qwe02 crop.
            return new FillSpaceQwe02CropTransform();
        }
    }

    public static BitmapTransformation createConfiguredTransform(String path,Bitmap bitmap,Activity activity,String rightAnchor,String leftAnchor,String topAnchor,String bottomAnchor) {
        String[] arr = path.split("/");
        String templateFilename = "";
        if( arr.length > 0 )  templateFilename = arr[arr.length - 1];

        // This method uses the same marker order and fallback as createTransformFromPath, but
        // picks the overlay variants.
        FillSpaceTransform ret =null;
        if (templateFilename.contains("_qwe01")) {
            ret = new FillSpaceQwe01Transform();
        } else if (templateFilename.contains("_qwe02")) {
            ret = new FillSpaceQwe02Transform();
        } else if (templateFilename.contains("_qwe03")) {
            ret =  new FillSpaceQwe03Transform();
        } else if (templateFilename.contains("_hyu01")) {
            ret =  new FillSpaceHyu01Transform();
        } else if (templateFilename.contains("_hyu02")) {
            ret =  new FillSpaceHyu02Transform();
        } else if (templateFilename.contains("_hyu03")) {
            ret =  new FillSpaceHyu03Transform();
        }
        else {
            ret = new FillSpaceQwe02Transform();
        }
        // The fields are set on the new instance before it is returned, so its equals, hashCode
        // and disk key already reflect this overlay and these anchors when Glide first uses it.
        ret.activity = activity;
        ret.bitmap = bitmap;

        ret.rightAnchor=rightAnchor;
        ret.leftAnchor = leftAnchor;
        ret.topAnchor=topAnchor;
        ret.bottomAnchor=bottomAnchor;

        return ret;
    }
}
