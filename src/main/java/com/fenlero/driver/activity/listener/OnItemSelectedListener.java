package com.fenlero.driver.activity.listener;

/**
 * Row selection of the app's lists: the adapter passes the bean of the tapped row, and the
 * receiver casts it to the type it knows.
 */
public interface OnItemSelectedListener {

    void onItemSelected(Object object);
}
