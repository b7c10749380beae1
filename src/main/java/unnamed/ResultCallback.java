/*
 * Single-method callback that receives an OperationResult, so it can be a lambda.
 */
package unnamed;

@FunctionalInterface
public interface ResultCallback {
    public void onResult(OperationResult result);
}
