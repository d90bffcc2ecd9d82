/*
 * Plays one video from the app's assets full screen, scaled to fit, and closes when the video ends
 * or the screen is tapped. onCreate takes the video name from the saved state or the launch intent
 * and registers a surface callback. surfaceCreated opens the asset through
 * QuestionRepository.videoPath, prepares the player, sizes the view and starts playback.
 * surfaceDestroyed resets the player, and onDestroy releases it.
 */
package com.bridemex.drivingtest;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import java.io.IOException;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback
{
	/**
	 * Its size sets the largest area the video may take, and a tap on it closes the player.
	 */
	View rootView;
    SurfaceView videoView;
    String videoName;
    MediaPlayer mediaPlayer;

	/*
		Escalamos el video al tamaño de la vista raíz.
	 */
	void scaleVideoToFit()
	{
		if (videoView != null && mediaPlayer != null)
		{
			int maxWidth = rootView.getWidth(), maxHeight = rootView.getHeight();

			// The smaller ratio keeps the whole video visible at its own shape: a 640x360 video in
			// a 1080x1920 root gives min(1.6875, 5.33) = 1.6875, so 1080x607.
			float scale = Math.min(maxWidth / (float)mediaPlayer.getVideoWidth(), maxHeight / (float)mediaPlayer.getVideoHeight());
			ViewGroup.LayoutParams params = videoView.getLayoutParams();

			params.width = (int)(mediaPlayer.getVideoWidth() * scale);
			params.height = (int)(mediaPlayer.getVideoHeight() * scale);

			videoView.setLayoutParams(params);
		}
	}

	/**
	 * A tap anywhere on the root plays the click sound and closes the activity.
	 */
	@Override
	public void onClick(View v)
	{
		SoundPlayer.play(R.raw.click, this);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);

		// After recreation the name comes from the saved state; on first launch the intent must
		// carry extras with "VideoName".
		if(savedInstanceState != null)
			videoName = savedInstanceState.getString("VideoName");
		else
			videoName = getIntent().getExtras().getString("VideoName");

		videoView = findViewById(R.id.video_view);
		rootView = findViewById(R.id.root_view);
		rootView.setOnClickListener(this);

		mediaPlayer = new MediaPlayer();
		// When playback ends the activity finishes by itself.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				finish();
			}
		});

		// Nothing plays yet; playback waits until the surface exists and surfaceCreated runs.
		videoView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Saving the name lets a recreated activity play the same video.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("VideoName", videoName);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The display must be set before prepare and start so the frames go to this surface.
		mediaPlayer.setDisplay(holder);

		try
		{
			// The asset is read inside the app package; the start offset and length pick out the
			// video's bytes, and the descriptor can be closed once setDataSource has it.
			AssetFileDescriptor afd = getAssets().openFd(QuestionRepository.videoPath(videoName));
			long start = afd.getStartOffset();
			long length = afd.getLength();
			mediaPlayer.setDataSource(afd.getFileDescriptor(), start, length);
			afd.close();
			mediaPlayer.prepare();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Runs after prepare, when the video's width and height are known.
		scaleVideoToFit();
		mediaPlayer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Playback stops with the surface; surfaceCreated sets the video again when it returns.
		mediaPlayer.reset();
	}

	/**
	 * Releasing frees the player's native resources; nothing may use mediaPlayer after this.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mediaPlayer.release();
	}
}
