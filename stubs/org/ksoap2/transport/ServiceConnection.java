/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.ServiceConnection (library not served by any
 * registry). What HttpTransportSE.getServiceConnection() hands back: SOAPWebService only calls
 * disconnect() on it, in a finally block, also when no request was sent.
 */
package org.ksoap2.transport;

import java.net.HttpURLConnection;

public class ServiceConnection {

    private final HttpURLConnection ioConexion;

    ServiceConnection(HttpURLConnection poConexion) {
        this.ioConexion = poConexion;
    }

    public void disconnect() {
        if (ioConexion != null) {
            ioConexion.disconnect();
        }
    }
}
