/*
 * Opens a day's photo grid the way a user would. openDay launches the days screen, taps a row and
 * builds ArtistPhotosActivity from the intent that tap started. firstPhotoOf then waits for the
 * grid and returns the photo_url that a tap on its first photo passes on. Each test starts or
 * stops the gallery through AppHost itself, and the failure test starts it again at its end.
 * titleContrast is package-visible because DetailsScreenTest checks its own toolbar with it.
 */
package com.zalterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalterex.ui.activities.ArtistDetailsActivity;
import com.zalterex.ui.activities.ArtistPhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.zalterex.R;

/** A day's photos, fetched from the gallery stand-in or its mirror, and the fetch failing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosScreenTest {

    /** Taps the day at position on the days screen and opens the photos screen that it starts. */
    private static ArtistPhotosActivity openDay(int position) throws Exception {
        Activity main = AppHost.launch();
        RecyclerView days = main.findViewById(R.id.days_recycler_view);
        assertTrue(AppHost.runUntil(() -> days.getChildCount() == 4));
        days.getChildAt(position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ArtistPhotosActivity.class, intent).setup().get();
    }

    /** Waits for the grid and taps its first photo: the photo_url that the details screen gets. */
    private static String firstPhotoOf(ArtistPhotosActivity activity, int count) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_view_artist_photos);
        // Both conditions must hold, since the adapter can be set before its rows are laid out.
        assertTrue(AppHost.runUntil(() -> grid.getAdapter() != null && grid.getChildCount() == count));
        // The adapter count must equal the attached rows, so the grid has exactly count photos and
        // none beyond the screen.
        assertEquals(count, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtistDetailsActivity.class.getName(), details.getComponent().getClassName());
        return details.getStringExtra("photo_url");
    }

    /** The contrast (WCAG, 1 to 21) of the toolbar's title colour against the bar as it is drawn. */
    static double titleContrast(Toolbar toolbar) {
        // createBitmap throws on a zero width or height, so the toolbar must already be laid out.
        Bitmap bar = Bitmap.createBitmap(toolbar.getWidth(), toolbar.getHeight(), Bitmap.Config.ARGB_8888);
        toolbar.draw(new Canvas(bar));
        // Stays 0, fully transparent black, when no child shows the title.
        int title = 0;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && toolbar.getTitle().equals(((TextView) child).getText())) {
                title = ((TextView) child).getCurrentTextColor();
            }
        }
        // The top-right pixel is taken as the bar colour. calculateContrast throws if that
        // background is not opaque.
        return ColorUtils.calculateContrast(title, bar.getPixel(bar.getWidth() - 1, 0));
    }

    @Test
    public void aDayShowsItsNameAndExactlyItsCategorysPhotos() throws Exception {
        AppHost.startGallery();
        ArtistPhotosActivity activity = openDay(0);
        assertEquals("Понедельник", activity.getSupportActionBar().getTitle());
        assertTrue(titleContrast(activity.findViewById(R.id.toolbar)) >= 3);
        // Day 0 is monday with three photos. The server lists each category's files sorted, so
        // photo1.png comes first.
        assertEquals("http://gallery.example/photos/monday/photo1.png", firstPhotoOf(activity, 3));
        ShimmerFrameLayout shimmer = activity.findViewById(R.id.shimmer);
        assertEquals(View.GONE, shimmer.getVisibility());
    }

    @Test
    public void aCategoryTheGalleryLacksComesFromTheMirror() throws Exception {
        AppHost.startGallery();
        ArtistPhotosActivity activity = openDay(3);
        // Position 3, thursday, comes back with the mirror host and the /gallery prefix that the
        // server puts on mirror paths.
        assertEquals("http://mirror.example/gallery/photos/thursday/photo1.png", firstPhotoOf(activity, 3));
    }

    @Test
    public void aRequestThatCannotConnectShowsAToast() throws Exception {
        AppHost.stopGallery();
        AppCompatActivity activity = openDay(1);
        // The screen's error toast must read exactly errorMessage.
        assertTrue(AppHost.runUntil(() -> "errorMessage".equals(ShadowToast.getTextOfLatestToast())));
        // Restarts the gallery so that the tests which follow find it running.
        AppHost.startGallery();
    }
}
