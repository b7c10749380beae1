/*
 * Callable whose call passes 5, the package name, a one-item list of the sku id, request.e(),
 * "subs" and null to zza on the billing context's service, and returns the result.
 */
package unnamed;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.concurrent.Callable;

public final class PurchaseQueryTask implements Callable {

  public final BillingContext billing;
  public final Sku sku;
  public final ki request;

  public PurchaseQueryTask(BillingContext billing, Sku sku, ki request) {
    this.billing = billing;
    this.sku = sku;
    this.request = request;
  }

  @Override
  public final Object call() throws RemoteException {
    return BillingContext.getService(billing).zza(5, BillingContext.getContext(billing).getPackageName(), Arrays.asList(sku.getId()), request.e(), "subs", null);
  }
}
