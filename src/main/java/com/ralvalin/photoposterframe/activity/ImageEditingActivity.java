/*
 * Places the photo held in Utils.tempBitmap inside the frame drawable picked by the "ImgPos"
 * extra, and renders the whole frame layout to a JPEG when the save menu item is chosen. In
 * onCreate, bindView must run before init and addListener, because both use the view fields it
 * fills. A successful save opens MyCreationActivity, where the new file is listed among the
 * creations, and closes the editor. A failed save leaves the editor open.
 */
package com.ralvalin.photoposterframe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvalin.photoposterframe.R;
import com.ralvalin.photoposterframe.widgets.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows Utils.tempBitmap in the frame at grid position "ImgPos" and saves it as a creation.
 */
public class ImageEditingActivity extends AppCompatActivity {

    Toolbar toolbarEdit;
    FrameLayout frameEdit;
    ImageView imgEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        bindView();
        init();
        addListener();
    }

    private void bindView() {
        toolbarEdit = findViewById(R.id.toolbarEdit);
        frameEdit = findViewById(R.id.frameEdit);
        imgEdit = findViewById(R.id.imgEdit);
    }

    private void init() {
        toolbarEdit.setTitle("Edit Image");
        toolbarEdit.setTitleTextColor(getResources().getColor(R.color.white));
        toolbarEdit.setNavigationIcon(getResources().getDrawable(R.drawable.iv_back));
        setSupportActionBar(toolbarEdit);

        // The frame that AllPIPFrameActivity shows at this position.
        frameEdit.setBackgroundResource(AllPIPFrameActivity.pipData[getIntent().getIntExtra("ImgPos", 0)]);
        // The photo arrives through a static field rather than the Intent, so the caller must set
        // it before starting this activity.
        imgEdit.setImageBitmap(Utils.tempBitmap);
    }

    private void addListener() {
        toolbarEdit.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_editing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveImage();
        }
        return true;
    }

    /**
     * Draws the framed photo into a new JPEG file in the creations folder.
     */
    private void saveImage() {
        // The bitmap takes the frame layout's current size, so the view must already be laid out
        // with a nonzero size. Drawing the FrameLayout captures its frame background and the photo
        // on top of it in one pass.
        Bitmap bitmap = Bitmap.createBitmap(frameEdit.getWidth(), frameEdit.getHeight(), Bitmap.Config.ARGB_8888);
        frameEdit.draw(new Canvas(bitmap));
        try {
            // createTempFile puts a unique part between the prefix and the suffix, so each save
            // makes a new file and never overwrites an earlier creation.
            File file = File.createTempFile("Creation_", ".jpg", MyCreationActivity.getCreationFolder(this));
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.i("tag->", "catch" + e.getMessage());
            // Returning here skips starting the creations screen, so the user stays in the editor.
            return;
        }
        // The editor finishes after starting the grid, so Back from the grid does not return to
        // it.
        startActivity(new Intent(this, MyCreationActivity.class));
        finish();
    }
}
