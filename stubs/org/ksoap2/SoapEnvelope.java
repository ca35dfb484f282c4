/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (library not served by any registry).
 * Written from its one caller, pe.com.selnelia.conection.SOAPWebService: only the SOAP 1.1
 * version constant and what HttpTransportSE needs (write the request, read the answer).
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

    //SOAP 1.1 (the only version the callers use)
    public static final int VER11 = 110;

    //Namespaces de un sobre SOAP 1.1
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    protected final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    //Sobre completo de la peticion, en UTF-8
    public abstract byte[] fnCrearPeticion() throws IOException;

    //Lee el sobre de la respuesta; un XML que no sea un sobre SOAP 1.1 lanza XmlPullParserException
    public abstract void subLeerRespuesta(InputStream poEntrada) throws IOException, XmlPullParserException;

    //true cuando la respuesta leida es un SOAP Fault
    public abstract boolean fnEsFault();
}
