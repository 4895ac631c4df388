/*
 * Result callbacks a host forwards; each returns true when the result belongs elsewhere.
 */
package permission;

import android.content.Intent;

public interface PermissionResultListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
