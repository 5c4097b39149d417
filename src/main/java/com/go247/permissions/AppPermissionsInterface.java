/*
 * Declares permission operations: showing a dialog built from dialog properties and settings
 * parameters, requesting one permission or a list tagged with a request id (by action-type codes
 * or by names), and closing the dialog.
 */
package com.go247.permissions;

import android.app.Activity;

public interface AppPermissionsInterface {
	public void showPermissionDialog(Activity activity, AlertDialogProperties dialogProperties, String[] openSettingsParameters);
	public boolean requestPermission(Activity activity, int actionType);
	public boolean requestPermission(Activity activity, String permissionName);
	public boolean requestPermissionList(Activity activity, int[] actionTypes, int requestId);
	public boolean requestPermissionList(Activity activity, String[] permissionNames, int requestId);
	public void closeDialog();
}
