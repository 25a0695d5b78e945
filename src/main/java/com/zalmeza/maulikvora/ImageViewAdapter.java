/*
 * Binds a list of image models to RecyclerView rows. Each row inflates item_image_list, and
 * Picasso loads the model's path into its ImageView, showing a placeholder until the picture
 * arrives. A tap hands the model at that row to the listener the owner passed in.
 */
package com.zalmeza.maulikvora;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists images, each loaded from its path; tapping a row reports that row's item.
 */
class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list by reference, so getItemCount and binding see
     * whatever it holds when they run.
     */
    ArrayList<ImageDataModel> mValues;
    Context mContext;
    ItemListener mListener;

    public ImageViewAdapter(Context context, ArrayList<ImageDataModel> values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Rows are recycled, so the placeholder covers the previous row's picture while the new
        // path loads.
        Picasso.with(mContext)
                .load(mValues.get(position).path)
                .placeholder(R.drawable.placeholder)
                .into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(mValues.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    public interface ItemListener {
        void onItemClick(ImageDataModel imageDataModel);
    }
}
