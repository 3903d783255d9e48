/*
 * Binds the list of creation file paths to grid cells, reusing PIPCameraAdapter's single-image
 * ViewHolder and item layout. Picasso loads each file into its cell. The constructor stores the
 * list reference itself, so the grid shows whatever that list holds when it lays out.
 */
package com.ralvalin.photoposterframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ralvalin.photoposterframe.R;
import com.ralvalin.photoposterframe.activity.CreationViewerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Tapping a creation opens it in CreationViewerActivity and finishes the grid, since the viewer's
 * Back starts MyCreationActivity anew.
 */
public class OpenMyCreationAdapter extends RecyclerView.Adapter<PIPCameraAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> allImageList;

    public OpenMyCreationAdapter(Context context, ArrayList<String> allImageList) {
        this.context = context;
        this.allImageList = allImageList;
    }

    @Override
    public PIPCameraAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PIPCameraAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(PIPCameraAdapter.ViewHolder holder, final int position) {
        // Picasso decodes off the main thread and replaces a pending load when the same ImageView
        // is bound again, so recycled cells end up showing their own file.
        Picasso.with(context).load(new File(allImageList.get(position))).into(holder.imgItem);
        holder.imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, because it is cast to one to finish the grid
                // right after the viewer starts.
                Intent intent = new Intent(context, CreationViewerActivity.class);
                // The extra is the cell's adapter position, which is the index of its path in the
                // list.
                intent.putExtra("id", position);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return allImageList.size();
    }
}
