/*
 * Does the device's and the network's part for tests under Robolectric. bindMusicService and
 * importBundledBooks prepare app state. startBookServer copies the stub books into a temp folder,
 * starts the server and points the static URLFactory root at it, where it stays until set again.
 * waitUntil polls while running the main looper. completeDownloads and DownloadsProvider share the
 * static DOWNLOADED map: the first stores each fetched file under its download id, and the second
 * opens a file by the id at the end of the requested URI.
 */
package com.obrivel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import bookserver.BookServer;
import com.obrivel.database.BookImporter;
import com.obrivel.database.ObriVelDataBaseHelper;
import com.obrivel.service.MusicService;
import com.obrivel.volley.URLFactory;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What Android and the outside world do for the app in a test: bind the music service, play the
 * track, run the downloads, serve the books. The app's own code runs as on a device.
 */
public final class Host {

    private Host() {
    }

    public static MusicService bindMusicService(Application app) {
        // Every media source reports a 4000 ms track with no preparation delay; this must be set
        // before the service creates its player.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        MusicService music = Robolectric.setupService(MusicService.class);
        // A bindService call for this component now receives this service's own binder, so
        // activities talk to the instance returned here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), music.onBind(new Intent(app, MusicService.class)));
        return music;
    }

    /** A fresh database with the bundled books, as the splash leaves it. */
    public static void importBundledBooks(Application app) {
        // Drops the cached helper so the imports below go into a fresh database, not one left over
        // from an earlier test.
        ObriVelDataBaseHelper.resetInstance();
        for (int raw : new int[] {cz.malpal.obrivel.R.raw.ben_cz, cz.malpal.obrivel.R.raw.ben_en}) {
            // The Czech package is imported first, then the English one; a failed import stops the
            // test here.
            assertTrue(new BookImporter(app).importBook2(
                    new BufferedInputStream(app.getResources().openRawResource(raw)), true, false, true));
        }
    }

    /**
     * The book server stand-in on a copy of its folder, with alsoServe added to its books, and a
     * free port; the app is pointed at it.
     */
    public static BookServer startBookServer(File... alsoServe) throws IOException {
        Path books = Files.createTempDirectory("books");
        Path source = new File("stubs/server/books").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk yields each folder before its contents, so every target folder exists
            // before files are copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                // The relative path is turned into a string so that it resolves against the temp
                // folder's file system.
                Path target = books.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        for (File zip : alsoServe) {
            // Extra packages go to the top of the folder under their own file name and replace a
            // stub of the same name.
            Files.copy(zip.toPath(), books.resolve(zip.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // The port is read back through getPort after start, and that number goes into the server
        // root.
        BookServer server = new BookServer(books.toFile(), 0);
        server.start();
        // The root is static, so later tests in the same JVM also reach this server unless they
        // set another root.
        URLFactory.setServerRoot("http://localhost:" + server.getPort() + "/");
        return server;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a looper idle and a 20 ms sleep, about ten seconds, so that posted
        // callbacks and answers from other threads reach the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle and check after the loop, so a condition met during the final sleep still
        // passes; otherwise the test fails with "timed out".
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's centre in the list's coordinates; the touch goes down at 0 ms and up at 10 ms
        // in the same spot, a short tap.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Download ids that completeDownloads has fetched, mapped to their files; static so that the
     * provider instance Robolectric builds can read it.
     */
    private static final Map<Long, File> DOWNLOADED = new HashMap<>();

    /**
     * The download service's part: fetches every waiting request into its destination, marks it
     * successful, lets openDownloadedFile read it and announces ACTION_DOWNLOAD_COMPLETE.
     */
    public static int completeDownloads(Context context) throws IOException {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // When no downloads provider is registered yet, the map is also cleared, so ids from an
        // earlier test cannot point to old files.
        if (context.getContentResolver().acquireContentProviderClient("downloads") == null) {
            DOWNLOADED.clear();
            Robolectric.buildContentProvider(DownloadsProvider.class).create("downloads");
        }
        int done = 0;
        // Only ids 0 to 100 are probed; ids already fetched are skipped, so a repeated call
        // handles only new requests and returns 0 when none wait.
        for (long id = 0; id <= 100; id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null || DOWNLOADED.containsKey(id)) {
                continue;
            }
            File file = new File(shadowOf(request).getDestination().getPath());
            file.getParentFile().mkdirs();
            // Fetches the request's URI over real HTTP, for example from a server started by
            // startBookServer.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            DOWNLOADED.put(id, file);
            // The broadcast is sent after the status and map entry are set, so a receiver that
            // checks the status or opens the file finds it ready.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            done++;
        }
        return done;
    }

    /** The downloads provider behind DownloadManager.openDownloadedFile. */
    public static class DownloadsProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is the download id; a URI ending in 3 opens the file stored
            // for id 3, and an unknown id fails as a missing file.
            File file = DOWNLOADED.get(Long.parseLong(uri.getLastPathSegment()));
            if (file == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Only openFile serves data; the other operations answer null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
