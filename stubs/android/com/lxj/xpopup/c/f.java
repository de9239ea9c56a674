/*
 * Stand-in for XPopup's list-selection listener (not served under this name here).
 */
package com.lxj.xpopup.c;

public interface f {
    /** The tapped row of a list popup. */
    void a(int position, String text);
}
