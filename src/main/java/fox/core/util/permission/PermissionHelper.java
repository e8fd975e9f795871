/*
 * Runs Android runtime permission requests and routes each result back to the listener for its
 * request. The public requestPermissions skips permissions already held, takes a fresh code from
 * getRequestCode and registers a listener under it before asking the top activity through
 * ActivityCompat. The hosting activity must forward its results to the static
 * onRequestPermissionsResult, which takes the listener out of the registry under the lock and
 * calls it once. When something is denied, the listener tells the caller and may also show a
 * non-cancelable tip dialog naming the denied permissions.
 */
package fox.core.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import fox.core.PermissionListener;
import fox.core.Platform;
import fox.core.R;
import fox.core.UIEventExecutor;
import fox.core.util.AppUtils;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 权限
 * 
 */
public class PermissionHelper {
	private static Logger logger = LoggerFactory
			.getLogger(PermissionHelper.class);

	/**
	 * 权限注册表
	 */
	private static SparseArray<PermissionListener> permissionListenerRegister = new SparseArray<PermissionListener>();

	/**
	 * Guards both the listener registry and seed, so codes stay unique and registry updates don't
	 * interleave.
	 */
	private static Lock lock = new ReentrantLock();

	/**
	 * 用于生成requestCode
	 */
	private static int seed = 0;

