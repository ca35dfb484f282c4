/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (library not served by any
 * registry). An XML element with a namespace, a name and an ordered list of child properties:
 * the request (web method and its parameters) or a complex element of the answer.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> ioLstPropiedades = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        ioLstPropiedades.add(propertyInfo);
        return this;
    }

    public int getPropertyCount() {
        return ioLstPropiedades.size();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    //Propiedades en orden, para escribir la peticion y leer la respuesta
    List<PropertyInfo> fnPropiedades() {
        return ioLstPropiedades;
    }
}
