/*
 * Declares one method taking a starting activity, required permission names and an identifier.
 */
package com.go247.permissions;

import android.app.Activity;

public interface PermissionCommunicationInterface {
	public void setCommunication(Activity startFrom, String[] permissionsRequired, String androidId);
}
