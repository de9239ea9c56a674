/*
 * Stand-in for XPopup's list-selection listener (not served here).
 */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    /** The tapped row of a list popup. */
    void onSelect(int position, String text);
}
