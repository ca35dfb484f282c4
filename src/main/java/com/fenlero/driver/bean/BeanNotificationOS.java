/*
 * Holds the single type string of a notification payload, null until set.
 */
package com.fenlero.driver.bean;

/**
 * OneSignal notification data.
 */
public class BeanNotificationOS {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
