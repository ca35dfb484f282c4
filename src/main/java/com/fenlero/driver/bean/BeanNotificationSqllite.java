/*
 * Mirrors one stored notification row as four plain fields with no behaviour. Type and status are
 * raw int codes that the accessors store without range checks.
 */
package com.fenlero.driver.bean;

/**
 * Notification kept in TRNotification: its id, text, type (1 message, 2 service, 3 offer, ...)
 * and read status (0 unread, 1 read).
 */
public class BeanNotificationSqllite {

    private int idNotification;
    private String bodyNotification;
    /**
     * Defaults to 0 until set, and the setter takes any int, so a type outside the known codes is
     * stored as is.
     */
    private int typeNotification;
    /**
     * Defaults to 0, so a bean built without calling the setter reads as unread.
     */
    private int statusNotification;

    public int getIdNotification() {
        return idNotification;
    }

    public void setIdNotification(int idNotification) {
        this.idNotification = idNotification;
    }

    public String getBodyNotification() {
        return bodyNotification;
    }

    public void setBodyNotification(String bodyNotification) {
        this.bodyNotification = bodyNotification;
    }

    public int getTypeNotification() {
        return typeNotification;
    }

    public void setTypeNotification(int typeNotification) {
        this.typeNotification = typeNotification;
    }

    public int getStatusNotification() {
        return statusNotification;
    }

    public void setStatusNotification(int statusNotification) {
        this.statusNotification = statusNotification;
    }
}
