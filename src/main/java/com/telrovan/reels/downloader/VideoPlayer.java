/*
 * Plays a video in a VideoView, taking the path from the "path" string extra of the launching
 * intent. A MediaController anchored to the view provides the playback controls, and playback
 * starts right away in onCreate.
 */
package com.telrovan.reels.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlayer extends AppCompatActivity {
    public VideoView videoView;
    public MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = findViewById(R.id.video_player_view);
        mediaController = new MediaController(this);

        Intent i = getIntent();
        String path = i.getStringExtra("path");
        // The controller must be anchored and attached before playback starts, so its controls
        // show over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setVideoPath(path);
        videoView.start();
    }
}
