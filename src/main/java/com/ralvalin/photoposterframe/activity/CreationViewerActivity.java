/*
 * Copies the static MyCreationActivity.allImageList into data and shows each path as a ViewPager
 * page, loaded from its file with Picasso by the anonymous PagerAdapter. Page swipes update page,
 * and the delete and share actions read the current file through data.get(page - 1). Deleting
 * removes the file and its list entry, rebuilds the pager and asks the media scanner to re-check
 * the path; when no image is left, it goes back to MyCreationActivity. Sharing sends an
 * ACTION_SEND intent with a file Uri on API 19 and below, and a FileProvider Uri otherwise.
 */
package com.ralvalin.photoposterframe.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.ralvalin.photoposterframe.R;
import com.ralvalin.photoposterframe.adapter.OpenMyCreationAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the saved creations and lets the user delete or share the one on screen. page is
 * one-based, equal to the page index + 1, and every list lookup uses page - 1.
 */
public class CreationViewerActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewpager;
    /**
     * A separate list from allImageList, so entries removed here are not removed from the static
     * list.
     */
    ArrayList<String> data;
    int page = 1;
    File file;
    OpenMyCreationAdapter imageAdapter;

    private ImageView imgFbShare, imgWhatsAppShare, imgInstashare, imgMoreShare;
    private Toolbar toolbar;
    FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because setting mAdapter there makes the pager call getCount,
        // which reads data.
        getAllImage();
        setContentView(R.layout.view_pager);
        bindView();
        init();
        addListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            deleteDialog();
        }
        return true;
    }

    private void bindView() {
        toolbar = findViewById(R.id.toolbar_viewPager);
        imageAdapter = new OpenMyCreationAdapter(this, MyCreationActivity.allImageList);
        viewpager = findViewById(R.id.pager);

        imgFbShare = findViewById(R.id.imgFbShare);
        imgWhatsAppShare = findViewById(R.id.imgWhatsAppShare);
        imgInstashare = findViewById(R.id.imgInstashare);
        imgMoreShare = findViewById(R.id.imgMoreShare);
    }

    private void init() {
        // The "id" extra is the zero-based index of the tapped image; the launching intent must
        // carry extras. For example, id 3 gives page 4 and setCurrentItem(3).
        int current_selectposition = getIntent().getExtras().getInt("id");
        page = current_selectposition + 1;
        // Keeps up to two pages on each side of the current one alive.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(mAdapter);
        viewpager.setCurrentItem(page - 1);

        toolbar.setTitle("Share Image");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.iv_back));
        setSupportActionBar(toolbar);

    }

    private void getAllImage() {
        data = new ArrayList<>();
        for (int j = 0; j < MyCreationActivity.allImageList.size(); j++) {
            data.add(MyCreationActivity.allImageList.get(j));
        }
    }

    private void addListener() {
        imgFbShare.setOnClickListener(this);
        imgInstashare.setOnClickListener(this);
        imgMoreShare.setOnClickListener(this);
        imgWhatsAppShare.setOnClickListener(this);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps page one-based.
                page = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Pages come straight from data, so every removal from data must be followed by a fresh
     * setAdapter.
     */
    PagerAdapter mAdapter = new PagerAdapter() {
        public int getCount() {
            return data.size();
        }

        public void destroyItem(View container, int position, Object object) {
            View view1 = (View) object;
            ((ViewPager) container).removeView(view1);
        }

        public Object instantiateItem(View container, int position) {
            LayoutInflater inflater = LayoutInflater.from(CreationViewerActivity.this);
            View photoLayout = inflater.inflate(R.layout.photo, null);
            // Each page is tagged with the path it shows.
            photoLayout.setTag(data.get(position));
            ((ViewPager) container).addView(photoLayout);
            ImageView photo = photoLayout.findViewById(R.id.photo);
            // Picasso decodes the file off the main thread and fills the ImageView when it is
            // ready.
            Picasso.with(CreationViewerActivity.this).load(new File(data.get(position))).into(photo);
            return photoLayout;
        }

        public boolean isViewFromObject(View view, Object paramObject) {
            // Each page object is the inflated layout itself, so a view matches only when it is
            // that same object.
            return view == paramObject;
        }
    };

    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to Delete this Photo?");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The file is kept in the field so the media scan further down can still
                        // use its path after the list entry is gone.
                        file = new File(data.get(page - 1));
                        file.delete();

                        data.remove(page - 1);

                        // Setting the adapter again makes the pager rebuild its pages from the
                        // shortened list.
                        viewpager.setAdapter(mAdapter);
                        // Moves to the previous image. Deleting the first image leaves page at 0.
                        page--;
                        // This branch is taken only when the last remaining image was deleted.
                        // Deleting page 1 of 3 instead gives page 0, which is reset to 1 and shows
                        // the new first image. Deleting page 3 of 3 gives page 2, the new last
                        // image.
                        if (page == 0 && data.size() < 1) {
                            dialog.dismiss();
                            try {
                                Thread.sleep(50);
                                Intent intenlocation = new Intent(CreationViewerActivity.this, MyCreationActivity.class);
                                startActivity(intenlocation);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (page == 0) {
                            page = 1;
                        }
                        viewpager.setCurrentItem(page - 1);
                        dialog.dismiss();

                        // Passing the deleted path to the media scanner lets the system media
                        // index catch up with the removal.
                        MediaScannerConnection.scanFile(CreationViewerActivity.this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);

                        dialog.dismiss();
                    }
                });
        // The negative button only closes the dialog; nothing is deleted.
        builder.setNegativeButton("Cancle",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    @Override

    public void onBackPressed() {
        // Back always reopens MyCreationActivity before finishing, rather than only popping this
        // screen.
        startActivity(new Intent(this, MyCreationActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Three icons share to a fixed app package through shareImage; imgMoreShare opens an
        // unrestricted chooser with type image/jpg instead.
        switch (v.getId()) {

            case R.id.imgFbShare:
                shareImage("com.facebook.katana", "Facebook");
                break;
            case R.id.imgInstashare:
                shareImage("com.instagram.android", "Instagram");
                break;
            case R.id.imgMoreShare:
                String shareBody1 = getResources().getString(R.string.app_name);
                Uri uri;
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, shareBody1);
                // Plain file Uris are used only on API 19 and below. Newer versions need a
                // FileProvider Uri whose authority, package name plus ".provider", matches a
                // provider declared by the app.
                if (Build.VERSION.SDK_INT <= 19) {
                    uri = Uri.fromFile(new File(data.get(page - 1)));
                } else {
                    uri = FileProvider.getUriForFile(CreationViewerActivity.this, getApplicationContext().getPackageName() + ".provider", new File(data.get(page - 1)));
                }
                share.setType("image/jpg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Image"));
                break;
            case R.id.imgWhatsAppShare:
                shareImage("com.whatsapp", "Whatsapp");
                break;
        }
    }

    public void shareImage(String packageName, String appName) {
        String shareBody1 = getResources().getString(R.string.app_name);
        Uri uri;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, shareBody1);
        if (Build.VERSION.SDK_INT <= 19) {
            uri = Uri.fromFile(new File(data.get(page - 1)));
        } else {
            uri = FileProvider.getUriForFile(CreationViewerActivity.this, getApplicationContext().getPackageName() + ".provider", new File(data.get(page - 1)));
        }
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Via");
        share.putExtra(android.content.Intent.EXTRA_TEXT, "Hi friends Create collage Photo with this beautiful Application\n\n https://play.google.com/store/apps/details?id=" + getPackageName());
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // setPackage limits the chooser to the requested app; when it is absent, no intent is
        // started and only a toast is shown.
        boolean isAppInstalled = isPackageInstalled(packageName, this);
        if (isAppInstalled) {
            share.setPackage(packageName);
            startActivity(Intent.createChooser(share, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_LONG).show();
        }

    }

    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is what produces false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
