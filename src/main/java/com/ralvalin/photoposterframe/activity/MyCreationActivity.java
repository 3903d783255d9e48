/*
 * Lists the saved creations, which are the JPEG files in the app's external Pictures folder, as a
 * two-column grid. In onCreate, getAllImage fills the static allImageList before init hands that
 * same list object to OpenMyCreationAdapter, so these two calls must stay in that order. The
 * adapter's "id" extra is a position in this list.
 */
package com.ralvalin.photoposterframe.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.photoposterframe.R;
import com.ralvalin.photoposterframe.adapter.OpenMyCreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the creations, newest first. CreationViewerActivity pages through allImageList.
 */
public class MyCreationActivity extends AppCompatActivity {

    /**
     * The list is static and shared, and getAllImage clears and rebuilds it from the folder each
     * time a MyCreationActivity is created.
     */
    public static ArrayList<String> allImageList = new ArrayList<>();
    Toolbar toolbarMyCreation;
    RecyclerView recyclerMyCreation;

    /**
     * The folder that ImageEditingActivity saves creations into.
     */
    public static File getCreationFolder(Context context) {
        // Both the saver and this lister call this method, so they always agree on one folder.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getAllImage();
        bindView();
        init();
        addListener();
    }

    private void getAllImage() {
        allImageList.clear();
        // Only names ending in ".jpg" are kept, which matches the suffix ImageEditingActivity
        // gives its files.
        File[] files = getCreationFolder(this).listFiles((dir, name) -> name.endsWith(".jpg"));
        // Comparing b before a sorts by descending modification time. For example, files stamped
        // 2000 and 1000 come out with the 2000 file first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            allImageList.add(file.getPath());
        }
    }

    private void bindView() {
        toolbarMyCreation = findViewById(R.id.toolbarMyCreation);
        recyclerMyCreation = findViewById(R.id.recyclerMyCreation);
    }

    private void init() {
        toolbarMyCreation.setTitle("My Creation");
        toolbarMyCreation.setTitleTextColor(getResources().getColor(R.color.white));
        toolbarMyCreation.setNavigationIcon(getResources().getDrawable(R.drawable.iv_back));
        setSupportActionBar(toolbarMyCreation);

        recyclerMyCreation.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerMyCreation.setAdapter(new OpenMyCreationAdapter(this, allImageList));
    }

    private void addListener() {
        toolbarMyCreation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
