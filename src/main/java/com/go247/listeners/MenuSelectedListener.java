/*
 * Callback that receives the position of the menu row the user chose.
 */
package com.go247.listeners;

public interface MenuSelectedListener {
    void onMenuSelected(int position);
}
