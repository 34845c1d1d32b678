/*
 * Hosts the app inside a Robolectric test in the way a device would. startGallery runs a separate
 * JVM process and records its pid so that stopGallery can end it. launch installs the manifest's
 * providers and starts its launcher activity, and runUntil advances the main looper until a
 * condition holds. AppStart calls startGallery before launch and stopGallery last.
 */
package com.zalterex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Does what Android and the network do for the app here: brings up the gallery stand-in
 * (stubs/gallery), installs the manifest's content providers and launches the manifest's launcher
 * activity; the application itself Robolectric creates from the manifest.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts stubs/gallery/GalleryServer.java on 127.0.0.1:80 unless something answers there. */
    public static void startGallery() throws Exception {
        // If something already listens on the port, it is reused and no new process or pid is
        // recorded.
        if (galleryUp()) {
            return;
        }
        Process gallery = new ProcessBuilder("java", "stubs/gallery/GalleryServer.java").inheritIO().start();
        // kept where every Robolectric sandbox of this JVM finds it
        System.setProperty("gallery.pid", String.valueOf(gallery.pid()));
        // Ends the server even when the run stops before stopGallery is called.
        Runtime.getRuntime().addShutdownHook(new Thread(gallery::destroy));
        // Polls every 50 ms for at most 200 tries, about 10 s, and returns normally even if the
        // port never opens.
        for (int i = 0; i < 200 && !galleryUp(); i++) {
            Thread.sleep(50);
        }
    }

    /** Stops the gallery stand-in that startGallery started. */
    public static void stopGallery() throws Exception {
        ProcessHandle.of(Long.getLong("gallery.pid", -1)).ifPresent(gallery -> {
            gallery.destroy();
            // join waits until the process has exited, so it is gone before this method returns.
            gallery.onExit().join();
        });
    }

    private static boolean galleryUp() {
        // A completed TCP connection counts as up, and the socket is closed at once; any
        // IOException, such as a refused connection, counts as down.
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Installs each provider that the manifest declares, and launches the launcher activity. */
    public static Activity launch() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        for (ProviderInfo provider : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Passing the ProviderInfo gives each provider the authority the manifest declares.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Lets the main looper run, in small steps of its clock and of real time, until done holds. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Each round moves the looper clock forward 20 ms, and the real-time sleep below lets
            // other threads post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        // Returns false after 500 rounds, about 10 s of looper time, when done never held.
        return false;
    }
}
