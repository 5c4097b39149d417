/*
 * Declares one no-argument callback for implementers to handle.
 */
package com.go247.permissions;

public interface AppSettingsInterface {
	public void onClickAppSettings();
}
