/*
 * Lists the photos of one category in a two-column staggered grid and opens ArtistDetailsActivity
 * when one is picked. onCreate reads the category id, artist name, thumbnail and a UrlType from
 * the intent, fetches a JSON object with OkHttp, and takes the array stored under the category id
 * as the list of photo URLs. Network callbacks run off the main thread, so the shimmer and the
 * adapter are changed through runOnUiThread. If the first response does not parse, the same
 * parsing is tried once against a second fixed URL. A sticky banner is sized and loaded after the
 * first layout pass of its container.
 */
package com.zalterex.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalterex.adapters.ArtistPhotosAdapter;
import com.zalterex.ui.listeners.OnInvokeArtistDetailsActivityListener;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zalterex.R;

public class ArtistPhotosActivity extends AppCompatActivity {
    private RecyclerView recycler_view_artist_photos;
    private BannerAdView mBannerAdPhotos = null;
    /**
     * Built in onCreate and handed to each adapter; it captures the thumbnail and artist name from
     * the intent and starts the details screen with the chosen photo URL.
     */
    private OnInvokeArtistDetailsActivityListener onInvokeArtistDetailsActivityListener;
    /**
     * The shimmer shows while the request is pending and is hidden as soon as any response
     * arrives, even one that then fails to parse.
     */
    ShimmerFrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_photos);

        recycler_view_artist_photos = findViewById(R.id.recycler_view_artist_photos);
        layout = findViewById(R.id.shimmer);
        mBannerAdPhotos = findViewById(R.id.yandexPhoto);

        final View adContainerView = findViewById(R.id.photosActivityEvents);
        // The container's width is known only after layout, so the banner is sized in the first
        // global-layout callback.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so the banner loads once and not on every later
                // layout pass.
                adContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mBannerAdPhotos = loadBannerAd(getAdSize(adContainerView));
            }
        });

        recycler_view_artist_photos.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        Intent intent = getIntent();

        final String category_id = intent.getStringExtra("category_id");
        final String thumb_photo = intent.getStringExtra("thumb_photo");
        final String artist_name = intent.getStringExtra("artist_name");
        // The extra carries a UrlType value, and its getUrl supplies the address to fetch; the
        // enum below defines a single constant.
        final String url = ((ArtistPhotosActivity.UrlType)intent.getSerializableExtra("is_from_artists_fragment")).getUrl();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(artist_name);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Параметры
        onInvokeArtistDetailsActivityListener = photo_url -> {
            Intent activityIntent = new Intent(ArtistPhotosActivity.this, ArtistDetailsActivity.class);
            activityIntent.putExtra("photo_url", photo_url);
            activityIntent.putExtra("thumb_photo", thumb_photo);
            activityIntent.putExtra("artist_name", artist_name);
            startActivity(activityIntent);
        };

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue runs the call on OkHttp's worker threads, so both callbacks post their UI work
        // with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ArtistPhotosActivity", "Request failed", e);

                Log.d("ArtistPhotosActivity", "Request failed");

                Log.e("ArtistPhotosActivity", e.getMessage(), e);

                // Обработка ошибки
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user sees only a short toast; the exception details go to the log
                        // above.
                        Toast.makeText(ArtistPhotosActivity.this, "errorMessage", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads the whole body and closes it; the body is read for any status
                // code and passed to the JSON parser.
                final String daysPhotosJson = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout.stopShimmer();
                        layout.hideShimmer();
                        layout.setVisibility(View.GONE);
                    }
                });

                try {
                    JSONObject dayJsonObject = new JSONObject(daysPhotosJson);
                    // getJSONArray throws JSONException when the key is missing or is not an
                    // array, which sends control to the fallback request. For example,
                    // {"12":["a.jpg","b.jpg"]} with category id "12" yields two URLs.
                    JSONArray jsonDayArray = dayJsonObject.getJSONArray(category_id);
                    int lengthJsonDayArray = jsonDayArray.length();

                    List<String> list = new ArrayList<>();

                    for (int i = 0; i < lengthJsonDayArray; i++) {
                        list.add(jsonDayArray.getString(i));
                    }

                    // The adapter is built and attached on the UI thread; list is never
                    // reassigned, so the lambda can capture it.
                    runOnUiThread(() -> {
                        ArtistPhotosAdapter artistPhotosAdapter = new ArtistPhotosAdapter(ArtistPhotosActivity.this, list);
                        artistPhotosAdapter.setParams(onInvokeArtistDetailsActivityListener);
                        recycler_view_artist_photos.setAdapter(artistPhotosAdapter);
                    });

                } catch (JSONException e) {
                    e.printStackTrace();

                    // As a fallback, one retry goes to a fixed second address and is parsed the
                    // same way; if this fails too, the error is only logged and the grid stays
                    // empty.
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder()
                            .url("http://mirror.example/gallery/adhadghlkw.php")
                            .build();

                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("ArtistPhotosActivity", e.getMessage(), e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            final String daysPhotosJson = response.body().string();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layout.stopShimmer();
                                    layout.hideShimmer();
                                    layout.setVisibility(View.GONE);
                                }
                            });

                            try {
                                JSONObject dayJsonObject = new JSONObject(daysPhotosJson);
                                JSONArray jsonDayArray = dayJsonObject.getJSONArray(category_id);
                                int lengthJsonDayArray = jsonDayArray.length();

                                List<String> list = new ArrayList<>();

                                for (int i = 0; i < lengthJsonDayArray; i++) {
                                    list.add(jsonDayArray.getString(i));
                                }

                                runOnUiThread(() -> {
                                    ArtistPhotosAdapter artistPhotosAdapter = new ArtistPhotosAdapter(ArtistPhotosActivity.this, list);
                                    artistPhotosAdapter.setParams(onInvokeArtistDetailsActivityListener);
                                    recycler_view_artist_photos.setAdapter(artistPhotosAdapter);
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Carrying the fetch address in an enum lets it travel as a Serializable intent extra.
     */
    public enum UrlType {
        URL_DAYS_PHOTOS_JSON ("http://gallery.example/adhadghlkw.php");

        private String url;

        UrlType(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Возвращает размер баннера для ширины, переданной через adContainerView.
     */
    private BannerAdSize getAdSize(View adContainerView) {
        // Определяем здесь размер рекламного баннера.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int adWidthPixels = adContainerView.getWidth();

        // Если ширина равна нулю, то мы используем все доступное место на экране.
        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        // Converts pixels to dp; for example, a zero-width container on a 1080 px screen at
        // density 3 falls back to 1080 px and gives a 360 dp sticky banner.
        int adWidth = Math.round(adWidthPixels / displayMetrics.density);
        return BannerAdSize.stickySize(this, adWidth);
    }

    /**
     * Загружаем баннерную рекламу на размере adSize.
     * @param adSize размер рекламного баннера
     */
    private BannerAdView loadBannerAd(BannerAdSize adSize) {

        // Sets the size and ad unit on the banner view found in onCreate; both must be set before
        // loadAd.
        mBannerAdPhotos.setAdSize(adSize);
        mBannerAdPhotos.setAdUnitId(this.getResources().getString(R.string.yandex_banner));

        mBannerAdPhotos.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {

                // A load can finish after the activity has closed; in that case the banner is
                // destroyed instead of being kept.
                if (isDestroyed()) {
                    // Вызывающая Activity, уже закрыта.
                    if (mBannerAdPhotos != null) {
                        mBannerAdPhotos.destroy();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }
        });

        // Начинаем загрузку объявления.
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mBannerAdPhotos.loadAd(mAdRequest);

        // Returns the same view instance, so the assignment in onGlobalLayout leaves
        // mBannerAdPhotos unchanged.
        return mBannerAdPhotos;
    }
}
