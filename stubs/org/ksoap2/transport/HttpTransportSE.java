/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (library not served by any
 * registry). Written from its one caller, pe.com.selnelia.conection.SOAPWebService.
 *
 * call() POSTs the envelope's SOAP 1.1 request with HttpURLConnection (Content-Type
 * text/xml;charset=utf-8, header SOAPAction: "<soapAction>", connect and read timeout = the
 * timeout given) and reads the answer into the envelope. HTTP 200 is read as an answer; a 500
 * whose body is a SOAP Fault is read too (getResponse() then throws it); any other status throws
 * IOException "HTTP request failed, HTTP status: <code>" (the text HttpController.getHttpStatus
 * expects). A body that is not a SOAP envelope throws XmlPullParserException.
 */
package org.ksoap2.transport;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private static final String TAG = "HttpTransportSE";

    private final String url;
    private final int timeout;
    private HttpURLConnection ioConexion;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] lyPeticion = envelope.fnCrearPeticion();

        HttpURLConnection loConexion = (HttpURLConnection) new URL(url).openConnection();
        ioConexion = loConexion;
        loConexion.setConnectTimeout(timeout);
        loConexion.setReadTimeout(timeout);
        loConexion.setUseCaches(false);
        loConexion.setDoOutput(true);
        loConexion.setRequestMethod("POST");
        loConexion.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        loConexion.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        loConexion.setFixedLengthStreamingMode(lyPeticion.length);

        OutputStream loSalida = loConexion.getOutputStream();
        try {
            loSalida.write(lyPeticion);
            loSalida.flush();
        } finally {
            loSalida.close();
        }

        int lnEstado = loConexion.getResponseCode();
        if (lnEstado == HttpURLConnection.HTTP_OK) {
            InputStream loEntrada = loConexion.getInputStream();
            try {
                envelope.subLeerRespuesta(loEntrada);
            } finally {
                loEntrada.close();
            }
            return;
        }

        if (lnEstado == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            //Un servicio SOAP responde los Fault con estado 500
            InputStream loEntrada = loConexion.getErrorStream();
            if (loEntrada != null) {
                try {
                    envelope.subLeerRespuesta(loEntrada);
                    if (envelope.fnEsFault()) {
                        return;
                    }
                } catch (XmlPullParserException ex) {
                    Log.w(TAG, "HTTP 500 without a SOAP envelope: " + ex.getMessage());
                } finally {
                    loEntrada.close();
                }
            }
        }
        throw new IOException("HTTP request failed, HTTP status: " + lnEstado);
    }

    //Conexion de la ultima llamada (vacia si no se llamo); disconnect() la cierra
    public ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnection(ioConexion);
    }
}
