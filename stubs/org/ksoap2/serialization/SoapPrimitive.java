/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (library not served by any
 * registry). An answer element holding only text; toString() gives that text (in this app the
 * JSON string a web method returns).
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
