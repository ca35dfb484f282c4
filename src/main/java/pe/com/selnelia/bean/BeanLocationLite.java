package pe.com.selnelia.bean;

/**
 * Ultima posicion conocida en forma ligera para guardarla como JSON.
 */
public class BeanLocationLite {

    private double latitude;
    private double longitude;
    //Momento de la posicion en milisegundos (epoch)
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
