/*
 * Robolectric tests walk the user's path through the app. The user picks a frame in
 * AllPIPFrameActivity, gets a photo back from the gallery, frames and saves it in
 * ImageEditingActivity, browses creations in MyCreationActivity, and views, deletes or shares one
 * in CreationViewerActivity. The tests build real activities and read what those activities
 * started from their shadows, instead of launching them. The creations folder is shared state.
 * Helpers write JPEGs into it with set modification times to fix their order, and assertions count
 * its files.
 */
package com.ralvalin.photoposterframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvalin.photoposterframe.activity.AllPIPFrameActivity;
import com.ralvalin.photoposterframe.activity.CreationViewerActivity;
import com.ralvalin.photoposterframe.activity.ImageEditingActivity;
import com.ralvalin.photoposterframe.activity.MyCreationActivity;
import com.ralvalin.photoposterframe.widgets.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPosterFrameTest {

    /**
     * This is the prefix of the content Uri that a shared creation is sent as, and the file name
     * follows it.
     */
    private static final String PROVIDER = "content://com.ralvalin.photoposterframe.provider/creations/";
    private final File folder = MyCreationActivity.getCreationFolder(RuntimeEnvironment.getApplication());
    /**
     * JUnit makes a new instance for each test method, so each test gets a newly set-up frame
     * grid.
     */
    private final AllPIPFrameActivity frames = Robolectric.buildActivity(AllPIPFrameActivity.class).setup().get();

    private static void writeJpeg(OutputStream out, int width, int height) throws IOException {
        // Writes a blank image of the given size, since only its dimensions matter to the tests.
        // The method closes the stream itself, so callers pass in a freshly opened one.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static Intent started(Activity activity, Class<?> expected) {
        // This pops the oldest recorded start. If nothing was started, getComponent fails on null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Taps the frame cell at the given position, then hands resultCode and uri back as the
     * gallery's answer. The cell must be laid out for findViewHolderForAdapterPosition to return
     * it.
     */
    private ShadowActivity.IntentForResult pick(int position, int resultCode, Uri uri) {
        ((RecyclerView) frames.findViewById(R.id.recyclerPIP)).findViewHolderForAdapterPosition(position)
                .itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(frames).getNextStartedActivityForResult();
        // The pick also sits in the plain started-activity queue. Popping it there means the
        // caller's started() sees only what the result itself started.
        shadowOf(frames).getNextStartedActivity();
        // receiveResult matches the pick by its intent and calls onActivityResult with the request
        // code the pick was started with.
        shadowOf(frames).receiveResult(pick.intent, resultCode, new Intent().setData(uri));
        return pick;
    }

    @Test
    public void showsEighteenFramesAndATapOpensTheGalleryPick() {
        assertEquals(18, ((RecyclerView) frames.findViewById(R.id.recyclerPIP)).getAdapter().getItemCount());
        ShadowActivity.IntentForResult pick = pick(3, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);
        // A cancelled pick starts nothing further.
        assertNull(shadowOf(frames).getNextStartedActivity());
        frames.onBackPressed();
        assertTrue(frames.isFinishing());
    }

    @Test
    public void pickedPhotoOpensTheEditorWithTheFramePosition() throws IOException {
        // The photo is added to MediaStore as a camera app adds it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        // Inserting a row first gives a real MediaStore Uri, and a 40 by 20 JPEG is then written
        // behind it.
        Uri uri = frames.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        writeJpeg(frames.getContentResolver().openOutputStream(uri), 40, 20);

        pick(5, Activity.RESULT_OK, uri);
        assertEquals(5, started(frames, ImageEditingActivity.class).getIntExtra("ImgPos", -1));
        // The chosen position is also stored under "position" in the "positionPref" preferences
        // file.
        assertEquals(5, frames.getSharedPreferences("positionPref", 0).getInt("position", -1));
        // At 40 by 20 the photo is below MAX_SIDE and has no orientation tag, so its decoded size
        // passes through unchanged.
        assertEquals(40, Utils.tempBitmap.getWidth());
        assertEquals(20, Utils.tempBitmap.getHeight());
        // A MediaStore Uri with no matching row makes getPath answer "Not found".
        assertEquals("Not found", AllPIPFrameActivity.getPath(frames,
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));

        // A photo with no file path is read through its Uri.
        pick(4, Activity.RESULT_OK, Uri.parse("content://photos/1"));
        started(frames, ImageEditingActivity.class);
        // Here the editor shows the very bitmap object that AllPIPFrameActivity.bitmap holds.
        assertSame(AllPIPFrameActivity.bitmap, Utils.tempBitmap);
    }

    @Test
    public void photosAreTurnedUprightAndBigOnesScaledDown() throws IOException {
        String path = new File(frames.getCacheDir(), "photo.jpg").getPath();
        writeJpeg(new FileOutputStream(path), 40, 20);
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // With no orientation tag, rotateImage returns its input object.
        assertSame(photo, Utils.rotateImage(photo, path));
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // With ROTATE_90 set, the 40 by 20 bitmap comes back 20 wide and 40 high.
        assertEquals(40, Utils.rotateImage(photo, path).getHeight());

        assertSame(photo, Utils.compressBitmap(photo));
        // 2048 by 1024 is scaled by 0.5, which gives a height of 512.
        assertEquals(512, Utils.compressBitmap(Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888)).getHeight());
    }

    @Test
    public void savesThePhotoInTheChosenFrameAsANewJpegEachTime() {
        // The editor reads this static field in onCreate, so it is set before the activity is
        // built.
        Utils.tempBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Utils.tempBitmap.eraseColor(Color.WHITE);
        // Two rounds show that each save adds a file rather than replacing the first.
        for (int saves = 1; saves <= 2; saves++) {
            ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class,
                    new Intent().putExtra("ImgPos", 4)).setup().get();
            // Position 4 is the fifth frame of the grid.
            assertTrue(((BitmapDrawable) editor.findViewById(R.id.frameEdit).getBackground()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(frames.getResources(), R.drawable.th_005)));
            // clickMenuItem goes through onOptionsItemSelected, which draws the frame and writes
            // it to disk.
            shadowOf(editor).clickMenuItem(R.id.action_save);
            // After round n, the folder holds n files.
            assertEquals(saves, folder.list().length);
            started(editor, MyCreationActivity.class);
            assertTrue(editor.isFinishing());
        }
        Bitmap creation = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        // The white photo sits at the centre of the frame, so the saved image's middle pixel is
        // white.
        assertEquals(Color.WHITE, creation.getPixel(creation.getWidth() / 2, creation.getHeight() / 2));
    }

    /** 0.jpg is the newest. */
    private MyCreationActivity myCreations(int count) throws IOException {
        // Each file's time is 1000 * (count - i) ms, so with count 2, 0.jpg gets 2000 and 1.jpg
        // gets 1000.
        for (int i = 0; i < count; i++) {
            File creation = new File(folder, i + ".jpg");
            writeJpeg(new FileOutputStream(creation), 4, 4);
            creation.setLastModified(1000L * (count - i));
        }
        // The activity is built after the files are written, because it lists the folder only
        // once, in onCreate.
        return Robolectric.buildActivity(MyCreationActivity.class).setup().get();
    }

    @Test
    public void myCreationShowsThemNewestFirstAndOpensTheTappedOne() throws IOException {
        RecyclerView grid = myCreations(0).findViewById(R.id.recyclerMyCreation);
        assertEquals(0, grid.getAdapter().getItemCount());

        MyCreationActivity activity = myCreations(2);
        grid = activity.findViewById(R.id.recyclerMyCreation);
        // The paths come back newest first, and they are the folder path plus the file name.
        assertEquals(Arrays.asList(folder + "/0.jpg", folder + "/1.jpg"), MyCreationActivity.allImageList);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Tapping position 1 opens the viewer with id 1 and finishes the grid.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, started(activity, CreationViewerActivity.class).getIntExtra("id", -1));
        assertTrue(activity.isFinishing());
    }

    private CreationViewerActivity viewer(int count, int id) throws IOException {
        myCreations(count);
        // myCreations runs first so that allImageList holds these files before the viewer opens on
        // index id.
        return Robolectric.buildActivity(CreationViewerActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    private static void answerDelete(CreationViewerActivity viewer, int button) {
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        // Clicks the dialog button, then idles the main looper so that work posted by the click
        // runs before the assertions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Returns what the chooser that the button starts would send, or null. */
    private static Intent share(CreationViewerActivity viewer, int button) {
        viewer.findViewById(button).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT.
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void viewerOpensOnPageIdAndDeleteShowsThePageBefore() throws IOException {
        CreationViewerActivity viewer = viewer(3, 2);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals("Share Image", ((Toolbar) viewer.findViewById(R.id.toolbar_viewPager)).getTitle());
        assertEquals(2, pager.getCurrentItem());
        // Pressing the negative button keeps both the file and the page count.
        answerDelete(viewer, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "2.jpg").exists());
        assertEquals(3, pager.getAdapter().getCount());

        answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "2.jpg").exists());
        assertEquals(2, pager.getAdapter().getCount());
        // Deleting page 2 of 3 leaves two pages and moves to page 1, the page before it.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void deletingTheOnlyCreationReturnsToMyCreation() throws IOException {
        CreationViewerActivity viewer = viewer(1, 0);
        answerDelete(viewer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, folder.list().length);
        // Deleting the last creation empties the folder and goes back to a new grid.
        started(viewer, MyCreationActivity.class);
        assertTrue(viewer.isFinishing());
    }

    /** One test, as FileProvider keeps its first test's files folder for the JVM's life. */
    @Test
    public void sharesThePageOnScreen() throws IOException {
        CreationViewerActivity viewer = viewer(2, 1);
        int[] buttons = {R.id.imgFbShare, R.id.imgInstashare, R.id.imgWhatsAppShare};
        String[] names = {"Facebook", "Instagram", "Whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            // With none of the three target apps installed, each button shows a toast naming the
            // app and starts nothing.
            assertNull(share(viewer, buttons[i]));
            assertEquals("Please Install " + names[i], ShadowToast.getTextOfLatestToast());
        }
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package com.whatsapp lets only that button go ahead.
        shadowOf(viewer.getPackageManager()).installPackage(whatsApp);
        Intent sent = share(viewer, R.id.imgWhatsAppShare);
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared Uri is a FileProvider content Uri rather than a MediaStore one, so getPath
        // finds no path for it.
        assertEquals("Not found", AllPIPFrameActivity.getPath(viewer, sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        // Page 1 is 1.jpg, the older file, and the Uri ends with its name.
        assertEquals(PROVIDER + "1.jpg", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The last button needs no installed app. It sends a generic ACTION_SEND with no target
        // package.
        sent = share(viewer, R.id.imgMoreShare);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpg", sent.getType());
        assertNull(sent.getPackage());
        assertEquals(PROVIDER + "1.jpg", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void backFromTheViewerStartsMyCreationAnew() throws IOException {
        CreationViewerActivity viewer = viewer(1, 0);
        // Back from the viewer starts a new grid and finishes the viewer.
        viewer.onBackPressed();
        started(viewer, MyCreationActivity.class);
        assertTrue(viewer.isFinishing());
    }
}
