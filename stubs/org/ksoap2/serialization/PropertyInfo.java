/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (library not served by any
 * registry). A named value of a SoapObject: SOAPWebService sets name, type and value of each
 * request parameter; the envelope also keeps each child of a parsed answer as one.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    private String name;
    private Object type;
    private Object value;

    public PropertyInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getType() {
        return type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
