package com.zalterex.ui.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalterex.ui.fragments.DaysFragment;
import com.zalterex.ui.listeners.OnArtistsFragmentInteractionListener;
import com.zalterex.ui.listeners.OnDaysFragmentInteractionListener;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;
import hotchemi.android.rate.StoreType;

import org.zalterex.R;

/**
 * Hosts the days fragment, a sticky banner and an interstitial, and drives the rate-app prompt.
 */
public class MainActivity extends AppCompatActivity {

    FrameLayout frameLayout;

    private OnDaysFragmentInteractionListener onDaysFragmentInteractionListener;
    private OnArtistsFragmentInteractionListener onArtistsFragmentInteractionListener;

    /**
     * Static, so all instances share it; it stays null until a load succeeds, then keeps the last
     * ad loaded.
     */
    public static InterstitialAd mInterstitialAd;
    public static InterstitialAdLoader mInterstitialAdLoader;

    private BannerAdView mBannerAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        frameLayout = findViewById(R.id.fragment_place);


        // This is the view that loadBannerAd configures and returns, so reassigning the field in
        // the layout callback keeps the same instance.
        mBannerAd = findViewById(R.id.ad_container_view);
        final View adContainerView = findViewById(R.id.adContainerView);
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the banner loads only once; layout passes repeat, and
                        // each would otherwise start another request.
                        adContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Runs after layout so the container has a real width to size the banner.
                        mBannerAd = loadBannerAd(getAdSize(adContainerView));
                    }
                });

        mInterstitialAdLoader = new InterstitialAdLoader(this);
        mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            // A failed load leaves mInterstitialAd as it was, which is null if nothing loaded
            // before.
            @Override
            public void onAdFailedToLoad(@NonNull final AdRequestError error) {
            }
        });
        // Called after the listener is set, so the loaded ad is always stored.
        loadInterstitialAd();

        // No-op; the days fragment's interactions change nothing here.
        onDaysFragmentInteractionListener = () -> {
        };

        DaysFragment firstFragment = DaysFragment.newInstance("", "");
        firstFragment.setListener(onDaysFragmentInteractionListener);

        // Add the fragment to the 'fragment_place' FrameLayout

        // After a configuration change the fragment manager restores the days fragment itself.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_place, firstFragment);

            fragmentTransaction.commit();
        }

        // monitor() counts this launch. The dialog shows once the app is at least 3 days installed
        // and launched 7 times, and "later" delays it 2 days. setCancelable(false) means only its
        // buttons close it.
        AppRate.with(this)
                .setStoreType(StoreType.GOOGLEPLAY)
                .setInstallDays(3)
                .setLaunchTimes(7)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setCancelable(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                    }
                })
                // customize the message title and text strings.
                         .setTitle(R.string.new_rate_dialog_title)
                         .setTextLater(R.string.new_rate_dialog_later)
                         .setTextNever(R.string.new_rate_dialog_never)
                         .setTextRateNow(R.string.new_rate_dialog_ok)
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);

    }


    /**
     * Returns a sticky banner size whose width in dp matches the container, falling back to the
     * full screen width before layout.
     */
    private BannerAdSize getAdSize(View adContainerView) {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        float widthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        float density = outMetrics.density;

        // Converts pixels to dp, e.g. 1080 px at density 2.75 rounds to 393 dp.
        int adWidth = Math.round(widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return BannerAdSize.stickySize(this, adWidth);
    }

    private BannerAdView loadBannerAd(BannerAdSize bannerAdSize) {
        // Set an ad unit ID.
         mBannerAd.setAdSize(bannerAdSize);
         mBannerAd.setAdUnitId(getResources().getString(R.string.yandex_banner));
         mBannerAd.setBannerAdEventListener(new BannerAdEventListener() {

               public void onAdLoaded() {
                   // The ad can arrive after the activity is gone; destroying the view then frees
                   // it.
                   if (MainActivity.this.isDestroyed() && mBannerAd != null) {
                         mBannerAd.destroy();
                      }
               }

               public void onAdFailedToLoad(final AdRequestError error) {
            }

               public void onAdClicked() {
            }

              public void onLeftApplication() {
            }

            public void onReturnedToApplication() {
            }
             public void onImpression(final ImpressionData impressionData) {
            }
        });

        // Create  an ad request. Don't forget to call loadAd.
         AdRequest adRequest = new AdRequest.Builder().build();
         mBannerAd.loadAd(adRequest);
         return mBannerAd;
    }

    @Override
    protected void onDestroy() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        super.onDestroy();
    }

    private void loadInterstitialAd() {
        // Loading is skipped when no loader exists.
        if (mInterstitialAdLoader != null) {
            final AdRequestConfiguration adRequestConfiguration =
                    new AdRequestConfiguration.Builder(getString(R.string.yandex_inter)).build();
            mInterstitialAdLoader.loadAd(adRequestConfiguration);
        }
    }
}