	/**
	 * Every entry must be granted; a null or empty array gives false.
	 */
	public static boolean isPermissionGranted(int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermissions(String[] permissions, String permission,
			final PermissionCallback permissionCallback) {
		// Gives every permission the same display name; a null permissions array yields an empty
		// name array, which takes the early-grant path below.
		String[] permissionNames = new String[permissions == null ? 0 : permissions.length];
		Arrays.fill(permissionNames, permission);
		requestPermissions(permissions, permissionNames,
				permissionCallback);
	}

	public static void requestPermissions(final String[] permissions, final String[] permissionNames,
			final PermissionCallback permissionCallback) {
		// With nothing to ask for, the callback is told of a grant at once and gets the caller's
		// array, even when it is null. permissionNames is read by the same index as permissions,
		// so it must be at least as long.
		if (permissions == null || permissions.length==0 || permissionNames == null|| permissionNames.length==0) {
			permissionCallback.onPermissionGranted(permissions);
			return;
		}

		final Platform platform = Platform.getInstance();
		// The same top activity is used for the checks, the rationale queries and the dialog's
		// captured reference.
		final Activity activity = platform.getTopRecordActivity();
		final List<String> unGrantedPermission = new ArrayList<String>();
		final List<String> unGrantedPermissionName = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				unGrantedPermission.add(permissions[i]);
				unGrantedPermissionName.add(permissionNames[i]);
			}
		}
		if (unGrantedPermission.size() > 0) {
			int requestCode = PermissionHelper.getRequestCode();
			PermissionHelper.requestPermissions(
					unGrantedPermission.toArray(new String[unGrantedPermission.size()]),
					requestCode, new PermissionListener() {
						@Override
						public void onRequestPermissionsResult(int requestCode,
								String[] permissions, int[] grantResults) {
							// The inner permissions and grantResults are the system's reply for
							// the ungranted subset, and they shadow the outer parameters.
							List<String> failShowPermission = new ArrayList<String>();
							for (int j = 0; j < grantResults.length; j++) {
								if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
									failShowPermission.add(permissions[j]);
								}
							}
							// Both callbacks get only the permissions that were actually
							// requested, not the caller's full list, and a decline passes the
							// whole subset, not just the denied ones.
							if (isPermissionGranted(grantResults)) {
								permissionCallback.onPermissionGranted(permissions);
							} else {
								String[] s = failShowPermission.toArray(
										new String[failShowPermission.size()]);
								// The decline callback runs here once, whether or not a dialog
								// is shown below.
								permissionCallback.onPermissionDeclined(permissions);
								String showName = "";
								for (int j = 0; j < s.length; j++) {
									// Only permissions for which the system says no rationale
									// should be shown, for example after the user chose not to be
									// asked again, are named in the dialog.
									boolean shouldShowR = ActivityCompat
											.shouldShowRequestPermissionRationale(activity,
													s[j]);
									LogHelper.info(PermissionHelper.class,
											" s shouldShowRationale " + shouldShowR);
									// The name is looked up by the denied permission's position
									// in unGrantedPermission, which pairs with unGrantedPermissionName.
									int k = unGrantedPermission.indexOf(s[j]);
									if (!shouldShowR && k >= 0) {
										if (TextUtils.isEmpty(showName)) {
											showName = unGrantedPermissionName.get(k);
										} else {
											// Several names are joined with the Chinese
											// enumeration comma, for example A、B.
											showName = showName + "、"
													+ unGrantedPermissionName.get(k);
										}
									}
								}

								if (!TextUtils.isEmpty(showName)) {
									final Builder builder = buildTipDialog(
											ResourseUtil
													.getStringArgsById(
															R.string.un_useable_module,
															showName),
											ResourseUtil
													.getStringArgsById(
															R.string.tips_un_useable_permission,
															AppUtils.getAppName(
																	Platform.getInstance()
																			.getContext()),
															showName),
											ResourseUtil
													.getStringById(R.string.tip_okay),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});

									UIEventExecutor uiEventExecutor = platform
											.getUIEventExecutor();
									// Dialogs must be created and shown on the UI thread, so off
									// that thread the work is posted through the executor.
									if (uiEventExecutor.isUIThread()) {
										Dialog dialog = builder.create();
										dialog.setCancelable(false);
										dialog.show();
									} else {
										uiEventExecutor.run(new Runnable() {

											@Override
											public void run() {
												Dialog dialog = builder.create();
												dialog.setCancelable(false);
												dialog.show();
											}
										});
									}
								}
							}
						}
					});
		} else {
			// Everything was already held, so no system request is made.
			permissionCallback.onPermissionGranted(permissions);
		}
	}

	public static boolean hasPermission(String permission, Context context) {
		int res = ActivityCompat.checkSelfPermission(context, permission);
		if (res == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * The listener is stored before the system call so that a result arriving for this code can
	 * find it.
	 */
	private static void requestPermissions(final String[] permissions,
			final int requestCode, final PermissionListener listener) {
		if (logger.isDebugEnabled()) {
			logger.debug("请求permission,requestCode:" + requestCode);
		}
		lock.lock();
		try {
			permissionListenerRegister.put(requestCode, listener);
		} finally {
			lock.unlock();
		}
		try {
			Platform platform = Platform.getInstance();
			ActivityCompat.requestPermissions(platform.getTopRecordActivity(),
					permissions, requestCode);
		} catch (Throwable e) {
			// If the request throws, the entry is removed so the registry keeps no listener that
			// would never be called.
			lock.lock();
			try {
				permissionListenerRegister.remove(requestCode);
			} finally {
				lock.unlock();
			}
			logger.error(e.getMessage(), e);
		}
	}

	public static void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (logger.isDebugEnabled()) {
			logger.debug("处理request permission结果,requestCode:"
					+ requestCode);
		}
		PermissionListener listener = null;
		lock.lock();
		try {
			listener = permissionListenerRegister.get(requestCode);
			// Removing the entry means each code's listener runs at most once; a code with no
			// entry, or a repeated one, is ignored.
			permissionListenerRegister.remove(requestCode);
		} finally {
			lock.unlock();
		}
		if (listener != null) {
			listener.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	public static int getRequestCode() {
		lock.lock();
		try {
			seed++;
			// Past Integer.MAX_VALUE the increment wraps negative and is reset: MAX_VALUE plus one
			// becomes MIN_VALUE, so 0 is returned and counting starts again from 1.
			if (seed < 0) {
				seed = 0;
			}
			return seed;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns a created dialog without showing it; the caller shows it.
	 */
	public static Dialog getTipDialog(String title, String message,
			String positiveBtnText,
			DialogInterface.OnClickListener onPositiveBtnClickListener) {
		Builder dialogBuilder = buildTipDialog(title, message,
				positiveBtnText, onPositiveBtnClickListener);
		Dialog dialog = dialogBuilder.create();
		return dialog;
	}

	private static Builder buildTipDialog(String title, String message,
			String positiveBtnText,
			DialogInterface.OnClickListener onPositiveBtnClickListener) {
		// The builder is tied to whichever activity is on top at call time.
		Builder dialogBuilder = new AlertDialog.Builder(
				Platform.getInstance().getTopRecordActivity())
						// 设置图标
						.setIcon(android.R.drawable.btn_dialog)
						// 标题
						.setTitle(title)
						// 内容
						.setMessage(message);
		dialogBuilder.setCancelable(false);
		// 设置确定按钮(积极色彩)
		dialogBuilder.setPositiveButton(positiveBtnText,
				onPositiveBtnClickListener);
		return dialogBuilder;
	}
}
