/*
 * Robolectric tests that drive the app from login into the cocos2d-x editor activity and check
 * what the app hands back to the engine. Shadows replace the native return methods of Module,
 * GetGallery, CaptureCamera, ImagePicker and AppActivity with recorders. Each recorder appends one
 * line of text to the shared list engine, so every test asserts on that list's contents and order.
 * A ContentProvider registered under the MediaStore authority serves the picture files that
 * picture() records in Photos.paths. reset() runs before each test to empty both lists, place the
 * public folders in external storage and clear the FileProvider's static root cache.
 */
package makers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldelor.makers.ActivityComboBox;
import com.soldelor.makers.ActivityEditInputText;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityPopupMakeMenu;
import com.soldelor.makers.ActivityProductDetail;
import com.soldelor.makers.ActivitySelectDesign;
import com.soldelor.makers.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import module.ActivityFileUpload;
import module.ActivityPopupYesNo;
import module.CaptureCamera;
import module.GetGallery;
import module.ImagePicker;
import module.Module;
import module.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The make menu starts the editor (org.cocos2dx.cpp.AppActivity), and the screens the engine
 * opens through module.Module and the image helpers answer it; the save of a made product
 * (ActivityFileUpload). The engine's native library is not here: Robolectric instruments the
 * packages module and org.cocos2dx (robolectric.properties), so their native methods run as
 * no-ops; the shadows below only record what the app hands to the engine through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi",
        shadows = {EditorTest.EngineModule.class, EditorTest.EngineGallery.class, EditorTest.EngineCamera.class, EditorTest.EnginePicker.class,
                EditorTest.EngineEditor.class})
public class EditorTest {

    /** What the app handed to the engine's native methods, in order. */
    static final List<String> engine = Collections.synchronizedList(new ArrayList<>());

    // Records which editor screen the engine is told to open, as "start X" for a new edit and
    // "remake X" for a remake; both tests compare the whole list, so an extra call would fail
    // them.
    @Implements(value = Module.class, isInAndroidSdk = false)
    public static class EngineModule {
        @Implementation protected static void JNISetStartActivity(String start) { engine.add("start " + start); }
        @Implementation protected static void JNISetStartActivityRemake(String start) { engine.add("remake " + start); }
    }

    // Keeps only the success flag, the size as WIDTHxHEIGHT and the path; the pixel bytes, channel
    // count and type are dropped, so tests check pictures by size and path alone.
    @Implements(value = GetGallery.class, isInAndroidSdk = false)
    public static class EngineGallery {
        @Implementation protected static void JNIDispatchGetGalleryReturn(int success, byte[] bytes, int width, int height, int channels, int type, String path) {
            engine.add("gallery " + success + " " + width + "x" + height + " " + path);
        }
    }

    @Implements(value = CaptureCamera.class, isInAndroidSdk = false)
    public static class EngineCamera {
        @Implementation protected static void JNIDispatchCaptureImageReturn(int result, byte[] pixels, int cx, int cy, int bitCount, int format, String path) {
            // With a cancelled capture and an empty path this gives "camera " + 0 + " " + 0 + "x"
            // + 0 + " " + "" = "camera 0 0x0 ", the entry imageFailures expects.
            engine.add("camera " + result + " " + cx + "x" + cy + " " + path);
        }
    }

    @Implements(value = ImagePicker.class, isInAndroidSdk = false)
    public static class EnginePicker {
        /**
         * Arrays.toString renders the paths as "[a, b]", and the picker assertion builds its
         * expected text in that same form.
         */
        @Implementation protected static void JNIImagePickerOnImageSelectedReturn(String[] paths) { engine.add("picked " + Arrays.toString(paths)); }
    }

    // Extends ShadowActivity so AppActivity keeps the usual activity shadow that tests use for
    // started screens, results and permission requests, while its static JNI return methods become
    // recorders.
    @Implements(value = AppActivity.class, isInAndroidSdk = false)
    public static class EngineEditor extends ShadowActivity {
        @Implementation protected static void JNIDispatchSelectDesignReturn(int result, String dit, String url) { engine.add("design " + result + " " + dit + " " + url); }
        @Implementation protected static void JNIDispatchEditInputTextReturn(int result, String text) { engine.add("text " + result + " " + text); }
        @Implementation protected static void JNIDispatchComboBoxReturn(int code, int result, String value, String data) { engine.add("combo " + code + " " + result + " " + value + " " + data); }
        @Implementation protected static void JNIDispatchMessageBoxYesNoReturn(int result) { engine.add("yesno " + result); }
        /**
         * Empty strings print as nothing, so a cancel with no id and no flag records "upload 0  "
         * with two trailing spaces; a null would print "null".
         */
        @Implementation protected static void JNIDispatchFileUploadReturn(int result, String dit, String mine) { engine.add("upload " + result + " " + dit + " " + mine); }
    }

