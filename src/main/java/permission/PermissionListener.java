package permission;

/**
 * Result of a PermissionRequester run.
 */
public interface PermissionListener {

    /** Every requested permission is granted. */
    void onPermissionGranted();

    /** The user refused a permission (declined the rationale or came back from settings without it). */
    void onPermissionDenied();
}
