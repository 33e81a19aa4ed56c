/*
 * Uploads an edited product and its images to a shop backend as multipart POST requests, and
 * separately adds a cart entry. fileUpload copies its arguments into static fields and starts this
 * activity for a result from the current Cocos2dx activity. onCreate shows a progress indicator
 * and runs uploadTask on a new thread, which passes those statics to executeMultipartPost. That
 * method first registers a design when no design item id is given, then posts the product with
 * option fields and image files, and finishes the activity on the UI thread with the design id and
 * my-design flag as result extras. MultipartUtility builds each request body by hand and returns
 * the response text only for HTTP 200.
 */
package module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.soldelor.makers.R;
import com.soldelor.makers.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * Keeps nothing of the upload request on the instance: the data arrives through the static para_
 * fields, because fileUpload fills them before Android creates the instance.
 */
public class ActivityFileUpload extends Activity {

    static Object mSync = new Object();

    /**
     * Set to 1 each time onActivityResult runs, whatever the result code.
     */
    static int mCompleted = 0;

    /**
     * Receives the camera image decoded from imagePath in onActivityResult, rotated upright by its
     * EXIF tag, or the decoded bitmap itself when no rotation applies.
     */
    static Bitmap mCapturedBitmap = null;

    /**
     * Copies of the fileUpload arguments, read by uploadTask on the worker thread; each fileUpload
     * call overwrites the previous set, so they must be set before the activity starts.
     */
    static String para_user_id = "";
    static String para_edit_id = "";
    static String para_it_id = "";
    static String para_pd_id = "";
    static String para_designer_id = "";
    static String para_dit_id = "";
    static String para_parent_pd_id = "";
    static String para_option = "";

    static String para_edit_meta = "";

    /**
     * Local paths of images to send; an empty string skips that image, and none may be null
     * because executeMultipartPost calls length() on each.
     */
    static String para_img_thum = "";
    static String para_img_completed = "";
    static String para_img_original1 = "";
    static String para_img_original2 = "";
    static String para_img_original3 = "";
    static String para_img_original4 = "";
    static String para_img_modelthum1 = "";
    static String para_img_modelthum2 = "";
    static String para_img_modelthum3 = "";

    private ProgressDialog loagindDialog;

    /**
     * Set from product_id in the product response: an empty string when the JSON lacks that key,
     * and unchanged when the response is not valid JSON.
     */
    public static String mLastProductID = "0";

    /**
     * Creates an empty, uniquely named .jpg in a MYAPP folder under the public Pictures directory,
     * stores its path in imagePath and asks the media scanner to index it; returns null if
     * creation throws.
     */
    private File createFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MYAPP/");

        // createTempFile throws IOException when the directory does not exist, so the folder is
        // created first.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            // Stored so onActivityResult can decode the picture and read its EXIF data from the
            // same file.
            imagePath = imageFile.getAbsolutePath();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imagePath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    Bitmap bm;

    /**
     * Path of the file made by createFile; null until createFile succeeds.
     */
    String imagePath = null;

