package com.go247.permissions;

/**
 * Texts of a permission dialog, as AppPermissionsInterface hands them on.
 */
public class AlertDialogProperties {
}