    /** The device's photo index (MediaStore), holding the pictures a test puts there. */
    public static class Photos extends ContentProvider {
        /**
         * Shared by all tests and cleared in reset(); a file's 1-based position here is its row
         * id, so a content URI ending in /2 means paths.get(1).
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The caller's projection is the column set; only the rows whose position matches the
            // URI are added.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                // A last segment of "media" means the whole table; a number selects one row.
                // Example: beach.jpg, sunset.png and cake.jpeg are added in that order, so media/2
                // resolves to sunset.png, the 1600x1200 picture the gallery step expects.
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals("" + (i + 1))) {
                    File f = new File(paths.get(i));
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < projection.length; k++)
                        row[k] = projection[k].equals(MediaStore.Images.Media.DATA) ? f.getPath() : f.getParentFile().getName();
                    c.addRow(row);
                }
            }
            return c;
        }

        /**
         * Only query carries data; the write methods change nothing and report zero rows or no
         * URI.
         */
        @Override public String getType(Uri uri) { return "image/*"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        // The recorders are static shadows, so their list outlives each test and must be emptied
        // here.
        engine.clear();
        Photos.paths.clear();
        // as on a device, the public folders (Pictures...) lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // the app's file provider keeps its roots for the process; each test here has new storage folders
        try {
            // Reads FileProvider's private static sCache by reflection; if the field is gone, the
            // test fails at once with an AssertionError rather than handing out roots from an
            // earlier test's storage folders.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From home the make menu starts the editor for the chosen item; the engine then opens the
     * design list (server's designs of the category that fit the item), the text input, the wheel
     * list and the yes/no popup, and each answers with what the user picked.
     */
    @Test
    public void makeMenuStartsEditorAndItsScreensAnswer() throws Exception {
        AppRunner app = new AppRunner();
        // Logs the member in and returns the home screen, which is also left as the runner's
        // current screen.
        Activity home = start(app, "alice", "alice1234");
        Activity menu = app.tap("buttonMake");
        assertEquals(ActivityPopupMakeMenu.class, menu.getClass());
        // Tapping imageButton1 must finish the menu, make the editor the engine's context and
        // record exactly one start call, which the next lines check.
        Activity editor = app.tap("imageButton1");
        assertEquals(AppActivity.class, editor.getClass());
        assertTrue(menu.isFinishing());
        assertEquals(editor, Cocos2dxActivity.getContext());
        assertEquals(List.of("start EditShirt"), engine);
        // The editor opens with the same item id as both its current and new item id.
        assertEquals("1532695513", Module.getITID());
        assertEquals("1532695513", Module.getNewITID());

        // the design list: category 20 (illustration), designs that fit a T-shirt (1010)
        Module.popupShowSelectDesign("20", "일러스트", "1010", "", "");
        // 6000 is the request code the design list is started with; the entry is taken off the
        // queue here before the screen is followed.
        assertEquals(6000, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        Activity designs = app.follow();
        assertEquals(ActivitySelectDesign.class, designs.getClass());
        assertEquals("일러스트", ((TextView) designs.findViewById(R.id.textViewFilter)).getText().toString());
        // Collects names from the left column, then the right, so the expected list is ordered
        // left column first.
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.productListLeft, R.id.productListRight})
            for (View v : children(designs.findViewById(id))) shown.add(((TextView) v.findViewById(R.id.textProductName)).getText().toString());
        assertEquals(List.of("고양이 낮잠", "여름 바다"), shown);
        ((ViewGroup) designs.findViewById(R.id.productListLeft)).getChildAt(0).findViewById(R.id.imageProduct).performClick();
        assertTrue(designs.isFinishing());
        Intent picked = shadowOf(designs).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(designs).getResultCode());
        assertEquals("1541000002", picked.getStringExtra("dit_id"));
        // The expected image URL is read from the same design list the screen loads, filtered by
        // category 20, instead of written into the test.
        JSONObject design = find(get("https://www.store.example/api/shop_design_list.php?cate1=20&last_it_id=0").getJSONArray("design"), "it_id", "1541000002");
        assertEquals(design.getString("dit_thumb_img"), picked.getStringExtra("imageURL"));
        // Replays the finished screen's result to the editor, which passes it on to the engine;
        // only the last entry is checked because earlier entries stay in the list.
        returnResult(editor, designs);
        assertEquals("design 1 1541000002 " + design.getString("dit_thumb_img"), engine.get(engine.size() - 1));

        // the text input: starts with the engine's text in its colour, as far from the screen's
        // edges as the engine asks (left, right, top, bottom in dp), answers what was typed
        Module.popupEditInputText("", "hello", "10", "20", "30", "40", "#FF0000");
        assertEquals(7000, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // A returned result leaves the runner elsewhere, so it is pointed back at the editor
        // before following the next started screen.
        app.current = editor;
        Activity text = app.follow();
        assertEquals(ActivityEditInputText.class, text.getClass());
        EditText input = text.findViewById(R.id.editTextSample2);
        assertEquals("hello", input.getText().toString());
        assertEquals(Color.RED, input.getCurrentTextColor());
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) text.findViewById(R.id.layoutEditContainer).getLayoutParams();
        float dp = text.getResources().getDisplayMetrics().density;
        // The xhdpi qualifier gives a density of 2, so 10, 20, 30 and 40 dp become margins of 20,
        // 40, 60 and 80 px.
        assertEquals(List.of((int) (10 * dp), (int) (20 * dp), (int) (30 * dp), (int) (40 * dp)), List.of(at.leftMargin, at.rightMargin, at.topMargin, at.bottomMargin));
        app.type("editTextSample2", "Summer 2024");
        app.tap("btn_header_confirm");
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals("Summer 2024", shadowOf(text).getResultIntent().getStringExtra("inputText"));
        returnResult(editor, text);
        assertEquals("text 1 Summer 2024", engine.get(engine.size() - 1));
        // once the screen is gone, it stops following the keyboard
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(text);
        // Reads the screen's private handler by reflection; after destroy it must hold no pending
        // messages of what 0, and a renamed field fails with NoSuchFieldException.
        Field refresh = ActivityEditInputText.class.getDeclaredField("handler");
        refresh.setAccessible(true);
        assertFalse(((Handler) refresh.get(text)).hasMessages(0));

        // the wheel list: empty labels are left out; done answers the row it stands on
        Module.popupShowComboBox("2000", "S;M;;L", "2");
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // The same start also sits in the plain started-activity queue; it is taken off so it is
        // not left there, because the combo screen is built by hand below.
        shadowOf(editor).getNextStartedActivity();
        assertEquals(2000, asked.requestCode);
        // The labels are read from the screen's static field, which the popup call sets before any
        // screen exists.
        assertEquals(List.of("S", "M", "L"), ActivityComboBox.labels);
        // the list animates on a handler that posts itself every frame: no looper idling while open
        ActivityComboBox combo = Robolectric.buildActivity(ActivityComboBox.class, asked.intent).create().start().postCreate(null).resume().get();
        combo.findViewById(R.id.btn_Done).performClick();
        assertTrue(combo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(combo).getResultCode());
        assertEquals("L", shadowOf(combo).getResultIntent().getStringExtra("selectValue"));
        assertEquals("2", shadowOf(combo).getResultIntent().getStringExtra("selectData"));
        returnResult(editor, combo);
        assertEquals("combo 2000 1 L 2", engine.get(engine.size() - 1));

        // the yes/no popup
        Module.popupShowMessageBoxYesNo("디자인을 지울까요?", "지우면 되돌릴 수 없습니다.");
        // 4500 is the yes/no popup's request code.
        assertEquals(4500, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        app.current = editor;
        Activity yesNo = app.follow();
        assertEquals(ActivityPopupYesNo.class, yesNo.getClass());
        assertEquals("디자인을 지울까요?", ((TextView) yesNo.findViewById(R.id.textViewMessage)).getText().toString());
        assertEquals("지우면 되돌릴 수 없습니다.", ((TextView) yesNo.findViewById(R.id.textViewSubMessage)).getText().toString());
        // Confirm answers RESULT_OK, which reaches the engine as 1.
        app.tap("buttonConfirm");
        assertTrue(yesNo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(yesNo).getResultCode());
        returnResult(editor, yesNo);
        assertEquals("yesno 1", engine.get(engine.size() - 1));
    }

    /** Product detail's make button opens the editor to remake that product. */
    @Test
    public void productDetailMakeButtonOpensEditorToRemake() throws Exception {
        AppRunner app = new AppRunner();
        start(app, "alice", "alice1234");
        // Finds the product by its shown name on the home screen and taps its picture to open the
        // detail screen.
        Activity detail = openProduct(app, "여름 바다 티셔츠");
        assertEquals(ActivityProductDetail.class, detail.getClass());
        Activity editor = app.tap("btn_make");
        assertEquals(AppActivity.class, editor.getClass());
        // The detail screen opens the same editor screen as the make menu, but through the remake
        // call.
        assertEquals(List.of("remake EditShirt"), engine);
        // The product id and its design id are handed to the editor through Module for the remake.
        assertEquals("101", Module.getPDID());
        assertEquals("1541000001", Module.getDITID());
    }

    /**
     * The engine's image screens: the picker lists the photo folders (.jpeg photos too) and hands
     * the chosen photos to the engine (a photo over 1024 px as a cached copy); the gallery and the
     * camera, after the permission answers, hand the engine the picture's pixels and path.
     */
    @Test
    public void imageScreensHandPicturesToTheEngine() throws Exception {
        AppRunner app = new AppRunner();
        AppActivity editor = openEditor(app);
        File trip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
        // Trip gets a small JPEG and a large PNG and Party gets one .jpeg, added to Photos in that
        // order as rows 1, 2 and 3.
        String small = picture(new File(trip, "beach.jpg"), 300, 200);
        String big = picture(new File(trip, "sunset.png"), 1600, 1200);
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Party/cake.jpeg"), 100, 100);

        // picker: folder list, then the folder's photos; choose both and confirm
        ImagePicker.showImagePicker(5);
        AppRunner.settle();
        RecyclerView folders = editor.findViewById(R.id.rcv_list_directories);
        // A RecyclerView has no child rows until it is measured and laid out, so every row count
        // below follows a layout.
        layout(editor);
        // Two folders: Trip first with its 2 photos, then Party with 1, which shows that the .jpeg
        // file is counted.
        assertEquals(2, folders.getChildCount());
        assertEquals("Trip", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_directory_name)).getText().toString());
        assertEquals("2", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_image_count)).getText().toString());
        assertEquals("Party", ((TextView) folders.getChildAt(1).findViewById(R.id.tv_directory_name)).getText().toString());
        assertEquals("1", ((TextView) folders.getChildAt(1).findViewById(R.id.tv_image_count)).getText().toString());
        folders.getChildAt(0).findViewById(R.id.rl_container).performClick();
        AppRunner.settle();
        layout(editor);
        RecyclerView photos = editor.findViewById(R.id.rcv_list_images);
        assertEquals(2, photos.getChildCount());
        // Marks every photo in the open folder; the counter then shows 2.
        for (View cell : children(photos)) cell.findViewById(R.id.iv_choosen).performClick();
        assertEquals("2", ((TextView) editor.findViewById(R.id.tv_count)).getText().toString());
        editor.findViewById(R.id.rl_choose).performClick();
        AppRunner.settle();
        // sunset.png is 1600 px wide, over the 1024 px limit, so the engine gets a cached JPEG
        // copy; beach.jpg, at 300x200, goes by its own path.
        File cached = new File(Environment.getExternalStorageDirectory(), "com.example.studio/local_image_thumbs/sunset.jpg");
        assertEquals(List.of("picked [" + small + ", " + cached.getPath() + "]"), engine);
        assertTrue(cached.isFile());
        // After confirm, the picker's lists are removed from the editor's window.
        assertNull(editor.findViewById(R.id.rcv_list_images));
        assertNull(editor.findViewById(R.id.rcv_list_directories));

