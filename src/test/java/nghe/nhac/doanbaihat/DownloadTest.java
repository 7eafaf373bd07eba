/*
 * Robolectric tests that start MainMusic and poll until downloaded files appear in its files
 * folder. The firebase.storage.dir property names a local folder that serves as the storage
 * bucket, remote config values switch the image and data downloads on, and a local HttpServer
 * answers when that folder lacks a file. Every object's content is its own path, so a saved file's
 * text shows which one was fetched.
 */
package nghe.nhac.doanbaihat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Downloads: level sounds, the data file and the promotion image, from Firebase Storage or over HTTP. */
public class DownloadTest extends GameTestBase {
    HttpServer server;
    /**
     * Level sounds land in tudo, whose path the game also saves under "modeurl".
     */
    final File files = RuntimeEnvironment.getApplication().getFilesDir(), tudo = new File(files, "sounds/tudo");
    final FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();

    @Before // frames must not move the clock, or the level's endless halo spin never lets idle() return
    public void realFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopHosts() {
        // Clearing the property keeps a later test from reading this test's bucket.
        System.clearProperty("firebase.storage.dir");
        if (server != null) server.stop(0);
    }

    static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        // Parent folders are made first, since objects sit under paths such as sounds/tudo.
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (IOException e) {
            // A missing file reads as "", so a poll simply fails until the download lands instead
            // of throwing.
            return "";
        }
    }

    boolean fetched(String... sounds) {
        // A sound counts only when its text ends with its own path, which both the bucket files
        // and the HTTP handler write as content.
        for (String n : sounds) if (!read(new File(tudo, n + ".mp3")).endsWith("sounds/tudo/" + n + ".mp3")) return false;
        return true;
    }

    @Test
    public void storageFillsLevelSoundsImageAndTheDataFileReadNextStart() throws Exception {
        File bucket = Files.createTempDirectory("bucket").toFile();
        for (String o : "sounds/tudo/1.mp3 sounds/tudo/6.mp3 sounds/tudo/7.mp3 sounds/tudo/8.mp3 sounds/tudo/9.mp3 link/avata.png".split(" "))
            write(new File(bucket, o), o);
        System.setProperty("firebase.storage.dir", bucket.getPath());
        // With max at 5 the start is expected to fetch sounds 6, 7 and 8, while 9.mp3, though in
        // the bucket, must stay absent.
        prefs().edit().putInt("max", 5).commit();
        // Setting both flags to "1" makes the start fetch the promotion image and the data file.
        rc.setFetchedValue("b_vs_logo_link", "1");
        rc.setFetchedValue("update_data_vs", "1");
        start();
        tap(game.iv_playMain);
        File data = new File(files, "databases/music.txt"), image = new File(files, "avatalink/avata.png");
        until(() -> fetched("6", "7", "8") && read(image).equals("link/avata.png")
                && prefs().getString("storagedata", "").equals(data.getPath()));
        assertFalse(new File(tudo, "9.mp3").exists());
        assertEquals(tudo.getPath(), prefs().getString("modeurl", ""));
        assertEquals(image.getPath(), prefs().getString("link", ""));

        StringBuilder records = new StringBuilder();
        // Each record has six caret-separated fields ended by "}", and 21 records are written so
        // the data file is accepted on the next start.
        for (int n = 1; n <= 21; n++) records.append(n).append("^bai-so^Bài ").append(n).append("^lời^ca^Ca sĩ}");
        write(data, records.toString());
        // Restarting makes the game read the data file from the path saved under "storagedata".
        controller.pause().stop().destroy();
        start();
        assertEquals(21, game.lstArena.size());
        assertEquals("Bài 21", game.lstArena.get(20).getName());
    }

    @Test // rule: a storage miss falls back to HTTP from domain_key
    public void storageMissFallsBackToHttp() throws Exception {
        // Port 0 lets the system choose a free port; the handler answers every request with its
        // own path, so avata.png is saved holding "/link/avata.png".
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = x.getRequestURI().getPath().getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // domain_key is given as host:port with no scheme.
        rc.setFetchedValue("domain_key", "127.0.0.1:" + server.getAddress().getPort());
        rc.setFetchedValue("b_vs_logo_link", "1");
        // An empty folder makes every storage read miss, forcing the HTTP fallback.
        System.setProperty("firebase.storage.dir", Files.createTempDirectory("empty").toString());
        start();
        File image = new File(files, "avatalink/avata.png");
        // With no saved max the start fetches sounds 1 and 2.
        until(() -> fetched("1", "2") && prefs().getString("link", "").equals(image.getPath()));
        assertEquals("/link/avata.png", read(image));
        assertEquals(tudo.getPath(), prefs().getString("modeurl", ""));
    }
}
