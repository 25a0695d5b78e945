/*
 * Turns a list of AudioDataModel into rows from item_audio_list, each with placeholder art and the
 * track title. A tap on either the play icon or the whole card goes to the ItemListener with the
 * full list and the row index. That lets the listener move on to later tracks itself.
 */
package com.zalmeza.maulikvora;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    /**
     * Kept as passed rather than copied, so the row count follows later changes to the caller's
     * list.
     */
    ArrayList<AudioDataModel> mValues;
    Context mContext;
    ItemListener mListener;

    public AudioAdapter(Context context, ArrayList<AudioDataModel> values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_audio_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.imageView.setImageResource(R.drawable.placeholder_music);
        holder.lblItem.setText(mValues.get(position).title);
        holder.imgPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the one bound for this row and is passed unchanged; both click
                // targets behave the same.
                mListener.onItemClick(mValues, position);
            }
        });


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(mValues, position);

            }
        });


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView, imgPlayPause;
        public TextView lblItem;
        AudioDataModel item;
        public ProgressBar progress;
        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            lblItem = itemView.findViewById(R.id.lblItem);
            cardView = itemView.findViewById(R.id.cardview);
            imgPlayPause = itemView.findViewById(R.id.imgplay);
            progress = itemView.findViewById(R.id.progress);

        }

    }

    /**
     * Receives the whole list plus an index rather than one item, so a receiver can step to the
     * next entry.
     */
    public interface ItemListener {
        void onItemClick(ArrayList<AudioDataModel> audioDataModelArrayList, int position);
    }


}
