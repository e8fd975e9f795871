/*
 * Receives the outcome of a PermissionHelper permission request, granted or declined.
 */
package fox.core.util.permission;

public interface PermissionCallback {

	void onPermissionGranted(String[] permissions);

	void onPermissionDeclined(String[] permissions);
}
