/*
 * A layout that hosts an adaptive AdMob banner, set up from XML attributes giving the ad unit and
 * an optional collapsible position. Each layout pass that changes its width builds a new banner,
 * sized from the display width rather than the view's width, and loads it. When a load succeeds,
 * the new banner replaces the old one, which is destroyed. A static flag and a weak reference to
 * the latest instance let setCanShow hide the banner from anywhere, and detaching from the window
 * destroys the current ad.
 */
package com.renroren.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

public class BannerView extends FrameLayout {

    /**
     * Maps the integer position attribute to the collapsible extra value; index 0 is null and
     * means no collapsible placement, so a value of 2 gives "bottom".
     */
    private static final String[] POSITIONS = new String[] {
            null, "top", "bottom"
    };

    /**
     * Only the most recently constructed banner is reachable by setCanShow(). It is held weakly,
     * so it does not keep a destroyed activity alive.
     */
    private static WeakReference<BannerView> instance = null;
    /**
     * Shared by every banner and read when a load finishes, so hiding applies to banners that load
     * later too.
     */
    private static boolean canShow = true;

    protected String adUnitId;
    private String collapsiblePlacement;

    private AdView adView;
    protected boolean loaded;

    /**
     * Starts at 0, so the first layout with a non-zero width triggers a load.
     */
    protected int lastWidth;

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Remember the latest banner so setCanShow() can hide it
        instance = new WeakReference<>(this);

        // A banner built without attributes keeps adUnitId and collapsiblePlacement null.
        if (attrs == null) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, BannerAttrs.attrs);
        try {
            adUnitId = array.getString(BannerAttrs.adUnitIdIndex);

            array.getString(BannerAttrs.extraIndex);

            // Defaults to 0 when the attribute is absent, leaving collapsiblePlacement null.
            final int collapsibleIndex = array.getInt(BannerAttrs.positionIndex,0 );
            if (collapsibleIndex != 0) {
                collapsiblePlacement = POSITIONS[collapsibleIndex];
            }

        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            array.recycle();
        }
    }

    private void loadAd() {
        final AdSize adSize = getAdaptativeBannerSize();
        final AdView banner = new AdView(getContext());
        banner.setAdSize(adSize);
        banner.setAdUnitId(adUnitId);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The previous ad is replaced only after the new one loads, so a failed load keeps
                // the old banner in place. The old banner is destroyed as it is replaced.
                destroyAd();
                adView = banner;

                removeAllViews();
                addView(adView);
                loaded = true;

                // Keeps a banner hidden by setCanShow(false) hidden after a reload.
                setVisibility(canShow ? VISIBLE : GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });

        AdRequest.Builder requestBuilder = InterstitialManager.createRequestBuilder();

        if (collapsiblePlacement != null) {
            Bundle extras = new Bundle();
            // Sent to the AdMob adapter as a network extra, so the request asks for a collapsible
            // banner at "top" or "bottom".
            extras.putString("collapsible", collapsiblePlacement);
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        banner.loadAd(requestBuilder.build());
    }

    private AdSize getAdaptativeBannerSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), getAdaptativeBannerWidth());
    }

    /**
     * Returns the display width in dp, truncated; for example, 1080 px at density 2.625 gives
     * 411.43, cast to 411.
     */
    private int getAdaptativeBannerWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //noinspection deprecation
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        return (int) (widthPixels / density);
    }

    @SuppressWarnings("unused")
    private AdSize getInlineAdaptativeBannerSize() {
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getContext(), getAdaptativeBannerWidth());
    }

    /**
     * Only hides; passing true shows nothing right away, and the next successful load sets the
     * view VISIBLE.
     */
    public static void setCanShow(boolean canShow) {
        BannerView.canShow = canShow;
        BannerView banner = instance != null ? instance.get() : null;
        if (!canShow && banner != null) {
            banner.setVisibility(GONE);
        }
    }

    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Hides the container so no empty space is shown until a new banner loads.
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skips ad teardown inside the layout editor preview, where no ad was loaded.
        if (!isInEditMode()) {
            // Destroy the current banner view when the host detaches from a window
            destroyAd();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            final int width = right - left;

            // A relayout at the same width does not reload; a change from 0 to 1080 does.
            if (width != lastWidth) {
                lastWidth = width;

                if (!isInEditMode()) {
                    loadAd();
                }
            }
        }
    }
}
