/*
 * Runs main against a local promotion server started as a Python process, and checks that a
 * finished mock test is followed by a promotion dialog, that accepting or declining is reported to
 * the server, and that an accepted promotion is not offered again. The app keeps its last check
 * and last showing times in the ITPromotion shared preferences; lastCheck reads the first, and
 * hoursPass moves both back to stand for elapsed wall-clock time. await polls with real sleeps
 * because replies come back on other threads, and clicks reads the JSON lines the server writes to
 * a temporary file.
 */
package com.bridemex.drivingtest;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.bridemex.dttnzfreemium.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.bridemex.drivingtest.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PromotionTest
{
    private static final long HOUR = 3600_000L;

    /** Volley answers on its own threads and posts to the main looper: idle until it has. */
    private static void await(String what, BooleanSupplier done) throws Exception
    {
        // At most 200 tries of 50 ms each, about ten seconds plus the idling, before the test
        // fails.
        for (int tries = 0; tries < 200; tries++)
        {
            idle();
            if (done.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    private static long lastCheck(Context context)
    {
        return context.getSharedPreferences("ITPromotion", Context.MODE_PRIVATE).getLong("ITPromotionLastCheckTimeKey", 0);
    }

    /** The clicks the server has recorded, once each line is whole. */
    private static List<String> clicks(File file)
    {
        try
        {
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            // A text that does not end in a newline may still be mid-write, so it counts as no
            // clicks yet, and the caller's await simply tries again.
            return text.endsWith("\n") ? Arrays.asList(text.split("\n")) : Collections.emptyList();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Time passes for the promotions, which count it by the wall clock (the sandbox's clock does not
     * move it): their last check and last showing move back that far.
     */
    private static void hoursPass(Context context, long hours)
    {
        android.content.SharedPreferences prefs = context.getSharedPreferences("ITPromotion", Context.MODE_PRIVATE);
        // Both times move back by hours * HOUR ms; for example, 25 hours is 90,000,000 ms, so the
        // app sees its last fetch and last showing as that much older.
        prefs.edit().putLong("ITPromotionLastCheckTimeKey", lastCheck(context) - hours * HOUR)
                .putLong("ITPromotionLastPromotionTimeKey", prefs.getLong("ITPromotionLastPromotionTimeKey", 0) - hours * HOUR).apply();
    }

    private static AlertDialog promotionAfterATest(main screen, String title) throws Exception
    {
        // Finishing a mock test and then bringing main back is the point at which a promotion may
        // be shown.
        finishMockTest(screen);
        reshow(screen);
        AlertDialog promotion = latestDialog();
        assertTrue(promotion.isShowing());
        assertEquals(title, ((TextView) promotion.findViewById(R.id.promo_title)).getText().toString());
        return promotion;
    }

    @Test
    public void afterATestMainShowsAServerPromotionAndReportsTheAnswer() throws Exception
    {
        File clicks = File.createTempFile("promo-clicks", ".jsonl");
        Process server = new ProcessBuilder("python3", "stubs/promo-server/promo_server.py", "8765",
                "--clicks", clicks.getPath()).redirectErrorStream(true).start();
        try
        {
            await("the server", () -> {
                // The server counts as ready once the port accepts a connection while the started
                // process is still alive.
                try (Socket socket = new Socket("127.0.0.1", 8765)) { return server.isAlive(); }
                catch (Exception notYet) { return false; }
            });
            main screen = startFirstRun();
            // A non-zero last-check time shows that the app fetched the promotions at startup.
            await("the promotions", () -> lastCheck(screen) > 0);

            AlertDialog first = promotionAfterATest(screen, "Tide Tables");
            first.findViewById(R.id.promo_accept).performClick();
            assertEquals("market://details?id=com.example.tidetables",
                    shadowOf(screen).getNextStartedActivity().getDataString());
            await("the accept", () -> clicks(clicks).size() == 1);
            JSONObject click = new JSONObject(clicks(clicks).get(0));
            assertEquals("101", click.getString("id_promo"));
            assertEquals("1", click.getString("click"));

            // A day later the server offers both again; the accepted one is left out.
            long fetched = lastCheck(screen);
            // 25 hours puts the last fetch more than a day back, so the reshow fetches again,
            // which shows up as lastCheck growing past fetched.
            hoursPass(screen, 25);
            reshow(screen);
            await("the new promotions", () -> lastCheck(screen) > fetched);
            promotionAfterATest(screen, "Sudoku on the go").findViewById(R.id.promo_decline).performClick();
            await("the decline", () -> clicks(clicks).size() == 2);
            click = new JSONObject(clicks(clicks).get(1));
            assertEquals("102", click.getString("id_promo"));
            assertEquals("0", click.getString("click"));

            // After nine more hours the accepted promotion is still left out and the declined one
            // is not offered again, so the reshow leaves the same dialog as the latest.
            hoursPass(screen, 9);
            finishMockTest(screen);
            AlertDialog before = latestDialog();
            reshow(screen);
            assertSame("no promotion left to offer", before, latestDialog());
        }
        finally
        {
            // Waiting for the process to exit frees the port before another test can start a
            // server on it.
            server.destroy();
            server.waitFor();
            clicks.delete();
        }
    }
}
