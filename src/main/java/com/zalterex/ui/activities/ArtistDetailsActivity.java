/*
 * Shows one photo, whose URL arrives in the "photo_url" extra, and lets the user share it or save
 * it to the gallery, while it also preloads a feed ad and sometimes shows a shared interstitial.
 * Both buttons pass through the same gate: below API 33 they need WRITE_EXTERNAL_STORAGE, and if
 * it is missing, the request code decides whether onRequestPermissionsResult resumes sharing or
 * saving. Sharing and saving both read the bitmap currently drawn in artistPhotoImageView, write
 * it as a JPEG with a random numeric name, and hand it on through a FileProvider URI or
 * MediaStore. The interstitial and its loader are static fields on MainActivity, so this screen
 * clears the ad after it is dismissed and asks the loader for a new one.
 */
package com.zalterex.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalterex.YandexApplication;
import com.zalterex.adapters.AdapterDialogShareSocialNetwork;
import com.squareup.picasso.Picasso;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.feed.FeedAd;
import com.yandex.mobile.ads.feed.FeedAdAdapter;
import com.yandex.mobile.ads.feed.FeedAdAppearance;
import com.yandex.mobile.ads.feed.FeedAdEventListener;
import com.yandex.mobile.ads.feed.FeedAdLoadListener;
import com.yandex.mobile.ads.feed.FeedAdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.zalterex.R;

public class ArtistDetailsActivity extends AppCompatActivity {
    /**
     * Request codes echoed back to onRequestPermissionsResult: the first for sharing, the second
     * for saving.
     */
    private final int MY_PERMISSIONS_REQUEST_SHARE = 324;
    private final int MY_PERMISSIONS_REQUEST_DOWNLOAD = 325;
    private Button reply_button, download_button;
    /**
     * Set once in onCreate from the launching intent; Picasso loads it into the view, and the
     * share and save paths read the resulting drawable instead of fetching the URL again.
     */
    private String photo_url;
    private ImageView artistPhotoImageView;

