/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapFault (library not served by any registry).
 * A SOAP 1.1 Fault read from an answer; its message is the fault's <faultstring>. It is an
 * IOException so SOAPWebService's catch turns it into a NexSOAPWebServiceException with that text.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
