/*
 * Checks rules of the promotion package: the cache format of one item, how promotions rotate and
 * leave once accepted, and that a new server answer leaves the shown list whole while its icons
 * load. The private handlePromosResponse is invoked by reflection with hand-built answers, and
 * restart() clears the singleton so that init builds a manager over the same preferences and
 * cache.
 */
package app.promotion;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridemex.drivingtest.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionRulesTest
{
    /** A new start of the app: a new manager over the same preferences and cache. */
    private static PromotionManager restart() throws Exception
    {
        // Clearing the private static field makes the next init build a new manager.
        Field instance = PromotionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PromotionManager.init(RuntimeEnvironment.getApplication());
        return PromotionManager.getInstance();
    }

    private static String served(PromotionManager manager, int count)
    {
        StringBuilder ids = new StringBuilder();
        // Each call takes the next promotion in rotation; if nextPromo returns null, this fails
        // with a NullPointerException.
        for (int n = 0; n < count; n++)
            ids.append(manager.nextPromo().id).append(' ');
        return ids.toString().trim();
    }

    private static JSONObject promo(String id, String iconUrl) throws Exception
    {
        return new JSONObject().put("id_promo", id).put("title", "T" + id).put("header", "h").put("footer", "f")
                .put("bt_ok", "ok").put("bt_ko", "ko").put("icon_url", iconUrl).put("app_name", "A" + id)
                .put("app_id", "com.example.app" + id);
    }

    @Test
    public void aCachedItemReadsBackWithItsIconAndTheItemAfterIt() throws Exception
    {
        PromotionItem withIcon = new PromotionItem();
        withIcon.id = "7";
        withIcon.title = "Title";
        withIcon.header = "Header";
        withIcon.footer = "Footer";
        withIcon.okButton = "Get it";
        withIcon.koButton = "Later";
        withIcon.iconUrl = "http://127.0.0.1/icons/7.png";
        withIcon.appName = "App";
        withIcon.appId = "com.example.app";
        // A 6x4 size lets the read-back check that the PNG decodes to the same dimensions.
        withIcon.icon = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        withIcon.write(out);
        // The second item is written with no icon, so its size field is 0; reading it after the
        // first item shows that the first read took exactly its own PNG bytes.
        withIcon.icon = null;
        withIcon.id = "8";
        withIcon.write(out);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        PromotionItem first = new PromotionItem(in);
        assertEquals("7 Title Header Footer Get it Later http://127.0.0.1/icons/7.png App com.example.app",
                String.join(" ", first.id, first.title, first.header, first.footer, first.okButton, first.koButton,
                        first.iconUrl, first.appName, first.appId));
        assertEquals(6, first.icon.getWidth());
        assertEquals(4, first.icon.getHeight());
        PromotionItem second = new PromotionItem(in);
        assertEquals("8", second.id);
        assertNull(second.icon);
    }

    @Test
    public void promotionsRotateAndAnAcceptedOneLeavesTheCacheForGood() throws Exception
    {
        JSONArray promos = new JSONArray();
        for (String id : new String[] {"1", "2", "3"})
        {
            promos.put(new JSONObject().put("id_promo", id).put("title", "T" + id).put("header", "h").put("footer", "f")
                    .put("bt_ok", "ok").put("bt_ko", "ko").put("icon_url", "http://127.0.0.1:9/" + id + ".png")
                    .put("app_name", "A" + id).put("app_id", "com.example.app" + id));
        }
        PromotionManager manager = PromotionManager.getInstance();
        // The server's answer arrives: the promotions are kept and cached.
        Method answer = PromotionManager.class.getDeclaredMethod("handlePromosResponse", JSONObject.class, PromotionManager.PromotionError.class);
        answer.setAccessible(true);
        // An answer with code 0 that carries promotions 1, 2 and 3.
        answer.invoke(manager, new JSONObject().put("code", 0).put("promos", promos), null);

        PromotionItem first = manager.nextPromo();
        // Promotion 1 came first; the rotation then serves 2 and 3.
        assertEquals("2 3", served(manager, 2));
        // The one due next is accepted and goes: the rotation starts over from the first left.
        manager.respondToPromo(first, true);
        // With 1 accepted and removed, the rotation cycles through 2 and 3 only: 2 3 2.
        assertEquals("2 3 2", served(manager, 3));

        manager = restart();
        manager.refresh();
        // After the restart, 1 is still gone and the rotation picks up where it stopped: 3 comes
        // next after 2 3 2.
        assertEquals("3 2 3", served(manager, 3));
    }

    @Test
    public void theShownPromotionsStayWholeWhileANewAnswerFetchesItsIcons() throws Exception
    {
        PromotionManager manager = PromotionManager.getInstance();
        Method answer = PromotionManager.class.getDeclaredMethod("handlePromosResponse", JSONObject.class, PromotionManager.PromotionError.class);
        answer.setAccessible(true);
        answer.invoke(manager, new JSONObject().put("code", 0).put("promos", new JSONArray().put(promo("1", ""))), null);

        Thread fetch;
        // Listens on a free loopback port for the icon request of the next answer.
        try (ServerSocket icons = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // accept throws after 10 seconds if no icon request arrives, so the test fails rather
            // than hangs.
            icons.setSoTimeout(10_000);
            JSONObject next = new JSONObject().put("code", 0).put("promos", new JSONArray().put(promo("2",
                    "http://" + icons.getInetAddress().getHostAddress() + ":" + icons.getLocalPort() + "/2.png")));
            // The next answer is handled on its own thread, as a fetch's is.
            fetch = new Thread(() -> {
                try { answer.invoke(manager, next, null); }
                catch (Exception e) { throw new RuntimeException(e); }
            });
            fetch.start();
            // accept returns once the handler requests the icon of promotion 2; the connection
            // gets no reply, so the handler waits there while the check below runs.
            try (Socket iconRequest = icons.accept())
            {
                // While its icon loads, the promotion shown is still one of the list before.
                PromotionItem shown = manager.nextPromo();
                assertNotNull("no promotion while the next answer loads", shown);
                assertEquals("1", shown.id);
            }
        }
        // Closing the sockets ends the icon request; join waits for the handler, so the list it
        // built is in place.
        fetch.join();
        // Once handled, the new answer replaces the old list, so 2 is served.
        assertEquals("2", served(manager, 1));
    }
}
