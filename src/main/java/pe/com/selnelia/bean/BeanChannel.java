/*
 * Mutable holder for a notification channel's id, name, description and secret flag, each private
 * field reached through its own getter and setter pair.
 */
package pe.com.selnelia.bean;

/**
 * Datos de un canal de notificaciones (Android 8+).
 */
public class BeanChannel {

    /**
     * The three String fields start as null, and no setter checks its argument, so null or empty
     * values pass through unchanged.
     */
    private String idChannel;
    private String nameChannel;
    private String descriptionChannel;
    //Oculta el contenido de sus notificaciones en la pantalla de bloqueo
    private boolean secret;

    public String getIdChannel() {
        return idChannel;
    }

    public void setIdChannel(String idChannel) {
        this.idChannel = idChannel;
    }

    public String getNameChannel() {
        return nameChannel;
    }

    public void setNameChannel(String nameChannel) {
        this.nameChannel = nameChannel;
    }

    public String getDescriptionChannel() {
        return descriptionChannel;
    }

    public void setDescriptionChannel(String descriptionChannel) {
        this.descriptionChannel = descriptionChannel;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }
}
