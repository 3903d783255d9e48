/*
 * Shows a two-column grid of frame thumbnails and, through selectImage, opens the system picker
 * for one image for a chosen grid position. When the picker returns, onActivityResult loads the
 * picked image and stores its path in the static Utils.arrSelectedImageList. It also keeps a
 * compressed, rotated copy in Utils.tempBitmap and saves the position in the "positionPref"
 * preferences. It then starts ImageEditingActivity with the position as "ImgPos". selectImage must
 * run before the result arrives, because it is the only place selectedImgPos is set.
 */
package com.ralvalin.photoposterframe.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.photoposterframe.R;
import com.ralvalin.photoposterframe.adapter.PIPCameraAdapter;
import com.ralvalin.photoposterframe.widgets.utils.EPreferences;
import com.ralvalin.photoposterframe.widgets.utils.Utils;

public class AllPIPFrameActivity extends AppCompatActivity {

    /**
     * Drawable ids of the frame thumbnails, rebuilt on every init and handed to the adapter;
     * static, so it is shared by all instances.
     */
    static int[] pipData;
    Toolbar toolbarPIP;
    RecyclerView recyclerPIP;
    PIPCameraAdapter pipCameraAdapter;
    /**
     * Both static fields are overwritten by each successful pick, so other classes can read the
     * last picked Uri and bitmap without an instance.
     */
    public static Uri imguri = null;
    public static Bitmap bitmap;
    public SharedPreferences ePref;
    EPreferences pref;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private int SELECT_FILE = 1;
    /**
     * Set by selectImage and read back in onActivityResult, which saves it and forwards it to the
     * editor.
     */
    int selectedImgPos;
    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pipcamera);
        // bindView must come first, since init and addListener both use toolbarPIP and
        // recyclerPIP.
        bindView();
        init();
        addListener();
    }

    private void bindView() {
        toolbarPIP = findViewById(R.id.toolbarPIP);
        recyclerPIP = findViewById(R.id.recyclerPIP);
    }

    private void init() {
        toolbarPIP.setTitle("Select Frame");
        toolbarPIP.setTitleTextColor(getResources().getColor(R.color.white));
        toolbarPIP.setNavigationIcon(getResources().getDrawable(R.drawable.iv_back));
        setSupportActionBar(toolbarPIP);
        pref = EPreferences.getInstance(this);
        ePref = getSharedPreferences("positionPref", Context.MODE_PRIVATE);

        // Eighteen thumbnails; their array order fixes the order of the grid cells.
        pipData = new int[]{R.drawable.th_001, R.drawable.th_002, R.drawable.th_003,
                R.drawable.th_004, R.drawable.th_005, R.drawable.th_006, R.drawable.th_007,
                R.drawable.th_015, R.drawable.th_019, R.drawable.th_020,
                R.drawable.th_021, R.drawable.th_023, R.drawable.th_026, R.drawable.th_028,
                R.drawable.th_030, R.drawable.th_032, R.drawable.th_033, R.drawable.th_035};

        pipCameraAdapter = new PIPCameraAdapter(this, pipData);
        // Span count 2 lays the thumbnails out two per row.
        recyclerPIP.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerPIP.setItemAnimator(new DefaultItemAnimator());
        recyclerPIP.setAdapter(pipCameraAdapter);
    }

    private void addListener() {
        toolbarPIP.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void selectImage(int selectedImgPos) {

        // Static markers in Utils that tell code reading them that the pick came from this screen.
        Utils.imgSelectedFor = "PIP Camera";

        Utils.Change_from_gallery = 5;
        this.selectedImgPos = selectedImgPos;
        pref.setPreferencesInt("key_no_of_image_for_gallery", 1);
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(galleryIntent, SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves every shared value unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                imguri = data.getData();
                // The path may be the "Not found" string from getPath rather than a real file.
                String imagePath = getPath(getApplicationContext(), imguri);
                try {
                    // If the image cannot be decoded from its Uri, the method returns before the
                    // shared list, tempBitmap or saved position are touched.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imguri);
                } catch (Exception e) {
                    Log.i("tag->", "catch" + e.getMessage());
                    return;
                }

                // After these two lines the list holds exactly one entry, the path just picked.
                Utils.arrSelectedImageList.clear();
                Utils.arrSelectedImageList.add(imagePath);

                // Without a readable file, the photo read from its Uri is used.
                Bitmap picked = BitmapFactory.decodeFile(Utils.arrSelectedImageList.get(0));
                Utils.tempBitmap = Utils.rotateImage(Utils.compressBitmap
                        (picked != null ? picked : bitmap), Utils.arrSelectedImageList.get(0));

                // commit writes synchronously, so the saved position is on disk before the editor
                // starts.
                SharedPreferences.Editor edit = ePref.edit();
                edit.putInt("position", selectedImgPos);
                edit.commit();

                Intent intent = new Intent(this, ImageEditingActivity.class);
                intent.putExtra("ImgPos", selectedImgPos);
                startActivity(intent);

            }
        }
    }

    /**
     * Looks up the file path behind a content Uri through the MediaStore DATA column. It returns
     * "Not found" instead of null when the cursor is null, has no rows or holds a null value, so
     * callers must check for that string.
     * A cursor without that column gives it too.
     */
    public static String getPath(Context context, Uri uri) {
        Cursor cursor = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // The projection asks only for the DATA column, so the cursor has at most that one column.
        cursor = context.getContentResolver().query(uri, proj, null, null, null);
        String strResult = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(proj[0]);
                if (column_index >= 0) {
                    strResult = cursor.getString(column_index);
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return strResult != null ? strResult : "Not found";
    }
}
