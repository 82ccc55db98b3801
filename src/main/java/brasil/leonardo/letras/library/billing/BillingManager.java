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
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Buys the subscription through Google Play. A bought subscription is recorded in the preference
 * read by PrefsUtils.getMontlyPlanPurchase, and checked again with Play when the app starts;
 * without a Play store connection nothing is bought and nothing changes.
 */
public class BillingManager implements PurchasesUpdatedListener {

	private final Context context;
	private final BillingClient billingClient;
	private PurshacedListener listener;
	private String productId;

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
		this.productId = productId;
		whenConnected(new Runnable() {

			@Override
			public void run() {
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
		});
	}

	/**
	 * Asks Play which subscriptions are active and records whether one is.
	 */
	public void verifySubscription() {
		whenConnected(new Runnable() {

			@Override
			public void run() {
				billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {

					@Override
					public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
						if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							return;
						}
						boolean active = false;
						for (Purchase purchase : purchases) {
							active |= purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
						}
						PrefsUtils.updateMontlyPlanPurchase(context, active);
					}
				});
			}
		});
	}

	/** Runs the task once the client is connected to Play; without a connection it never runs. */
	private void whenConnected(final Runnable task) {
		billingClient.startConnection(new BillingClientStateListener() {

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					task.run();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	/**
	 * Only purchases of the product that purchase asked for, in the PURCHASED state, count;
	 * pending ones are left for a later update.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			return;
		}
		for (Purchase purchase : purchases) {
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
					&& purchase.getSkus().contains(productId)) {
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
