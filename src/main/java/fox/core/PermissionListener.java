/*
 * Callback that receives a permission request's code, the requested permissions and their grant
 * results.
 */
package fox.core;

/**
 * 权限处理
 * 
 */
public interface PermissionListener {
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults);
}
