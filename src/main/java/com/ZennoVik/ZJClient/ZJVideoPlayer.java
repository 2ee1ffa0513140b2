/*
 * Plays the bundled video in a full-screen VideoView, then, on completion or on a playback error,
 * calls hkNativeActivity.FinishVideoPlay and finishes the activity.
 */
package com.ZennoVik.ZJClient;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.sy37.qrz.R;

/**
 * Plays the game's video full screen and tells the engine when it has ended or cannot play.
 */
public class ZJVideoPlayer extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.zjvideo));
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		hkNativeActivity.FinishVideoPlay();
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Errors take the completion path so the engine hears once either way; returning true
		// stops MediaPlayer from also calling onCompletion.
		onCompletion(mp);
		return true;
	}
}
