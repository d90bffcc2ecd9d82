/*
 * Searches with the spinners at positions 1 and 2, then opens the first result that has a video. A
 * tap on the question's image opens ImageZoomActivity with the same path, and a tap on the zoomed
 * image closes it. The play button opens VideoPlayerActivity, which this test drives through its
 * surface callbacks. The test checks that the video starts, starts again after the surface is
 * destroyed and recreated, finishes after its end, and ends in the END state after onDestroy.
 */
package com.bridemex.drivingtest;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.bridemex.drivingtest.model.Question;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MediaTest
{
    @Test
    public void aQuestionsImageZoomsAndItsVideoPlays() throws Exception
    {
        main menu = AppTestSupport.startFirstRun();
        menu.findViewById(R.id.Bt_Search).performClick();
        SearchActivity search = (SearchActivity) AppTestSupport.follow(menu);
        // Spinner positions 1 and 2 are the topic and filter, and search waits until the progress
        // dialog closes.
        AppTestSupport.search(search, 1, 2);
        int row = 0;
        // The scan assumes some result has a video; if none does, get throws at the end of the
        // list.
        while (search.results.get(row).videoPath == null)
            row++;
        Question question = search.results.get(row);
        shadowOf(search.resultList).performItemClick(row);
        TestActivity test = (TestActivity) AppTestSupport.follow(search);

        // A touch on the question's image opens it zoomed; a touch there closes it.
        long now = SystemClock.uptimeMillis();
        // A plain ACTION_DOWN at (1, 1) is enough to trigger the image's touch handling.
        test.questionImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ImageZoomActivity zoom = (ImageZoomActivity) AppTestSupport.follow(test);
        assertEquals(question.imagePath, zoom.imagePath);
        // A non-null bitmap shows that the image file was actually decoded.
        assertNotNull(((BitmapDrawable) zoom.imageView.getDrawable()).getBitmap());
        zoom.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(zoom.isFinishing());

        // The play button opens the player, which plays the question's video from the assets
        // and closes at its end.
        assertEquals(View.VISIBLE, test.playVideoButton.getVisibility());
        test.playVideoButton.performClick();
        VideoPlayerActivity player = (VideoPlayerActivity) AppTestSupport.follow(test);
        // Every source reports a 2000 ms clip with no delay before it is prepared, and this is set
        // before the player gets its surface.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The fake holder never creates a surface by itself, so each registered callback is called
        // by hand.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) player.videoView.getHolder()).getCallbacks())
            callback.surfaceCreated(player.videoView.getHolder());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
        // Sent to the background and back, the video plays again.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) player.videoView.getHolder()).getCallbacks())
        {
            // A destroyed surface followed by a new one is what the player sees when it goes to
            // the background and comes back.
            callback.surfaceDestroyed(player.videoView.getHolder());
            callback.surfaceCreated(player.videoView.getHolder());
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
        // 2500 ms runs past the clip's 2000 ms, so the end of playback is reached and the player
        // finishes.
        AppTestSupport.idleFor(2500);
        assertTrue(player.isFinishing());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(player);
        // END is the state ShadowMediaPlayer shows after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
    }
}
