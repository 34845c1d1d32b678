/*
 * Drives the photo details screen under Robolectric with native graphics, so drawables, bitmaps
 * and drawn pixels can be inspected. Before each test, startApp empties FileProvider's root cache,
 * runs AppHost.startGallery and AppHost.launch, and waits until MainActivity.mInterstitialAd is
 * set, so every test starts with an ad in that static field. openPhoto builds
 * ArtistDetailsActivity with a photo_url extra and waits for the image. openShareSheet opens the
 * reply sheet on that screen, and sharedPhoto checks the send intent that a share starts. The
 * permission test changes Build.VERSION.SDK_INT, a static field that later tests also see, and
 * sets it back in its finally block.
 */
package com.zalterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.mobile.ads.feed.FeedAdAdapter;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.zalterex.ui.activities.ActivityForPermissions;
import com.zalterex.ui.activities.ArtistDetailsActivity;
import com.zalterex.ui.activities.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.zalterex.R;

/** One photo: its screen, the interstitial rule, share, save and the storage permission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsScreenTest {

    /**
     * The first photo of the monday category. PhotosScreenTest.firstPhotoOf yields this same URL
     * for day 0, so the screen is opened here with the extra that a tap in the grid would pass.
     */
    private static final String PHOTO = "http://gallery.example/photos/monday/photo1.png";

    @Before
    public void startApp() throws Exception {
        // FileProvider keeps its roots for the process; each test here has new app folders
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        AppHost.startGallery();
        AppHost.launch();
        // runUntil's boolean is asserted, so a start where no ad is ever loaded fails here rather
        // than inside a test. The interstitial test compares against the object loaded at this
        // point.
        assertTrue(AppHost.runUntil(() -> MainActivity.mInterstitialAd != null));
    }

    /** Opens the photo screen and waits until Picasso has put the photo in place of the placeholder. */
    private static ArtistDetailsActivity openPhoto() throws Exception {
        Intent intent = new Intent().putExtra("photo_url", PHOTO);
        // setup() takes the activity through create, start and resume, so everything the screen
        // does on opening, the interstitial count included, has run before the image check.
        ArtistDetailsActivity activity = Robolectric.buildActivity(ArtistDetailsActivity.class, intent).setup().get();
        ImageView photo = activity.findViewById(R.id.artistPhotoImageView);
        // The class is matched by its simple name only, so no Picasso type has to be referenced
        // here.
        assertTrue(AppHost.runUntil(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")));
        return activity;
    }

    /**
     * Each call taps reply again and returns the newest dialog. A tap on a row closes the sheet,
     * so every share needs a fresh one. The rows appear only after layout, hence the wait for
     * exactly four children.
     */
    private static Dialog openShareSheet(ArtistDetailsActivity activity) throws Exception {
        activity.findViewById(R.id.reply_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView networks = sheet.findViewById(R.id.recycler_view_bottom_dialog);
        assertTrue(AppHost.runUntil(() -> networks.getChildCount() == 4));
        return sheet;
    }

    private static Uri sharedPhoto(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Scheme plus authority must equal the provider authority, so the photo leaves the app as
        // a content URI from FileProvider rather than as a file path.
        assertEquals("content://com.arhitector.nail.provider", uri.getScheme() + "://" + uri.getAuthority());
        return uri;
    }

    @Test
    public void aPhotoShowsFullSizeWithAFeedAndTheUpArrowGoesBack() throws Exception {
        ArtistDetailsActivity activity = openPhoto();
        assertEquals("Отправить", activity.getSupportActionBar().getTitle());
        // titleContrast comes from PhotosScreenTest. Of its 1 to 21 range, the title over this bar
        // must reach at least 3.
        assertTrue(PhotosScreenTest.titleContrast(activity.findViewById(R.id.toolbar)) >= 3);
        RecyclerView feed = activity.findViewById(R.id.feed_recycler_view);
        assertTrue(feed.getAdapter() instanceof FeedAdAdapter);
        // A menu item with the platform's home id is what the up arrow delivers. Finishing the
        // activity is the only effect checked.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theInterstitialShowsOnTheFirstAndEveryFourthOpening() throws Exception {
        // counter is a static field of the application, and earlier openings in this process would
        // have moved it. It is zeroed so the first opening below counts as number one.
        ReflectionHelpers.setStaticField(YandexApplication.class, "counter", 0);
        // Five openings are traced: the expected flag is true for openings 1 and 4 and false for
        // 2, 3 and 5, so exactly two of them must swap the ad.
        for (int opening = 1; opening <= 5; opening++) {
            // Identity is compared, not state. A different InterstitialAd object in the static
            // field means the previous ad was shown and a new one was loaded.
            InterstitialAd loaded = MainActivity.mInterstitialAd;
            Robolectric.buildActivity(ArtistDetailsActivity.class, new Intent().putExtra("photo_url", PHOTO)).setup();
            // The wait's result is not asserted; the comparison below is the check for each
            // opening.
            AppHost.runUntil(() -> MainActivity.mInterstitialAd != null);
            // a shown ad is dismissed and replaced by a newly loaded one
            assertEquals("opening " + opening, opening == 1 || opening == 4, MainActivity.mInterstitialAd != loaded);
        }
    }

    @Test
    public void replySharesThePhotoToEachNetworkOrThroughTheChooser() throws Exception {
        ArtistDetailsActivity activity = openPhoto();
        // Paired by index with packages: row i must read names[i], and its send intent must target
        // packages[i].
        List<String> names = List.of("WhatsApp", "VK", "Telegram", "OK");
        List<String> packages = List.of("com.whatsapp", "com.vkontakte.android", "org.telegram.messenger", "ru.ok.android");
        for (int i = 0; i < names.size(); i++) {
            Dialog sheet = openShareSheet(activity);
            RecyclerView networks = sheet.findViewById(R.id.recycler_view_bottom_dialog);
            assertEquals(names.get(i), ((TextView) networks.getChildAt(i).findViewById(R.id.item_text_bottom_list)).getText());
            networks.getChildAt(i).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass reads
            // the intent that its own tap started.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and that inner intent
            // carries the package and the stream.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages.get(i), send.getPackage());
            sharedPhoto(send);
            assertFalse(sheet.isShowing());
        }
        Dialog sheet = openShareSheet(activity);
        // The other-app entry leaves the package unset, so the chooser may offer every app that
        // accepts the send.
        sheet.findViewById(R.id.another_app).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(null, send.getPackage());
        Uri uri = sharedPhoto(send);
        // read() returns -1 at end of stream, so a value of 0 or more proves the URI opens through
        // FileProvider and holds at least one byte.
        assertTrue(activity.getContentResolver().openInputStream(uri).read() >= 0);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void downloadShowsProgressUntilThePhotoIsInTheImageStore() throws Exception {
        ArtistDetailsActivity activity = openPhoto();
        activity.findViewById(R.id.download_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must already be showing right after the click, before any looper
        // work. The wait below then requires it to close.
        assertTrue(progress.isShowing());
        assertTrue(AppHost.runUntil(() -> !progress.isShowing()));
        // ShadowContentResolver records every insert. Only the first is checked: it must target
        // the shared image collection and carry a .jpg display name.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertTrue(inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"));
    }

    @Test
    public void belowApi33DownloadAsksForStorageSavesOnceGrantedAndARefusalLeadsToThePermissionsScreen() throws Exception {
        // S_V2 is API 32, below 33, which sends the download through the WRITE_EXTERNAL_STORAGE
        // request. SDK_INT is static and would carry into later tests, so the finally block sets
        // it back even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            ArtistDetailsActivity activity = openPhoto();
            String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            activity.findViewById(R.id.download_button).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(List.of(storage), List.of(request.requestedPermissions));
            // No dialog yet, because saving waits for the permission answer.
            assertEquals(null, ShadowDialog.getLatestDialog());
            // The user's answer is simulated by calling the callback with the request's own code,
            // and a grant starts the save.
            activity.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
            Dialog progress = ShadowDialog.getLatestDialog();
            // The latest dialog has no share list, so it is the progress dialog and not a share
            // sheet.
            assertEquals(null, progress.findViewById(R.id.recycler_view_bottom_dialog));
            assertTrue(AppHost.runUntil(() -> !progress.isShowing()));
            // Exactly one insert: the grant saved the photo once.
            assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());

            // Same request code, now refused. The screen toasts the missing permission and starts
            // ActivityForPermissions instead of saving.
            activity.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("NO Permission: WRITE_EXTERNAL_STORAGE", ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityForPermissions.class.getName(), next.getComponent().getClassName());

            ActivityForPermissions permissions = Robolectric.buildActivity(ActivityForPermissions.class, next).setup().get();
            permissions.findViewById(R.id.permission).performClick();
            // The permissions screen is expected to request with code 258. The answers below reuse
            // that code so that they reach its handler.
            assertEquals(258, shadowOf(permissions).getLastRequestedPermission().requestCode);
            // A refusal only toasts and leaves the screen open; the grant that follows toasts
            // again and finishes it.
            permissions.onRequestPermissionsResult(258, storage, new int[]{PackageManager.PERMISSION_DENIED});
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Не удалось получить"));
            permissions.onRequestPermissionsResult(258, storage, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals("Права предоставлены", ShadowToast.getTextOfLatestToast());
            assertTrue(permissions.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
