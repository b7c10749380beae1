/*
 * Forwards runtime permission results to RxJava subjects that wait for them, one subject per
 * permission name. onRequestPermissionsResult handles only request code 42: it works out the
 * rationale flag for each permission, then hands all three parallel arrays to
 * dispatchPermissionResults. Each subject gets one Permission and then completes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@code PermissionFragment} receives permission request results and forwards each one
 * to its pending emitter. It retains its instance across configuration changes.
 */
public class PermissionFragment extends Fragment {

    public boolean hasPendingRequest;
    /**
     * Keyed by permission name, so two requests for the same permission share one entry and the
     * later put replaces the earlier subject.
     */
    public Map<String, PublishSubject<Permission>> pendingRequests = new HashMap<>();
    
    public void dispatchPermissionResults(String[] permissions, int[] grants, boolean[] shouldShowRequestPermissionRationaleList) {
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            logRequest("onRequestPermissionsResult  " + permissions[i]);
            PublishSubject<Permission> emitter = this.pendingRequests.get(permissions[i]);
            // The first permission without a waiting subject ends the loop, so permissions after
            // it in the array are not dispatched.
            if (emitter == null) {
                return;
            }
            // Removing the subject before emitting means a repeated result for the same name finds
            // no subject and is not delivered twice.
            this.pendingRequests.remove(permissions[i]);
            // A grant value of 0 equals PackageManager.PERMISSION_GRANTED; any other value is
            // reported as denied.
            emitter.onNext(new Permission(permissions[i], grants[i] == 0, shouldShowRequestPermissionRationaleList[i]));
            emitter.onComplete();
        }
    }

    public void logRequest(String message) {
        boolean pending = this.hasPendingRequest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissionArr, int[] grantResultArr) {
        super.onRequestPermissionsResult(requestCode, permissionArr, grantResultArr);
        if (requestCode == 42) {
            // Must be computed here, while the fragment is attached, because
            // shouldShowRequestPermissionRationale depends on the current state of the activity.
            boolean[] shouldShowRequestPermissionRationaleList = new boolean[permissionArr.length];
            for (int i = 0; i < permissionArr.length; i++) {
                shouldShowRequestPermissionRationaleList[i] = shouldShowRequestPermissionRationale(permissionArr[i]);
            }
            dispatchPermissionResults(permissionArr, grantResultArr, shouldShowRequestPermissionRationaleList);
        }
    }
}
