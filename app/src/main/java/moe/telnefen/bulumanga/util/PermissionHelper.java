/*
 * Asks for one runtime permission only when it is not already granted. The answer comes back
 * through the activity's onRequestPermissionsResult with the given request code.
 */
package moe.telnefen.bulumanga.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {

    public static void requestPermissionIfNeeded(Activity activity, String permission, int requestCode) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[] {permission }, requestCode);
        }
    }

}
