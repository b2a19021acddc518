/*
 * Loads and shows a Google Mobile Ads interstitial for an activity and passes each outcome to a
 * listener. load requests an ad asynchronously and keeps it when it arrives. It also attaches
 * callbacks that clear the kept ad on dismissal or on a show failure. show displays the kept ad,
 * or reports that none is ready. Because the ad is cleared after it is dismissed, load has to run
 * again before the next show.
 */
package app.galvilix;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdHelper {

	/**
	 * This is null until a load succeeds, and null again after a load failure, a dismissal or a
	 * show failure.
	 */
	private InterstitialAd ad;
	private final Activity activity;
	private final InterstitialListener listener;
	private final String adUnitId;

	public interface InterstitialListener {
		void onAdLoadFailed(int code);
		void onAdDismissed();
		void onAdNotReady(int code);
		void onAdShowFailed(int code);
		void onAdShown();
	}

	public InterstitialAdHelper(Activity activity, InterstitialListener listener, String adUnitId) {
		this.activity = activity;
		this.listener = listener;
		this.adUnitId = adUnitId;
	}

	public void load() {

		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(activity, adUnitId, adRequest,
				new InterstitialAdLoadCallback() {
					@SuppressLint("DefaultLocale")
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// The log carries the error's domain, code and message, while only the
						// code reaches the listener.
						AppLogger.logError(String.format("domain: %s, code: %d, message: %s",
							loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()
						));
						ad = null;
						listener.onAdLoadFailed(loadAdError.getCode());
					}

					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						AppLogger.logDebug("onAdLoaded");
						ad = interstitialAd;
						ad.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								AppLogger.logDebug("The ad was dismissed.");
								ad = null;
								listener.onAdDismissed();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								AppLogger.logError("The ad failed to show.");
								ad = null;
								listener.onAdShowFailed(adError.getCode());
							}

							@Override
							public void onAdShowedFullScreenContent() {
								AppLogger.logDebug("The ad was shown.");
								// The ad is not cleared here, only on dismissal or a show failure.
								listener.onAdShown();
							}
						});
					}
				});
	}

	public void show() {
		if (ad != null) {
			ad.show(activity);
		} else {
			AppLogger.logError("The interstitial ad wasn't ready yet.");
			// There is no SDK error in this case, so code 0 is passed.
			listener.onAdNotReady(0);
		}
	}
}
