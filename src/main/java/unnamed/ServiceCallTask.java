/*
 * Wraps one request to the billing service as a Callable, so it can run on another thread. call
 * looks up the service and context through BillingContext when it runs. It sends the stored
 * version, the app's package name, the SKU, the type, the params value and the extras. A
 * RemoteException reaches whoever runs the task.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class ServiceCallTask implements Callable
{
    public final BillingContext billingContext;

    public final int version;
    public final SkuDetails skuDetails;
    public final String type;
    public final PurchaseParams params;
    public final Bundle extras;

    public ServiceCallTask(BillingContext billingContext, int i, SkuDetails skuDetails, String str, PurchaseParams purchaseParams, Bundle bundle)
    {
        this.billingContext = billingContext;
        this.version = i;
        this.skuDetails = skuDetails;
        this.type = str;
        this.params = purchaseParams;
        this.extras = bundle;
    }

    @Override
    public final Object call() throws RemoteException
    {
        return BillingContext.getService(this.billingContext).requestWithExtras(this.version, BillingContext.getContext(this.billingContext).getPackageName(), this.skuDetails.getSku(), this.type, this.params.getValue(), this.extras);
    }
}
