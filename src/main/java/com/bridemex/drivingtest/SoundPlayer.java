package com.bridemex.drivingtest;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the short raw sounds of the app while sound is enabled in the preferences.
 */
public class SoundPlayer
{
    static SoundPool soundPool;
    // Raw resource id to the SoundPool sample id.
    private static SparseIntArray sampleIds = new SparseIntArray();

    public static void play(int rawId, Context context)
    {
        // Checked before the pool is created, so with sound disabled no pool is ever built.
        if (!PremiumChecker.getInstance(context).isSoundEnabled())
            return;

        if (soundPool == null)
        {
            // At most 2 streams play at once; a further play stops an earlier stream.
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            // A sample loads in the background, so its first play waits for the load.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status)
                {
                    // Status 0 means the sample loaded; on failure nothing plays.
                    if (status == 0)
                        pool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                }
            });
        }

        int sampleId = sampleIds.get(rawId);
        // SparseIntArray.get returns 0 for a missing key, so 0 means no load has started for this
        // sound.
        if (sampleId == 0)
            sampleIds.put(rawId, soundPool.load(context, rawId, 1));
        else
            soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