        // gallery: asks for the read permission; granted, the system picker opens; the photo goes to the engine
        engine.clear();
        GetGallery.getGallery();
        AppRunner.settle();
        String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        // Grants what was asked and calls the editor's permission callback, after which the system
        // picker must have been started.
        grant(editor, shadowOf(editor).getLastRequestedPermission().requestCode, asked);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // media/2 resolves through Photos to sunset.png, so the engine gets the full 1600x1200
        // picture with its path.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        assertEquals(List.of("gallery 1 1600x1200 " + big), engine);

        // camera: a camera app and both permissions; the camera writes into the file the app made
        engine.clear();
        // Registers an activity for the capture intent; without one the camera shows a toast and
        // starts nothing, as imageFailures checks.
        hasCameraApp();
        CaptureCamera.captureCamera();
        AppRunner.settle();
        asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
        // Both permissions are asked in one request, storage first, then camera.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, asked);
        grant(editor, shadowOf(editor).getLastRequestedPermission().requestCode, asked);
        ShadowActivity.IntentForResult shoot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the file the app's provider names (provider_paths: external = the external storage)
        assertEquals("com.soldelor.makers.provider", output.getAuthority());
        // The URI path's "/external/" prefix is replaced by the external storage folder, so the
        // test writes the very file the app will read, e.g. /external/Pictures/MYAPP/IMG_x.jpg
        // becomes <external>/Pictures/MYAPP/IMG_x.jpg.
        try (OutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", "")))) {
            image(o, "jpg", 640, 480);
        }
        // No data intent is sent back; the picture is only in the output file.
        shadowOf(editor).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        assertEquals(1, engine.size());
        // The name must be IMG_, 8 digits, _, at least 6 more digits and .jpg; the entry itself is
        // the failure message.
        assertTrue(engine.get(0), engine.get(0).matches("camera 1 640x480 .*/Pictures/MYAPP/IMG_\\d{8}_\\d{6}\\d*\\.jpg"));
    }

    /**
     * Without a camera app the camera says so and opens nothing; a gallery pick that isn't a
     * picture says so and gives the engine nothing; a cancelled camera tells the engine it failed.
     */
    @Test
    public void imageFailures() throws Exception {
        AppRunner app = new AppRunner();
        AppActivity editor = openEditor(app);
        // Robolectric decodes any bytes into a bitmap unless this is turned off; off, the text
        // file below fails to decode like on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        // No camera app is registered yet, so the capture must only show a toast.
        CaptureCamera.captureCamera();
        assertEquals("카메라 앱을 설치하세요.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        File note = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Notes/note.png");
        note.getParentFile().mkdirs();
        Files.write(note.toPath(), "not a picture".getBytes());
        Photos.paths.add(note.getPath());
        // Granting up front lets the gallery start the system picker directly, with no permission
        // request to answer.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GetGallery.getGallery();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // note.png is the only entry in Photos, so media/1 resolves to it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals("갤러리 사진을 가져 올 수 없습니다.\r\n지원하지 않는 파일 형식입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), engine);

        hasCameraApp();
        CaptureCamera.captureCamera();
        ShadowActivity.IntentForResult shoot = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(shoot.intent, Activity.RESULT_CANCELED, null);
        // A cancel still reaches the engine, with zero size and an empty path.
        assertEquals(List.of("camera 0 0x0 "), engine);
    }

    /**
     * The engine saves a made product with its made picture and no design: the app sends the
     * design and then the product; it answers the new design id, and the server lists the product
     * in the member's made products and the design in the member's designs, with the pictures sent.
     */
    @Test
    public void saveSendsDesignThenProduct() throws Exception {
        AppRunner app = new AppRunner();
        AppActivity editor = openEditor(app);
        File made = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MYAPP");
        String completed = picture(new File(made, "completed.png"), 400, 400);
        String thumb = picture(new File(made, "thumb.jpg"), 120, 120);
        String original = picture(new File(made, "original.png"), 300, 300);

        // An empty design id makes the app send the design first and then the product.
        Activity upload = save(app, editor, "", completed, thumb, original);
        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        String dit = shadowOf(upload).getResultIntent().getStringExtra("created_dit_id");
        assertTrue(dit, dit.matches("\\d+"));
        assertEquals("1", shadowOf(upload).getResultIntent().getStringExtra("created_is_my_design"));
        returnResult(editor, upload);
        // The entry carries the result 1, the new design id and the same "1" as
        // created_is_my_design.
        assertEquals(List.of("upload 1 " + dit + " 1"), engine);

        // The new product is found by the id the upload screen kept in its static mLastProductID.
        JSONObject product = find(get("https://www.store.example/api/my_product_list.php?mb_id=alice&last_pd_id=0").getJSONArray("product"),
                "pd_id", ActivityFileUpload.mLastProductID);
        assertEquals(dit, product.getString("dit_id"));
        assertEquals("1532695513", product.getString("it_id"));
        // The size comes from the option JSON passed to save().
        assertEquals("M", product.getString("size_value"));
        // The product's thumbnail on the server must match the thumb file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(thumb).toPath()), bytes("https://www.store.example/data/product/" + product.getString("img_thum")));
        JSONObject design = find(get("https://www.store.example/api/shop_design_list.php?mb_id=alice&last_it_id=0").getJSONArray("design"), "it_id", dit);
        assertEquals("내 사진", design.getString("it_name"));
        // The design's picture on the server must be the completed picture that was sent.
        assertArrayEquals(Files.readAllBytes(new File(completed).toPath()), bytes("https://www.store.example/data/design/" + design.getString("dit_img")));
    }

    /**
     * A failing server: when the design can't be sent the engine gets no design id ("0"); when the
     * product can't be sent it gets a cancel with nothing, and no product is made.
     */
    @Test
    public void saveFailuresAnswerCancel() throws Exception {
        AppRunner app = new AppRunner();
        AppActivity editor = openEditor(app);
        File made = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MYAPP");
        String completed = picture(new File(made, "completed.png"), 400, 400);
        // Counts the member's products before any failing save, with a limit large enough to list
        // all of them.
        int before = get("https://www.store.example/api/my_product_list.php?mb_id=alice&last_pd_id=0&limit=1000").getJSONArray("product").length();
        try {
            // The test server is expected to fail the request this property names; the finally
            // block clears it so later tests send normally.
            System.setProperty("localserver.fail", "shop_design_insert.php");
            Activity upload = save(app, editor, "", completed, "", "");
            assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
            // The failed design step answers a cancel that still carries "0" as the design id.
            assertEquals("0", shadowOf(upload).getResultIntent().getStringExtra("created_dit_id"));

            System.setProperty("localserver.fail", "shop_product_insert.php");
            // Passes an existing design id, so the request made to fail is the product insert.
            upload = save(app, editor, "1541000003", completed, "", "");
            assertTrue(upload.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
            assertNull(shadowOf(upload).getResultIntent());
            returnResult(editor, upload);
            // Only one entry: the first cancelled upload was never returned to the editor, and
            // this cancel has no result intent, so id and flag are empty.
            assertEquals(List.of("upload 0  "), engine);
        } finally {
            System.clearProperty("localserver.fail");
        }
        // The count must not change, so neither failing save created a product.
        assertEquals(before, get("https://www.store.example/api/my_product_list.php?mb_id=alice&last_pd_id=0&limit=1000").getJSONArray("product").length());
    }

    // ------------------------------------------------------------------ helpers

    static Activity start(AppRunner app, String id, String pw) throws Exception {
        // Clears the stored member before launch, so each test logs in from the start; the first
        // screen's confirm must lead home.
        User.resetUserData();
        app.launch();
        Activity home = app.tap("buttonConfirm");
        assertEquals(ActivityMainPage.class, home.getClass());
        app.loginAs(id, pw);
        assertEquals(id, User.getUserID());
        // Leaves home as the runner's current screen, the one the tests tap from next.
        app.current = home;
        return home;
    }

    /** A member's editor, opened from home's make menu. */
    static AppActivity openEditor(AppRunner app) throws Exception {
        // Photos is registered under the MediaStore authority before the editor starts, so every
        // media query in the test reaches it.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        start(app, "alice", "alice1234");
        app.tap("buttonMake");
        AppActivity editor = (AppActivity) app.tap("imageButton1");
        while (shadowOf(editor).getNextStartedActivityForResult() != null) ;
        // Drops the editor's start entry, so tests compare only what their own steps record.
        engine.clear();
        return editor;
    }

    /** The engine's save call, ActivityFileUpload.fileUpload, with the option JSON of a white M shirt. */
    static Activity save(AppRunner app, AppActivity editor, String dit, String completed, String thumb, String original) throws Exception {
        // The private static method is looked up by its 18 String parameters; a changed signature
        // fails here with NoSuchMethodException.
        Method fileUpload = ActivityFileUpload.class.getDeclaredMethod("fileUpload", String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class);
        fileUpload.setAccessible(true);
        // In order: the member id, the item id, the design id, the option JSON, a layer JSON, then
        // the thumbnail, completed and original paths; every other argument is empty.
        fileUpload.invoke(null, User.getUserID(), "", "1532695513", "", "", dit, "",
                "{\"color\":\"1\",\"size\":\"5\",\"color_value\":\"FFFFFF\",\"size_value\":\"M\"}", "{\"layers\":1}",
                thumb, completed, original, "", "", "", "", "", "");
        // The upload screen is started with request code 4.
        assertEquals(4, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        app.current = editor;
        Activity upload = app.follow();
        assertEquals(ActivityFileUpload.class, upload.getClass());
        // The upload runs in the background; waitFor must see the screen finish before its result
        // is read.
        assertTrue(AppRunner.waitFor(upload::isFinishing));
        return upload;
    }

    static Activity openProduct(AppRunner app, String name) throws Exception {
        List<View> found = new ArrayList<>();
        // Collects every product-name view in the current window, then taps the picture sharing
        // the matched name's parent; no match fails the test.
        collect(app.current.getWindow().getDecorView(), R.id.txt_product_name, found);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(name)) {
                ((View) v.getParent()).findViewById(R.id.img_product).performClick();
                AppRunner.settle();
                return app.follow();
            }
        }
        throw new AssertionError("no product " + name);
    }

    static void collect(View v, int id, List<View> out) {
        // Depth-first and parent before children, so views are found in layout order.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (View c : children(v)) collect(c, id, out);
    }

    static List<View> children(View group) {
        List<View> l = new ArrayList<>();
        // The caller must pass a ViewGroup; any other view throws ClassCastException.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) l.add(((ViewGroup) group).getChildAt(i));
        return l;
    }

    /** Lays the window out, as a frame would, so lists bind their rows. */
    static void layout(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        // 720x3200 px is the configured 360x1600 dp at density 2, so the layout matches the test's
        // qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 3200);
        AppRunner.settle();
    }

    /** A picture file in the device's photos. */
    static String picture(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            // A .png name is written as PNG and anything else as JPEG, so cake.jpeg becomes a
            // JPEG.
            image(o, f.getName().endsWith(".png") ? "png" : "jpg", w, h);
        }
        // Registering the file in Photos gives it the next row id, its 1-based position.
        Photos.paths.add(f.getPath());
        return f.getPath();
    }

    /** A one-colour picture of w x h pixels, as a camera or an editor writes it. */
    static void image(OutputStream o, String format, int w, int h) throws Exception {
        // RGB with no alpha, so ImageIO's PNG and JPEG writers both accept the picture.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(0, 0, w, h);
        g.dispose();
        javax.imageio.ImageIO.write(img, format, o);
    }

    /** The user answers the permission request: allow all. */
    static void grant(Activity a, int requestCode, String[] permissions) {
        // Grants at the package manager first, so the app's own permission checks agree with the
        // callback that follows.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Calls the activity's callback directly, with every permission granted.
        a.onRequestPermissionsResult(requestCode, permissions, results);
    }

    /** The device has a camera app. */
    static void hasCameraApp() {
        // Any activity info that resolves the capture intent is enough for the app to find a
        // camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    static void returnResult(Activity caller, Activity called) throws Exception {
        assertTrue(called.isFinishing());
        // Uses the called screen's own intent, which Robolectric matches against the caller's
        // start-for-result record to find the request code, then settles so the handling runs.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        AppRunner.settle();
    }

    static JSONObject find(JSONArray l, String key, String value) throws Exception {
        // A linear search; an element without the key throws JSONException, and no match fails
        // with the whole list in the message.
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString(key).equals(value)) return l.getJSONObject(i);
        throw new AssertionError("no " + key + "=" + value + " in " + l);
    }

    static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Reads the whole response into memory; the stream is closed by the try block.
            in.transferTo(b);
            return b.toByteArray();
        }
    }

    static JSONObject get(String url) throws Exception {
        // Decodes the body as UTF-8 and parses it as one JSON object.
        return new JSONObject(new String(bytes(url), "UTF-8"));
    }
}
