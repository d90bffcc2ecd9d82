/*
 * Full-screen view of one question image that closes on a tap or back press, switching to portrait
 * first if needed. The path comes from saved state or the launch intent, and the image is loaded
 * through QuestionRepository.loadImage.
 */
package com.bridemex.drivingtest;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

public class ImageZoomActivity extends BaseActivity {
	public String  imagePath;
	public static ImageZoomActivity instance;
 	ImageView imageView;
 	/**
 	 * Set when a close has asked for portrait, so the next portrait configuration change completes
 	 * the close.
 	 */
 	boolean rotatingToPortrait;

 	boolean disableAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagezoom);

		instance = this;

		Bundle extras;
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("Image_Zoom");
		} else {
			extras = getIntent().getExtras();
			imagePath = extras.getString("Image_Zoom");
		}
		extras = getLaunchExtras();
		disableAnimation = extras.getBoolean("disableAnimation");

		imageView = findViewById(R.id.IMG_ZOOM);
		imageView.setImageBitmap(QuestionRepository.loadImage(imagePath));

		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					SoundPlayer.play(R.raw.click, instance);
					handleBack();
				}
				// All touches are consumed; only a down event acts.
				return true;
			}
		});
	}

	void handleBack() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			closeImage();
		} else {
			rotatingToPortrait = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (rotatingToPortrait && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The close is posted rather than run inside this callback, so it happens after the
			// configuration change is handled.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					closeImage();
				}
			}, 1);
		}
	}

	private void closeImage() {
		// Otherwise the entry transition is reversed before the activity finishes.
		if (disableAnimation) {
			finish();
		} else
			finishAfterTransition();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("Image_Zoom", imagePath);
		// A restored instance always closes without the transition.
		outState.putBoolean("disableAnimation", true);
		super.onSaveInstanceState(outState);
	}
}
