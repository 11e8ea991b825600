/*
 * Stand-in for EasyPermissions (pub.devrel:easypermissions), whose versions that fit this
 * support-library app are not served by the registry. Only what this app calls is here.
 */
package pub.devrel.easypermissions;

import java.util.List;

public class EasyPermissions {

    /**
     * Unlike the library's interface, this one does not extend
     * ActivityCompat.OnRequestPermissionsResultCallback.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
