package brasil.leonardo.letras.library.billing;

import android.app.Activity;
import android.content.Context;

import brasil.leonardo.letras.library.activity.interfaces.PurshacedListener;
import brasil.leonardo.letras.library.util.PrefsUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Buys the subscription through Google Play. A bought subscription is recorded in the preference
 * read by PrefsUtils.getMontlyPlanPurchase; without a Play store connection nothing is bought.
 */
public class BillingManager implements PurchasesUpdatedListener {

	private final Context context;
	private final BillingClient billingClient;
	private PurshacedListener listener;

	public BillingManager(Context context) {
		this.context = context;
		this.billingClient = BillingClient.newBuilder(context).setListener(this)
				.enablePendingPurchases().build();
	}

	/**
	 * Connects, looks up the subscription productId and opens the Play purchase screen; the result
	 * arrives in onPurchasesUpdated.
	 */
	public void purchase(final Activity activity, final String productId, PurshacedListener listener) {
		this.listener = listener;
		billingClient.startConnection(new BillingClientStateListener() {

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					return;
				}
				SkuDetailsParams params = SkuDetailsParams.newBuilder()
						.setSkusList(Collections.singletonList(productId))
						.setType(BillingClient.SkuType.SUBS).build();
				billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {

					@Override
					public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
						if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
								&& skuDetailsList != null && !skuDetailsList.isEmpty()) {
							billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
									.setSkuDetails(skuDetailsList.get(0)).build());
						}
					}
				});
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	/**
	 * Only purchases in the PURCHASED state count; pending ones are left for a later update.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			return;
		}
		for (Purchase purchase : purchases) {
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				if (!purchase.isAcknowledged()) {
					billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken()).build(),
							new AcknowledgePurchaseResponseListener() {

								@Override
								public void onAcknowledgePurchaseResponse(BillingResult result) {
								}
							});
				}
				PrefsUtils.updateMontlyPlanPurchase(context, true);
				if (listener != null) {
					listener.onPurshacedMontlySubscription();
				}
			}
		}
	}
}
