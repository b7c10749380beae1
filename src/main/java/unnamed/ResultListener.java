/*
 * Callback handed a non-null BillingResult.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultListener {
    void onResult(@NonNull final BillingResult billingResult);
}
