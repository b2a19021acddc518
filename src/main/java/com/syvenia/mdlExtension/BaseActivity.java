package com.syvenia.mdlExtension;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;

import app.galvilix.DailyCounterPrefs;
import app.galvilix.DateUtils;
import app.galvilix.InterstitialAdHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;

/**
 * Base of the app's screens: settings and daily counts in "DataSave", the interstitial step, the
 * banner, the camera permission, dialogs, sounds and moving between screens. Results reach the
 * screen's PermissionCallback.
 */
public class BaseActivity extends Activity implements InterstitialAdHelper.InterstitialListener {

    private static final int REQUEST_CAMERA = 1;
    private static final String PREFKEY_INTERSTITIAL_SHOWN = "INTERSTITIAL_SHOWN";

    private PermissionHelper.PermissionCallback callback = null;
    private InterstitialAdHelper interstitial = null;

    private DailyCounterPrefs prefs() {
        return new DailyCounterPrefs(this, "DataSave");
    }

    public int getIntValue(String key, int defaultValue) {
        return this.prefs().getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        this.prefs().putInt(key, value);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return this.prefs().getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        this.prefs().putBoolean(key, value);
    }

    public int getIntValueWithDate(String key, Date date, int defaultValue) {
        // DailyCounterPrefs reads 0 for a day with no count.
        int count = this.prefs().getDailyCount(key, date);
        return 0 == count ? defaultValue : count;
    }

    public void setIntValueWithDate(String key, Date date, int value) {
        this.prefs().addDailyCount(key, date, value);
    }

    public String getStringRes(int resId) {
        return this.getString(resId);
    }

    public void registerCallback(PermissionHelper.PermissionCallback callback) {
        this.callback = callback;
    }

    private void sendResult(int nResult) {
        if (null != this.callback) {
            this.callback.onPermissionResult(nResult);
        }
    }

    /**
     * Opens the screen and closes this one.
     */
    public void navigateTo(Class<? extends Activity> screen) {
        this.startActivity(new Intent(this, screen));
        this.finish();
    }

    public void loadInterstitial(Activity activity, String adUnitId) {
        this.interstitial = new InterstitialAdHelper(activity, this, adUnitId);
        this.interstitial.load();
    }

    /**
     * The interstitial step: shows the loaded ad unless one was shown less than intervalSeconds
     * ago, and passes result 1 once it is closed, could not show or there was none to show.
     */
    public void showInterstitial(Activity activity, int intervalSeconds) {
        Date shown = this.prefs().getDate(PREFKEY_INTERSTITIAL_SHOWN, null);
        if (null != shown && DateUtils.millisSince(shown) < intervalSeconds * 1000L) {
            this.sendResult(1);
            return;
        }
        this.interstitial.show();
    }

    @Override
    public void onAdLoadFailed(int code) {
    }

    @Override
    public void onAdDismissed() {
        this.sendResult(1);
    }

    @Override
    public void onAdNotReady(int code) {
        this.sendResult(1);
    }

    @Override
    public void onAdShowFailed(int code) {
        this.sendResult(1);
    }

    @Override
    public void onAdShown() {
        this.prefs().putDate(PREFKEY_INTERSTITIAL_SHOWN, new Date());
    }

    public void addBannerAd(int containerId, int adUnitResId) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.getString(adUnitResId));
        ((FrameLayout) this.findViewById(containerId)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the interstitial named by adUnitResId and asks for the camera; the answer reaches
     * callback as 3 (granted) or 4 (refused).
     */
    public void requestPermissionWithRes(PermissionHelper.PermissionCallback callback, int adUnitResId) {
        this.callback = callback;
        this.loadInterstitial(this, this.getString(adUnitResId));
        if (PackageManager.PERMISSION_GRANTED == this.checkSelfPermission(Manifest.permission.CAMERA)) {
            this.sendResult(3);
        } else {
            this.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CAMERA == requestCode) {
            boolean granted = grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0];
            this.sendResult(granted ? 3 : 4);
        }
    }

    /**
     * A dialog whose one button passes nResult to the callback.
     */
    public void showMessageDialog(String title, String message, String button, int nResult) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> this.sendResult(nResult))
                .show();
    }

    public void playSoundResource(int resId) {
        MediaPlayer player = MediaPlayer.create(this, resId);
        if (null != player) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * Opens the app's page in the store.
     */
    public void requestReview() {
        this.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.getPackageName())));
    }
}