    /**
     * Created on the UI thread by showProgressDialog and dismissed from the worker thread through
     * runOnUiThread, so it must be assigned before that thread starts.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_details);

        feedYandex();

        // The counter lives in the application object, so it counts openings of this screen across
        // instances; incrementing before reading makes the first opening read 1.
        YandexApplication.incrementCounter();
        int counter = YandexApplication.getCounter();

        // Passes on the first opening and on every fourth: counters 1, 4, 8 and 12 pass, while 2,
        // 3 and 5 do not.
        if (counter == 1 || counter % 4 == 0) {

            // The shared ad can be null, for example after onAdDismissed below has cleared it and
            // before a reload has stored a new one; in that case this counter hit shows nothing.
            if (MainActivity.mInterstitialAd != null) {
                showAdFromPhotos();
            }
        }

        photo_url = getIntent().getStringExtra("photo_url");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.menu_send);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        artistPhotoImageView = findViewById(R.id.artistPhotoImageView);
        download_button = findViewById(R.id.download_button);
        reply_button = findViewById(R.id.reply_button);

        // fit() waits until the view is measured and scales the bitmap to it, so the bitmap that
        // is later shared or saved is this scaled, centre-inside version; until the load finishes,
        // the view holds the placeholder drawable.
        Picasso
                .get()
                .load(photo_url)
                .fit()
                .centerInside()
                .placeholder(R.drawable.place)
                .into(artistPhotoImageView);

        reply_button.setOnClickListener(view -> {

            // From API 33 (TIRAMISU), WRITE_EXTERNAL_STORAGE is not checked here and the dialog
            // opens directly; below that level, the permission must already be granted.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                int permissionCheck = ContextCompat.checkSelfPermission(ArtistDetailsActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // The result arrives later in onRequestPermissionsResult, where the SHARE code
                    // makes the callback reopen the share dialog.
                    ActivityCompat.requestPermissions(ArtistDetailsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_SHARE);
                } else  {

                    shareSocialNetworkDialog();
                }
            } else {
                shareSocialNetworkDialog();
            }
        });

        download_button.setOnClickListener(view -> {

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                int permissionCheck = ContextCompat.checkSelfPermission(ArtistDetailsActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // The DOWNLOAD code makes onRequestPermissionsResult call download() once the
                    // permission is granted.
                    ActivityCompat.requestPermissions(ArtistDetailsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_DOWNLOAD);
                } else  {

                    download();
                }
            } else {
                download();
            }
        });
    }

    /**
     * Builds a bottom sheet with four fixed share targets and a button for any other app. The
     * title list and the icon list run in parallel, so index i of each must describe the same
     * target, and each title must match a case in the switch below.
     */
    private void shareSocialNetworkDialog() {

        View view = getLayoutInflater().inflate(R.layout.social_network_dialog_layout, null);
        BottomSheetDialog dialog = new BottomSheetDialog(ArtistDetailsActivity.this);

        dialog.setContentView(view);

        Button another_app = view.findViewById(R.id.another_app);
        // The sheet is dismissed before the chooser opens, so it does not remain open behind it.
        another_app.setOnClickListener(view1 -> {

            dialog.dismiss();

            shareViaSocNets();
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_bottom_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(ArtistDetailsActivity.this, RecyclerView.HORIZONTAL, false));

        List<String> title = new ArrayList<>();
        title.add("WhatsApp");
        title.add("VK");
        title.add("Telegram");
        title.add("OK");

        List<Integer> iconResIds = new ArrayList<>();
        iconResIds.add(R.drawable.whatsapp_color);
        iconResIds.add(R.drawable.vkontakte);
        iconResIds.add(R.drawable.telegram);
        iconResIds.add(R.drawable.odnoklassniki);

        AdapterDialogShareSocialNetwork adapterDialogShareSocialNetwork =
                new AdapterDialogShareSocialNetwork(
                        ArtistDetailsActivity.this, title, iconResIds, new AdapterDialogShareSocialNetwork.OnItemClickListener() {
                    @Override
                    public void onItemClick(String socialNetworkName) {

                        // Each title maps to a fixed package name; a title with no matching case
                        // only dismisses the dialog.
                        switch (socialNetworkName) {

                            case "VK":
                                shareToSocialMedia("com.vkontakte.android");
                                break;
                            case "Telegram":
                                shareToSocialMedia("org.telegram.messenger");
                                break;
                            case "WhatsApp":
                                shareToSocialMedia("com.whatsapp");
                                break;
                            case "OK":
                                shareToSocialMedia("ru.ok.android");
                                break;
                        }

                        dialog.dismiss();
                    }
                });
        // Replaces the horizontal manager set above, so the items are laid out as a four-column
        // vertical grid, which puts the four targets in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(ArtistDetailsActivity.this, 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapterDialogShareSocialNetwork);

        dialog.show();
    }

    /**
     * Shares through the system chooser without fixing a target package; the JPEG goes into the
     * app's internal files dir, which other apps reach only through the FileProvider URI and the
     * grants below.
     */
    private void shareViaSocNets() {
        // Takes whatever bitmap Picasso last placed in the view, so the shared image has the
        // view's scaled size.
        Bitmap bm = ((BitmapDrawable) artistPhotoImageView.getDrawable()).getBitmap();

        Random random = new Random();
        // Names range from 0.jpg to 999999.jpg; a repeated number overwrites the earlier file,
        // because FileOutputStream truncates it.
        String fname = random.nextInt(1000000) + ".jpg";

        try {
            File file = new File(this.getApplicationContext().getFilesDir(), fname);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the JPEG maximum; the stream is flushed and closed before the URI is
            // built, so receivers read a complete file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();

            // getUriForFile throws if the authority does not match a declared provider or the file
            // lies outside its paths; the catch below then only prints the trace and nothing
            // opens.
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.arhitector.nail.provider", file);

            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);

            Intent chooserIntent = Intent.createChooser(intent, "Отправить открытку");

            // Each activity that the package manager resolves for the chooser intent gets read and
            // write grants on the URI; the send intent itself carries no grant flags.
            List<ResolveInfo> resInfoList = this.getApplicationContext().getPackageManager()
                    .queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {

                String packageResolve = resolveInfo.activityInfo.packageName;

                this.getApplicationContext().grantUriPermission(
                        packageResolve,
                        imageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            startActivity(chooserIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves and shares the same way as shareViaSocNets, but setPackage pins the intent to one
     * package, and there is no explicit grant loop.
     */
    private void shareToSocialMedia(String packageName) {

        Bitmap bm = ((BitmapDrawable) artistPhotoImageView.getDrawable()).getBitmap();

        Random random = new Random();
        String fname = random.nextInt(1000000) + ".jpg";

        try {
            // The leading separator does not escape the folder: File(parent, child) resolves the
            // child under the files dir.
            File file = new File(getApplicationContext().getFilesDir(), File.separator + fname);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();

            Uri imageUri = FileProvider.getUriForFile(
                    getApplicationContext(), "com.arhitector.nail.provider", file);

            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // With setPackage set, only activities from that package can receive the send.
            intent.setPackage(packageName);

            Intent chooserIntent = Intent.createChooser(intent, "Отправить открытку");
            startActivity(chooserIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a feed ad whose width is the screen width in dp minus 48, preloads it, and attaches
     * it to feed_recycler_view through the SDK's FeedAdAdapter; the listeners are empty, so a
     * failed load only leaves that list empty.
     */
    private void feedYandex() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        // For example, 1080 px at density 2.625 gives 411.43, which rounds to 411 dp, so the card
        // is 363 dp wide.
        int widthDp = Math.round(width / density);

        final FeedAdAppearance appearance = new FeedAdAppearance.Builder(widthDp - 48)
                .setCardCornerRadius(16.0)
                .build();

        FeedAdLoadListener adLoadListener = new FeedAdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {

            }
        };

        final FeedAdRequestConfiguration feedAdRequestConfiguration = new FeedAdRequestConfiguration.Builder(getString(R.string.yandex_feed)).build();

        FeedAd feedAd = new FeedAd.Builder(
                this, feedAdRequestConfiguration, appearance).build();

        feedAd.setLoadListener(adLoadListener);

        // The request starts before the adapter is attached, so loading overlaps the rest of
        // onCreate.
        feedAd.preloadAd();

        FeedAdEventListener eventListener = new FeedAdEventListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }
        };

        FeedAdAdapter adapter = new FeedAdAdapter(feedAd);
        adapter.setEventListener(eventListener);
        RecyclerView recyclerView = findViewById(R.id.feed_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both codes share one branch, and requestCode then picks the action to resume; only the
        // first result is checked, because each request asks for a single permission.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SHARE:
            case MY_PERMISSIONS_REQUEST_DOWNLOAD:
                // An empty results array, which comes back when the request is interrupted, counts
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (requestCode == MY_PERMISSIONS_REQUEST_DOWNLOAD) {
                        download();
                    } else {
                        shareSocialNetworkDialog();
                    }
                } else {
                    CharSequence toastText = "NO Permission: WRITE_EXTERNAL_STORAGE";
                    Toast toast = Toast.makeText(ArtistDetailsActivity.this, toastText, Toast.LENGTH_LONG);

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // After the toast, a denial also opens ActivityForPermissions.
                    openActivityForPermissions();
                }
        }
    }

    private void openActivityForPermissions() {

        Intent intent = new Intent(ArtistDetailsActivity.this, ActivityForPermissions.class);
        startActivity(intent);
    }

    /**
     * All the saving work happens in showProgressDialog, which shows the dialog and starts the
     * worker thread.
     */
    private void download() {

        showProgressDialog();

    }

    /**
     * Shows a non-cancelable dialog with a bar from 0 to 100, then on a background thread writes
     * the view's bitmap to the external cache dir and inserts it into MediaStore; the dialog is
     * dismissed on success and on IOException or InterruptedException.
     */
    private void showProgressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Загрузка")
                .setMessage("Пожалуйста, подождите...")
                .setCancelable(false);

        // The horizontal style attribute gives a determinate bar instead of the default spinner,
        // which is what lets setProgress show steps.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        builder.setView(progressBar);

        progressDialog = builder.create();
        progressDialog.show();

        new Thread(() -> {
            FileOutputStream fileOutputStream = null;
            try {
                Bitmap bitmap = ((BitmapDrawable) artistPhotoImageView.getDrawable()).getBitmap();

                Random random = new Random();
                int num = random.nextInt(1000000);

                // Uses the same random name range as the share paths, but places the file under
                // the external cache dir.
                File file = new File(getApplicationContext().getExternalCacheDir(), File.separator + num + ".jpg");
                fileOutputStream = new FileOutputStream(file);

                // The steps 0, 10, …, 100 make 11 iterations, each posting its value to the bar
                // and sleeping 100 ms, so the dialog stays up for at least about 1.1 s.
                for (int i = 0; i <= 100; i += 10) {
                    // Имитируем сохранение изображения
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    final int progress = i;
                    // The bar is a view, so updates go through runOnUiThread; i is copied into the
                    // final local progress because the lambda cannot capture a variable that keeps
                    // changing.
                    runOnUiThread(() -> {
                        progressBar.setProgress(progress);
                    });
                    Thread.sleep(100);
                }

                fileOutputStream.flush();
                fileOutputStream.close();

                // insertImage copies the file into the device gallery, using the file name as both
                // title and description; the URI it returns is ignored.
                MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        file.getAbsolutePath(), file.getName(), file.getName());

                // Закрываем диалог после завершения
                runOnUiThread(() -> progressDialog.dismiss());

            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                // Закрываем диалог в случае ошибки
                runOnUiThread(() -> progressDialog.dismiss());
            }
        }).start();
    }

    /**
     * Puts a listener on MainActivity's shared interstitial and shows the ad over this activity;
     * the caller checks that the ad is non-null first.
     */
    private void showAdFromPhotos() {

        MainActivity.mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdFailedToShow(@NonNull AdError adError) {

            }

            @Override
            public void onAdDismissed() {
                // Clearing the static field and its listener makes later openings skip the ad
                // until a new one is stored; the null check covers the field having been cleared
                // already.
                if (MainActivity.mInterstitialAd != null) {
                    MainActivity.mInterstitialAd.setAdEventListener(null);
                    MainActivity.mInterstitialAd = null;
                }

                loadInterstitialAdMain();
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression(@Nullable ImpressionData impressionData) {

            }
        });

        MainActivity.mInterstitialAd.show(this);
    }

    /**
     * Asks MainActivity's static loader for a new interstitial when the loader exists, using the
     * ad unit from the yandex_inter resource; with no loader, nothing is requested.
     */
    private void loadInterstitialAdMain() {

        if (MainActivity.mInterstitialAdLoader != null) {

            AdRequestConfiguration adRequestConfiguration =
                    new AdRequestConfiguration.Builder(getString(R.string.yandex_inter)).build();

            MainActivity.mInterstitialAdLoader.loadAd(adRequestConfiguration);
        }
    }
}
