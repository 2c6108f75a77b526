/*
 * Holds the three in-app billing callbacks for a single premium product along with the billing
 * helper they share. The caller must assign mHelper and pass setupFinishedListener to the helper's
 * setup. On success, that listener starts an asynchronous inventory query whose listener records
 * whether the premium SKU was bought and logs its price. The purchase listener only logs whether a
 * purchase failed or matched the premium SKU.
 */
package InAppBilling;

import android.content.Context;
import android.util.Log;

import com.android.utils.IabHelper;
import com.android.utils.IabResult;
import com.android.utils.Inventory;
import com.android.utils.Purchase;

public class MyBillingListeners 
{	
	/**
	 * Must be assigned before setup finishes, because the setup listener calls queryInventoryAsync
	 * on it.
	 */
	public IabHelper mHelper;
	
	static final String SKU_PREMIUM = "com.dreamzappz.mp3musicdownloader.removeads";
	
	static final int REQUEST_CODE = 202;
	
	Context context;
	
	public MyBillingListeners(Context c)
	{
		context= c;
	}
	/**
	 * Stays false until an inventory query succeeds, and only the inventory listener writes it.
	 */
	private boolean mIsPremium = false;	
	
	public IabHelper.OnIabSetupFinishedListener setupFinishedListener = new IabHelper.OnIabSetupFinishedListener() 
	{
		public void onIabSetupFinished(IabResult result) 
		{
			if (!result.isSuccess()) 
			{
				//Unsuccessful.
				Log.e("error","Problem setting up in-app billing: " + result.toString());
				
			} 
			else 
			{
				//Success. Query for the purchase status.
				mHelper.queryInventoryAsync(queryInventoryFinishedListener);
				Log.e("error","in-app billing setup successfully: " + result.toString());
			}
		}
	};
	
	/**
	 * Only reached through setupFinishedListener, which hands it to queryInventoryAsync after a
	 * successful setup.
	 */
	IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inv) 
		{
			if(result.isFailure()) 
			{
				Log.e("error","Failed to query inventry: " + result.toString());
			} 
			else 
			{
				// The price is read from the same inventory whether or not the SKU has been
				// purchased.
				mIsPremium = inv.hasPurchase(SKU_PREMIUM);
				String price = inv.getSkuDetails(SKU_PREMIUM).getPrice();
				Log.e("error","price="+price);
				Log.e("error","User has " + (mIsPremium ? "Purchased" : "NOT Purchased") + " this app");
			}
		}
	};
	
	public IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase info) 
		{
			if (result.isFailure()) 
			{
				//Failed to purchase.
				Log.e("error","Error purchasing: " + result);
				// Returning here keeps info from being read on a failed purchase.
				return;
				} 
			else if (info.getSku().equals(SKU_PREMIUM))
			{
				//Purchase is premium upgrade.
				Log.e("error","Purchase is premium upgrade. Congratulating user.");
			}
		}
	};
}
