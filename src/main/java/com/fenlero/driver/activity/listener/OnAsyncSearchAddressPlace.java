package com.fenlero.driver.activity.listener;

import com.fenlero.driver.bean.BeanLocationPlaces;

/**
 * Result of the address search for a map position, delivered on the main thread.
 */
public interface OnAsyncSearchAddressPlace {

    void onAsyncSearchAddressPlace(BeanLocationPlaces ioBeanLocationPlaces);
}
