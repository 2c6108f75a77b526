/*
 * Gets the remove-ads product's title and price from the store and starts its purchase. Setup of
 * the billing helper comes first and calls back asynchronously. Only a successful setup leads to
 * the inventory query. Both setup and purchase results go to MyBillingListeners before this screen
 * updates its own text. The purchase result comes back through onActivityResult, which must hand
 * it to the helper.
 */
package settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.utils.IabHelper;
import com.android.utils.IabResult;
import com.android.utils.Inventory;
import com.android.utils.Purchase;
import com.dreamzappz.mp3musicdownloader.R;

import InAppBilling.MyBillingListeners;

/**
 * Shows the remove-ads product with its price from the store and buys it through the billing
 * helper, using MyBillingListeners' setup and purchase listeners.
 */
public class RemoveAds extends Activity {
	static final String SKU_REMOVE_ADS = "com.dreamzappz.mp3musicdownloader.removeads";
	static final int REQUEST_CODE = 202;
	static final String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	IabHelper mHelper;
	MyBillingListeners billing;
	TextView tvProduct, tvStatus;
	Button btnBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.removeads);
		tvProduct = (TextView) findViewById(R.id.tvRemoveAdsProduct);
		tvStatus = (TextView) findViewById(R.id.tvRemoveAdsStatus);
		btnBuy = (Button) findViewById(R.id.btnBuyRemoveAds);

		// One helper serves the whole screen. It is disposed in onDestroy.
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		billing = new MyBillingListeners(this);
		// MyBillingListeners gets the same helper, so its listeners act on this connection.
		billing.mHelper = mHelper;
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// The shared listener sees the result first, and then this screen shows a failure.
				billing.setupFinishedListener.onIabSetupFinished(result);
				if (result.isFailure()) {
					tvStatus.setText("Store unavailable: " + result.getMessage());
					return;
				}
				// The inventory is queried only after setup succeeded. A failed setup returns
				// above.
				mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						// The product's details can be missing from a successful inventory, so
						// they are checked before being shown.
						if (result.isSuccess() && inv.getSkuDetails(SKU_REMOVE_ADS) != null)
							tvProduct.setText(inv.getSkuDetails(SKU_REMOVE_ADS).getTitle() + "  " + inv.getSkuDetails(SKU_REMOVE_ADS).getPrice());
					}
				});
			}
		});

		btnBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// REQUEST_CODE marks the purchase screen's result when it comes back to
				// onActivityResult.
				mHelper.launchPurchaseFlow(RemoveAds.this, SKU_REMOVE_ADS, REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						billing.purchaseFinishedListener.onIabPurchaseFinished(result, info);
						tvStatus.setText(result.isFailure() ? "Purchase failed: " + result.getMessage() : "Purchase complete");
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper returns true when the result belonged to its purchase flow. Any other result
		// goes to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHelper.dispose();
	}
}
