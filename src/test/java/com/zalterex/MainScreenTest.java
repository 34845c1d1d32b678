/*
 * Checks the days screen that AppHost.launch brings up: its four day rows, the search box, the
 * intent a tap starts, re-creation and the rate prompt. There is no shared setup, so each test
 * launches the app itself. Tests that depend on static state reset it first, namely
 * MainActivity.mInterstitialAd and the AppRate singleton. The tall w360dp-h1200dp screen matters
 * because a RecyclerView only has views for the rows it lays out, and the checks count and read
 * those child views.
 */
package com.zalterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zalterex.ui.activities.ArtistPhotosActivity;
import com.zalterex.ui.activities.MainActivity;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.zalterex.R;

/** Start, the days screen, its search, a tap on a day and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainScreenTest {

    /**
     * Reads the day_name text of each attached row in layout order. Rows that are not laid out are
     * not seen, and before the first layout the list is empty.
     */
    private static List<String> names(RecyclerView days) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            names.add(((TextView) days.getChildAt(i).findViewById(R.id.day_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void startShowsTheDaysWithPicturesAndLoadsTheInterstitial() throws Exception {
        // Cleared so that the final check proves this launch loaded an ad, rather than one left by
        // an earlier test.
        MainActivity.mInterstitialAd = null;
        Activity activity = AppHost.launch();
        assertTrue(activity.getApplication() instanceof YandexApplication);
        RecyclerView days = activity.findViewById(R.id.days_recycler_view);
        // Waits both for all four rows and for the fourth row's picture to be set.
        assertTrue(AppHost.runUntil(() -> days.getChildCount() == 4
                && ((ImageView) days.getChildAt(3).findViewById(R.id.day_img)).getDrawable() != null));
        assertEquals(List.of("Понедельник", "Вторник", "Среда", "Четверг"), names(days));
        assertTrue(MainActivity.mInterstitialAd != null);
    }

    @Test
    public void recreatingTheScreenKeepsOneDaysList() throws Exception {
        AppHost.launch();
        // recreate() destroys the activity and builds it again from saved state. Exactly one
        // fragment afterwards means re-creation does not leave a second copy of the days list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void searchFiltersTheDaysByNameAndShowsAllWithoutAMatch() throws Exception {
        Activity activity = AppHost.launch();
        EditText search = activity.findViewById(R.id.days_search);
        RecyclerView days = activity.findViewById(R.id.days_recycler_view);
        // Upper-case ВТ must find Вторник, so matching ignores case. пятница matches no day and
        // must bring back all four, as must an empty query, while ср must leave only Среда.
        search.setText("ВТ");
        assertTrue(AppHost.runUntil(() -> names(days).equals(List.of("Вторник"))));
        search.setText("пятница");
        assertTrue(AppHost.runUntil(() -> days.getChildCount() == 4));
        search.setText("ср");
        assertTrue(AppHost.runUntil(() -> names(days).equals(List.of("Среда"))));
        search.setText("");
        assertTrue(AppHost.runUntil(() -> days.getChildCount() == 4));
    }

    @Test
    public void tappingADayOpensItsPhotos() throws Exception {
        Activity activity = AppHost.launch();
        RecyclerView days = activity.findViewById(R.id.days_recycler_view);
        assertTrue(AppHost.runUntil(() -> days.getChildCount() == 4));
        // Position 2 is the third row, Среда, whose extras must name the wednesday category and
        // its thumbnail.
        days.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtistPhotosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("wednesday", intent.getStringExtra("category_id"));
        assertEquals("day_wednesday", intent.getStringExtra("thumb_photo"));
        assertEquals("Среда", intent.getStringExtra("artist_name"));
        // The extra named is_from_artists_fragment carries a serialized UrlType enum, read back
        // with getSerializableExtra.
        assertEquals(ArtistPhotosActivity.UrlType.URL_DAYS_PHOTOS_JSON, intent.getSerializableExtra("is_from_artists_fragment"));
    }

    @Test
    public void ratePromptWaitsForThreeDaysAndSevenLaunchesAndLogsItsButtons() throws Exception {
        // AppRate keeps one instance in a static field. Clearing it makes this test's launches
        // build a new one that reads the preferences written below.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        Context context = ApplicationProvider.getApplicationContext();
        long day = 24L * 60 * 60 * 1000;
        // Two days since install with nine launches: the launch count is already met, so no dialog
        // after the next launch shows that the day rule alone holds the prompt back.
        context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * day)
                .putInt("android_rate_launch_times", 9).commit();
        AppHost.launch();
        assertNull(ShadowDialog.getLatestDialog());

        // Three days and one minute back, so the day rule passes however long the test runs. Five
        // stored launches plus one per launch gives six after the first launch, still short of
        // seven, and seven after the second, which shows the dialog.
        context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 3 * day - 60_000)
                .putInt("android_rate_launch_times", 5).commit();
        AppHost.launch();
        assertNull(ShadowDialog.getLatestDialog());
        AppHost.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The click's handling may be posted to the main looper; idling runs it before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first entry under MainActivity's class-name tag must be the clicked button id,
        // BUTTON_NEUTRAL, written as text.
        assertEquals(String.valueOf(DialogInterface.BUTTON_NEUTRAL),
                ShadowLog.getLogsForTag(MainActivity.class.getName()).get(0).msg);
    }
}
