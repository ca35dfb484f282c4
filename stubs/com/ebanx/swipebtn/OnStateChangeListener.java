/*
 * Stand-in for com.ebanx:swipe-button, interface com.ebanx.swipebtn.OnStateChangeListener (not
 * served by any registry): told each time a SwipeButton turns active or back.
 */
package com.ebanx.swipebtn;

public interface OnStateChangeListener {

    void onStateChange(boolean active);
}