    /**
     * Posts one cart entry and returns the cart_id string from the JSON reply. Returns an empty
     * string when the reply is not JSON or lacks cart_id; a non-200 status or connection failure
     * reaches the caller as an IOException from finish.
     */
    public static String executeMultipartPostCart(String it_name, String user_id, String pd_id, String it_id,
                                                  String dit_id, String option, String io_id_color, String io_id_size, String io_id_model,
                                                  String edit_meta, String ct_qty) throws IOException {

        String serverResultText = "";
        String cart_id = "";

        try {

            MultipartUtility multipart = new MultipartUtility("https://www.store.example/api/shop_cart_insert.php");

            // Null arguments become empty strings, so every field is still written as a part with
            // an empty body.
            if (it_name == null) {
                it_name = "";
            }
            if (user_id == null) {
                user_id = "";
            }
            if (pd_id == null) {
                pd_id = "";
            }
            if (it_id == null) {
                it_id = "";
            }
            if (dit_id == null) {
                dit_id = "";
            }
            if (option == null) {
                option = "";
            }
            if (io_id_color == null) {
                io_id_color = "";
            }
            if (io_id_size == null) {
                io_id_size = "";
            }
            if (io_id_model == null) {
                io_id_model = "";
            }
            if (edit_meta == null) {
                edit_meta = "";
            }
            if (ct_qty == null) {
                ct_qty = "";
            }

            // The same item name goes out under both it_name and cart_name.
            multipart.addFormField("it_name", it_name);
            multipart.addFormField("cart_name", it_name);
            multipart.addFormField("mb_id", user_id);

            multipart.addFormField("it_id", it_id);
            multipart.addFormField("pd_id", pd_id);
            multipart.addFormField("dit_id", dit_id);
            multipart.addFormField("option", option);
            multipart.addFormField("io_id_color", io_id_color);

            multipart.addFormField("io_id_size", io_id_size);
            multipart.addFormField("io_id_model", io_id_model);
            multipart.addFormField("edit_meta", edit_meta);
            multipart.addFormField("ct_qty", ct_qty);

            // Writes the closing boundary and blocks this thread until the server answers.
            serverResultText = multipart.finish();

            Log.i("Response;", serverResultText);
            try {

                JSONObject json = new JSONObject(serverResultText);

                if (json.has("result")) {
                    json.getString("result");
                }

                // exception 발생 시 대비
                cart_id = "";
                if (json.has("cart_id")) {
                    cart_id = json.getString("cart_id");
                }

            } catch (Exception exception) {
            }

            // A reply of {"cart_id":"17"} returns "17".
            return cart_id;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns at once; the upload runs later on a worker thread. The caller receives request code
     * 4 in its onActivityResult, with created_dit_id and created_is_my_design extras on success.
     */
    static void fileUpload(String user_id, String edit_id, String it_id, String pd_id, String designer_id,
                           String dit_id, String parent_pd_id, String option, String edit_meta, String img_thum, String img_completed,
                           String img_original1, String img_original2, String img_original3, String img_original4, String img_modelthum1,
                           String img_modelthum2, String img_modelthum3) {

        ActivityFileUpload.para_user_id = user_id;
        ActivityFileUpload.para_edit_id = edit_id;

        ActivityFileUpload.para_it_id = it_id;
        ActivityFileUpload.para_pd_id = pd_id;

        ActivityFileUpload.para_designer_id = designer_id;
        ActivityFileUpload.para_dit_id = dit_id;

        ActivityFileUpload.para_parent_pd_id = parent_pd_id;
        ActivityFileUpload.para_option = option;

        ActivityFileUpload.para_edit_meta = edit_meta;

        ActivityFileUpload.para_img_thum = img_thum;

        ActivityFileUpload.para_img_completed = img_completed;
        ActivityFileUpload.para_img_original1 = img_original1;
        ActivityFileUpload.para_img_original2 = img_original2;
        ActivityFileUpload.para_img_original3 = img_original3;
        ActivityFileUpload.para_img_original4 = img_original4;

        ActivityFileUpload.para_img_modelthum1 = img_modelthum1;
        ActivityFileUpload.para_img_modelthum2 = img_modelthum2;
        ActivityFileUpload.para_img_modelthum3 = img_modelthum3;

        // The intent is built from the Cocos2dx context, which must be an Activity because
        // getCurrentActivity casts it.
        Intent startActivity = new Intent(getCurrentActivity(), ActivityFileUpload.class);

        getCurrentActivity().startActivityForResult(startActivity, 4);

    }

    /**
     * Casts the Cocos2dx context to Activity, so a ClassCastException follows if that context is
     * not an Activity.
     */
    private static Activity getCurrentActivity() {

        return (Activity) Cocos2dxActivity.getContext();

    }

    /**
     * Runs on the worker thread started from uploadTask. Exceptions before the product request
     * reach uploadTask; those from the product request itself are caught inside and end the
     * activity without a result, which the caller sees as RESULT_CANCELED with no extras.
     */
    public void executeMultipartPost(String user_id, String edit_id, String it_id, String pd_id, String designer_id,
                                     String dit_id, String parent_pd_id, String option, String edit_meta, String img_thum, String img_completed,
                                     String img_original1, String img_original2, String img_original3, String img_original4, String img_modelthum1,
                                     String img_modelthum2, String img_modelthum3) throws IOException {

        String serverResultText = "";

        MultipartUtility multipart;

        // Result flag for the caller, replaced by the server's is_my_design value when the product
        // reply has one.
        String is_my_design = "1";

        byte[] imageStream = null;

        // 디자인 아이템 id가 없는 경우 디자인을 먼저 등록
        if (dit_id == null || dit_id.length() == 0 || dit_id.equals("0")) {

            multipart = new MultipartUtility("https://www.store.example/api/shop_design_insert.php");

            // Reads the whole completed image into memory; its length is cast to int, so the file
            // must fit in one byte array.
            if (img_completed.length() > 0) {

                File imagefile = new File(img_completed);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

            }

            // The generated name ends in .jpg, so addFilePart labels this part image/jpeg.
            multipart.addFilePart("original_img", CommonUtil.buildImageFileName() + ".jpg", imageStream);

            // Fixed values, the same for every design created through this path.
            multipart.addFormField("pft_tag", "#내사진");
            // The owner comes from User.getUserID(), not from the user_id argument that the
            // product request sends below.
            multipart.addFormField("user_id", User.getUserID());
            multipart.addFormField("it_name", "내 사진");
            multipart.addFormField("ca_id", "40");

            multipart.addFormField("ca_id2", "");
            multipart.addFormField("ca_id3", "");

            multipart.addFormField("cate", "l0");
            multipart.addFormField("it_explan", "상품을 편집할때 사용한 나의 디자인 입니다.");
            multipart.addFormField("it_use", "4");

            multipart.addFormField("dit_img_size", "100");
            multipart.addFormField("dit_img_resolution", "300");
            multipart.addFormField("dit_commission_type", "1");
            multipart.addFormField("dit_commission_num", "10");

            serverResultText = multipart.finish();

            Log.i("Response;", serverResultText);

            JSONObject json;

            try {
                json = new JSONObject(serverResultText);

                if (json.has("result")) {
                    json.getString("result");
                }

                // exception 발생 시 대비
                dit_id = "";
                if (json.has("id")) {
                    dit_id = json.getString("id");
                }

            } catch (Exception exception) {

            }

            // Throwing here skips the product request; uploadTask catches it and finishes with
            // RESULT_CANCELED and "0" in both extras.
            if (dit_id == null || dit_id.length() == 0 || dit_id.equals("0")) {
                throw new IOException("Design registration returned no id");
            }

        }

        // Any failure from here on, including file reads and non-200 replies, lands in the catch
        // at the end.
        try {

            multipart = new MultipartUtility("https://www.store.example/api/shop_product_insert.php");

            multipart.addFormField("user_id", user_id);
            multipart.addFormField("edit_id", edit_id);

            multipart.addFormField("product_id", pd_id);
            multipart.addFormField("it_id", it_id);
            multipart.addFormField("product_item_id", it_id);

            multipart.addFormField("designer_id", designer_id);
            multipart.addFormField("design_item_id", dit_id);
            multipart.addFormField("parent_pd_id", parent_pd_id);

            String io_id_color = "";
            String io_id_size = "";
            String io_id_model = "";

            String io_value_color = "";
            String io_value_size = "";
            String io_value_model = "";

            try {
                // option is a JSON string; {"color":"12","color_value":"Red"} gives io_id_color
                // "12" and io_value_color "Red", and the other four stay "". If option is not
                // JSON, all six stay empty.
                JSONObject options_json = new JSONObject(option);

                if (options_json.has("color")) {
                    io_id_color = options_json.getString("color");
                }

                if (options_json.has("size")) {
                    io_id_size = options_json.getString("size");
                }

                if (options_json.has("model")) {
                    io_id_model = options_json.getString("model");
                }

                if (options_json.has("color_value")) {
                    io_value_color = options_json.getString("color_value");
                }

                if (options_json.has("size_value")) {
                    io_value_size = options_json.getString("size_value");
                }

                if (options_json.has("model_value")) {
                    io_value_model = options_json.getString("model_value");
                }
            } catch (Exception exception) {
            }

            // The raw option string is sent as well, beside the split-out fields.
            multipart.addFormField("option", option);

            multipart.addFormField("io_id_color", io_id_color);
            multipart.addFormField("io_id_size", io_id_size);
            multipart.addFormField("io_id_model", io_id_model);

            multipart.addFormField("io_value_color", io_value_color);
            multipart.addFormField("io_value_size", io_value_size);
            multipart.addFormField("io_value_model", io_value_model);

            multipart.addFormField("edit_meta", edit_meta);

            if (img_original1.length() > 0) {

                File imagefile = new File(img_original1);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_original1", imagefile.getName(), imageStream);
            }

            // 완성 이미지는 업로드하지 않음
            img_completed.length();

            // The part's file name comes from the path, so the file's extension decides whether
            // addFilePart labels it JPEG or PNG.
            if (img_thum.length() > 0) {

                File imagefile = new File(img_thum);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_thum", imagefile.getName(), imageStream);
            }

            if (img_original1.length() > 0) {

                File imagefile = new File(img_original1);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_original1", imagefile.getName(), imageStream);
            }

            if (img_original2.length() > 0) {

                File imagefile = new File(img_original2);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_original2", imagefile.getName(), imageStream);
            }

            if (img_original3.length() > 0) {

                File imagefile = new File(img_original3);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_original3", imagefile.getName(), imageStream);
            }

            if (img_original4.length() > 0) {

                File imagefile = new File(img_original4);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_original4", imagefile.getName(), imageStream);
            }

            // Model thumbnails go out under img_model_thum1 to img_model_thum3, which differ from
            // the parameter names by an underscore.
            if (img_modelthum1.length() > 0) {

                File imagefile = new File(img_modelthum1);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_model_thum1", imagefile.getName(), imageStream);
            }

            if (img_modelthum2.length() > 0) {

                File imagefile = new File(img_modelthum2);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_model_thum2", imagefile.getName(), imageStream);
            }

            if (img_modelthum3.length() > 0) {

                File imagefile = new File(img_modelthum3);

                imageStream = new byte[(int) imagefile.length()];

                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imagefile));
                    bis.read(imageStream, 0, imageStream.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                multipart.addFilePart("img_model_thum3", imagefile.getName(), imageStream);
            }

            // The reply is read only for its product_id and is_my_design values; a reply that is
            // not JSON still leads to RESULT_OK below.
            serverResultText = multipart.finish();

            Log.i("Response;", serverResultText);
            try {
                JSONObject json = new JSONObject(serverResultText);

                if (json.has("result")) {
                    json.getString("result");
                }

                // exception 발생 시 대비
                String product_id = "";
                if (json.has("product_id")) {
                    product_id = json.getString("product_id");
                }

                // exception 발생 시 대비
                if (json.has("is_my_design")) {
                    is_my_design = json.getString("is_my_design");
                }

                mLastProductID = product_id;

            } catch (Exception exception) {
            }

            // Effectively final copies, needed because the anonymous Runnable cannot capture
            // dit_id or is_my_design, which are reassigned above.
            String created_dit_id = dit_id;
            String created_is_my_design = is_my_design;

            // The result and finish run on this activity's UI thread; RESULT_OK returns the design
            // id, newly created or passed in, to the caller.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    hideLoadingDialog();

                    Intent intent = new Intent();
                    intent.putExtra("created_dit_id", created_dit_id);
                    intent.putExtra("created_is_my_design", created_is_my_design);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            });

        } catch (Exception exception) {
            // No setResult here, so the caller gets RESULT_CANCELED with a null intent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    finish();
                }
            });
        }
    }

    /**
     * Posts to the Cocos2dx activity's UI thread, not this one's, because the progress indicator
     * belongs to that activity through GlobalApplication.
     */
    void hideLoadingDialog() {

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("TAG", "hideLoadingBar");

                GlobalApplication.getInstance().progressOFF();

            }
        });

    }

    /**
     * Started from onCreate, and again from onActivityResult after a RESULT_OK; each start sends a
     * full set of requests with the current para_ values.
     */
    Runnable uploadTask = new Runnable() {
        @Override
        public void run() {

            try {

                executeMultipartPost(para_user_id, para_edit_id, para_it_id, para_pd_id, para_designer_id, para_dit_id,
                        para_parent_pd_id, para_option, para_edit_meta, para_img_thum, para_img_completed,
                        para_img_original1, para_img_original2, para_img_original3, para_img_original4,
                        para_img_modelthum1, para_img_modelthum2, para_img_modelthum3);

            } catch (Exception exception) {
                // Reached by exceptions during design registration, including the no-id case;
                // finishes with RESULT_CANCELED and "0" in both extras.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();

                        Intent intent = new Intent();
                        intent.putExtra("created_dit_id", "0");
                        intent.putExtra("created_is_my_design", "0");
                        setResult(RESULT_CANCELED, intent);

                        finish();
                    }
                });
            }

        }
    };

    /**
     * Decodes the picture at imagePath, rotates it by the EXIF orientation into mCapturedBitmap,
     * then starts uploadTask. Returns early without uploading when EXIF data cannot be read, and
     * does nothing more unless resultCode is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("CaptureCamera", "onActivityResult");

        mCompleted = 1;

        if (resultCode == RESULT_OK) {
            try {

                Log.i("CaptureCamera", "onActivityResult2");

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the pixels, not just the size, and sampleSize 1 keeps full resolution.
                options.inJustDecodeBounds = false;

                options.inPurgeable = true;
                options.inSampleSize = 1;

                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

                int exifOrientation;

                try {
                    ExifInterface exif = new ExifInterface(imagePath);
                    exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                } catch (Exception e) {
                    Log.e("ImagePicker", e.getMessage() + e.getStackTrace());
                    return;
                }

                Matrix matrix;
                // Only the 90, 180 and 270 rotate tags are handled; mirrored and other tags fall
                // to the else branch and keep the bitmap as decoded.
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {

                    matrix = new Matrix();
                    matrix.postRotate(90);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    // Copies the full bitmap through the rotation matrix with filtering; for 90
                    // and 270 the sides swap, so 4000x3000 becomes 3000x4000.
                    mCapturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix,
                            true);

                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix = new Matrix();
                    matrix.postRotate(180);

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    mCapturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix,
                            true);

                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {

                    matrix = new Matrix();
                    matrix.postRotate(270);

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    mCapturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix,
                            true);
                } else {

                    mCapturedBitmap = bitmap;

                }

                // The upload starts only after the bitmap work succeeds.
                new Thread(uploadTask).start();

            } catch (Exception exception) {
                // Any exception while decoding or rotating ends here; it is logged and no upload
                // starts.
                Log.i("CaptureCamera", "onActivityResultException");

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so the window has no opaque background and the calling screen
        // stays visible under the progress indicator.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        SplashActivity.FitTo360(this);
        setContentView(R.layout.activity_file_upload);

        // The indicator is shown on the Cocos2dx activity through GlobalApplication and stays
        // until hideLoadingDialog runs.
        showLoadingDialog("업로드", "파일을 업로드 중입니다.");

        // The requests run off the main thread, since Android throws NetworkOnMainThreadException
        // for network I/O there.
        new Thread(uploadTask).start();

    }

    /**
     * 윈도우 포커스 바뀔때 처리
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Passes the focus state on each change, so the soft buttons are handled again whenever
        // the window regains focus.
        SplashActivity.hideSoftButton(this, hasFocus);
    }

    void showLoadingDialog(final String title, final String msg) {
        // Turns on the app-wide progress indicator on the Cocos2dx activity's UI thread with a
        // fixed message.
        getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                GlobalApplication.getInstance().progressON(getCurrentActivity(), "파일을 업로드 중입니다.");
                Log.d("TAG", "showLoadingBar");
            }
        });
    }

    /**
     * This utility class provides an abstraction layer for sending multipart HTTP
     * POST requests to a web server.
     */
    public static class MultipartUtility {
        /**
         * Multipart framing: each part starts with twoHyphens, boundary and crlf, and finish ends
         * the body with twoHyphens, boundary, twoHyphens; the boundary must match the one in the
         * Content-Type header.
         */
        private final String crlf;
        private final String twoHyphens;
        private final String boundary;

        /**
         * Collects {name:value} for each field and {field:filename} for each file; it is never
         * written to the request.
         */
        String mDebugText = "";

        /**
         * One connection and one body stream per instance; after finish closes the stream, the
         * instance cannot be reused.
         */
        private HttpURLConnection httpConn;
        private DataOutputStream request;

        /**
         * This constructor initializes a new HTTP POST request with content type is set
         * to multipart/form-data
         *
         * @param requestURL
         * @throws IOException
         */
        public MultipartUtility(String requestURL) throws IOException {

            twoHyphens = "--";
            boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
            crlf = "\r\n";

            URL url = new URL(requestURL);
            // openConnection does not connect yet; getOutputStream below opens the connection and
            // sends the headers, so every setRequestProperty must come first.
            httpConn = (HttpURLConnection) url.openConnection();

            httpConn.setUseCaches(false);
            httpConn.setDoOutput(true); // indicates POST method
            httpConn.setDoInput(true);

            httpConn.setRequestMethod("POST");

            httpConn.setRequestProperty("Connection", "keep-alive");
            httpConn.setRequestProperty("Cache-Control", "no-cache");
            // The header carries the boundary without the two leading hyphens that start each
            // delimiter line in the body.
            httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            request = new DataOutputStream(httpConn.getOutputStream());
        }

        /**
         * Adds a upload file section to the request
         *
         * @param fieldName  name attribute in <input type="file" name="..." />
         * @param filename   file name sent with the part
         * @param uploadFile contents of the file to be uploaded
         * @throws IOException
         */

        public void addFilePart(String fieldName, String filename, byte[] uploadFile) throws IOException {

            // Debug text only; the parts below go to the network.
            mDebugText += "{" + fieldName + ":" + filename + "}";

            request.writeBytes(twoHyphens + boundary + crlf);
            // The part header carries both the form field name and the file name the server will
            // see.
            request.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + filename
                    + "\"" + crlf);

            // Any name containing jpg in any letter case is labelled image/jpeg, and every other
            // name image/png; so IMG_1.JPG is JPEG, while photo.jpeg and a.gif are both sent as
            // PNG.
            if (filename.contains("JPG") || filename.contains("jpg") || filename.contains("Jpg")
                    || filename.contains("jPg") || filename.contains("jpG")

                    || filename.contains("JPg") || filename.contains("JpG") || filename.contains("jPG")) {

                request.writeBytes("Content-Type: image/jpeg" + crlf);
            } else {
                request.writeBytes("Content-Type: image/png" + crlf);
            }

            // The blank line ends the part headers; the raw bytes follow.
            request.writeBytes(crlf);

            // The file bytes are written unencoded, followed by crlf before the next delimiter.
            request.write(uploadFile);

            request.writeBytes(crlf);

        }

        /**
         * Adds a form field to the request
         *
         * @param name  field name
         * @param value field value
         */
        public void addFormField(String name, String value) throws IOException {

            // A null value becomes an empty string, so the part is still sent, with an empty body.
            if (value == null) {
                value = "";
            }

            request.writeBytes(twoHyphens + boundary + crlf);

            request.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + crlf);
            request.writeBytes("Content-Type: text/plain; charset=UTF-8" + crlf);

            request.writeBytes(crlf);
            // The value is written as UTF-8 bytes through write, because writeBytes keeps only the
            // low byte of each char and would corrupt non-ASCII text.
            if (value.length() > 0) {
                byte[] fieldData = value.getBytes("UTF-8");
                request.write(fieldData);
            }
            request.writeBytes(crlf);

            // Flushed after each field so the buffered part goes out on the connection.
            request.flush();
            mDebugText += "{" + name + ":" + value + "}";

        }

        /**
         * Completes the request and receives response from the server.
         *
         * @return the response body in case the server returned status OK,
         *         otherwise an exception is thrown.
         * @throws IOException
         */
        public String finish() throws IOException {

            request.writeBytes(crlf);
            // The closing delimiter ends with two extra hyphens, which marks the last boundary of
            // the body.
            request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
            request.flush();

            // Closing the stream completes the body; getResponseCode then waits for the server's
            // status line.
            request.close();

            String response = "";

            // checks server's status code first
            int status = httpConn.getResponseCode();
            // Only 200 counts as success: a 201 or 204 reply also throws, and the body of a
            // non-200 reply is never read.
            if (status == HttpURLConnection.HTTP_OK) {

                BufferedInputStream in = new BufferedInputStream(httpConn.getInputStream());

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder builder = new StringBuilder();

                String inputString;
                // Every line, the last included, gets a newline appended, so a one-line reply
                // {"a":1} returns {"a":1} plus a newline; JSONObject accepts the trailing
                // whitespace.
                while ((inputString = reader.readLine()) != null) {
                    builder.append(inputString);
                    builder.append("\n");
                }

                reader.close();
                response = builder.toString();

                httpConn.disconnect();

            } else {
                httpConn.disconnect();
                // The exception carries the numeric status, for example 500, and the callers above
                // turn it into a cancelled result.
                throw new IOException("Server returned non-OK status: " + status);
            }

            return response;
        }
    }
}
