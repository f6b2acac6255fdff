/*
 * RecyclerView adapter that shows each downloaded file as a card. onCreateViewHolder inflates the
 * row, and the holder wires its more button and row click to ActionClickListener once.
 * onBindViewHolder fills the images and texts from items at the given position. Clicks travel from
 * the holder back to this adapter's host, which ActionClickListener casts to DownloadsFragment to
 * run the action.
 */
package ui.downloads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadFileDetails;

import com.bumptech.glide.Glide;
import com.telrovan.reels.downloader.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadsAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Receives row actions; ActionClickListener requires it to be a DownloadsFragment.
     */
    public OnDownloadClickListener host;
    /**
     * Kept by reference as passed, not copied; getItemCount and onBindViewHolder read it live, so
     * changes to it only show after the adapter is notified.
     */
    public ArrayList<DownloadFileDetails> items;

    public DownloadsAdapter(Context context,ArrayList<DownloadFileDetails> items,OnDownloadClickListener host){
        this.context=context;
        this.host=host;
        this.items=items;

    }

    /**
     * Non-static inner class, so each holder can reach the adapter that created it through
     * DownloadsAdapter.this.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder{
        public TextView profileName,description,hashtagText;
        public Button moreButton;
        public ConstraintLayout itemLayout;
        public ImageView mediaImage,profileImage;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            profileName=itemView.findViewById(R.id.profile_name);
            description=itemView.findViewById(R.id.description_text);
            mediaImage=itemView.findViewById(R.id.media_img);
            profileImage=itemView.findViewById(R.id.profile_image);
            moreButton=itemView.findViewById(R.id.three_dots);
            CardView containerLayout=itemView.findViewById(R.id.container_Layout);
            itemLayout=itemView.findViewById(R.id.itemClick_layout);
            hashtagText=itemView.findViewById(R.id.hashtag_text);
            // Listeners are attached once per holder, not per bind; they look up the current
            // position only when clicked.
            moreButton.setOnClickListener(new ActionClickListener(DownloadViewHolder.this,0));
            itemLayout.setOnClickListener(new ActionClickListener(DownloadViewHolder.this,1));
        }

        // The adapter that created this holder
        DownloadsAdapter getOwnerAdapter() {
            return DownloadsAdapter.this;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // Inflated against the parent for layout params but with attachToRoot false, because
        // RecyclerView adds the view itself.
        View view=layoutInflater.inflate(R.layout.downladed_files_layout,parent,false);
        return new DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos=position;
        DownloadViewHolder downloadViewHolder=(DownloadViewHolder) holder;
        DownloadFileDetails downloadedFileDetails=items.get(pos);
        File mediaFile = new File(downloadedFileDetails.videoPath);
        // The thumbnail is loaded from the downloaded file at videoPath, and the profile picture
        // from the imagePath string.
        Glide.with(context).load(mediaFile).into(downloadViewHolder.mediaImage);
        Glide.with(context).load(downloadedFileDetails.imagePath).into(downloadViewHolder.profileImage);
        // Every text field is set on each bind, so a recycled holder never keeps the previous
        // row's values.
        downloadViewHolder.profileName.setText(downloadedFileDetails.name);
        downloadViewHolder.description.setText(downloadedFileDetails.text);
        downloadViewHolder.hashtagText.setText(downloadedFileDetails.hashTag);

    }



    @Override
    public int getItemCount() {
        return items.size();
    }
}
