/*
 * Shows frame drawables from an array of resource ids as grid cells. When a cell is tapped, its
 * position goes to AllPIPFrameActivity.selectImage. The array's length sets the item count, and
 * the position passed on is an index into this same array.
 */
package com.ralvalin.photoposterframe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.photoposterframe.R;
import com.ralvalin.photoposterframe.activity.AllPIPFrameActivity;

/**
 * Tapping a frame hands its grid position to selectImage.
 */
public class PIPCameraAdapter extends RecyclerView.Adapter<PIPCameraAdapter.ViewHolder> {

    private final AllPIPFrameActivity activity;
    /**
     * Holds one drawable resource id per frame, and the index equals the grid position.
     */
    private final int[] pipData;

    public PIPCameraAdapter(AllPIPFrameActivity activity, int[] pipData) {
        this.activity = activity;
        this.pipData = pipData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.imgItem.setImageResource(pipData[position]);
        holder.imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectImage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pipData.length;
    }

    /** An item of the grid: one image. OpenMyCreationAdapter uses it too. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgItem;

        ViewHolder(View itemView) {
            super(itemView);
            // The lookup runs once per inflated cell, and onBindViewHolder reuses the stored
            // reference for every binding.
            imgItem = itemView.findViewById(R.id.imgItem);
        }
    }
}
