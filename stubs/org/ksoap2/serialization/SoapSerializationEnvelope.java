/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (library not
 * served by any registry). Written from its one caller, pe.com.selnelia.conection.SOAPWebService.
 *
 * Request: a SOAP 1.1 envelope whose Body holds the output SoapObject (the web method) with one
 * child element per property, text = String.valueOf(value), xsi:nil="true" for a null value.
 * dotNet = true (.asmx, document/literal): <method xmlns="ns"> and its children inherit that
 * namespace. dotNet = false: <n0:method xmlns:n0="ns"> with unqualified children.
 *
 * Answer: the first element of the Body. A SOAP Fault is kept and getResponse() throws it as a
 * SoapFault (its faultstring as message). Otherwise that element (e.g. <methodResponse>) becomes a
 * SoapObject: a child with only text becomes a SoapPrimitive with that text, an empty child an
 * empty SoapObject, a child with elements a SoapObject of its own, a child with xsi:nil="true" null.
 * getResponse() gives the single child, null when there is none, a Vector when there are several.
 *
 * addMapping keeps the mappings it is given; no caller registers any, and the answer is always
 * read into SoapObject / SoapPrimitive.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {

    //Servicio .NET (.asmx): metodo con namespace por defecto y parametros en ese namespace
    public boolean dotNet;

    private Object ioBodyOut;
    private SoapObject ioBodyIn;
    private SoapFault ioFault;
    private final List<Object[]> ioLstMappings = new ArrayList<Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        this.ioBodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz) {
        ioLstMappings.add(new Object[]{namespace, name, clazz, null});
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        ioLstMappings.add(new Object[]{namespace, name, clazz, marshal});
    }

    /**
     * The content of the answer element: its only child (SoapPrimitive, SoapObject or null), null
     * when it has no child, a Vector of the children when it has several. A Fault is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (ioFault != null) {
            throw ioFault;
        }
        if (ioBodyIn == null) {
            return null;
        }
        List<PropertyInfo> loLstHijos = ioBodyIn.fnPropiedades();
        if (loLstHijos.isEmpty()) {
            return null;
        }
        if (loLstHijos.size() == 1) {
            return loLstHijos.get(0).getValue();
        }
        Vector<Object> loVector = new Vector<Object>();
        for (PropertyInfo loHijo : loLstHijos) {
            loVector.add(loHijo.getValue());
        }
        return loVector;
    }

    //*****************************
    //		PETICION
    //*****************************

    @Override
    public byte[] fnCrearPeticion() throws IOException {
        if (!(ioBodyOut instanceof SoapObject)) {
            throw new IOException("No output SoapObject set");
        }
        SoapObject loMetodo = (SoapObject) ioBodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV)
                .append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\">");
        sb.append("<soap:Body>");
        String lsEtiqueta;
        if (dotNet) {
            lsEtiqueta = loMetodo.getName();
            sb.append('<').append(lsEtiqueta).append(" xmlns=\"").append(fnEscapar(loMetodo.getNamespace())).append("\">");
        } else {
            lsEtiqueta = "n0:" + loMetodo.getName();
            sb.append('<').append(lsEtiqueta).append(" xmlns:n0=\"").append(fnEscapar(loMetodo.getNamespace())).append("\">");
        }
        for (PropertyInfo loPropiedad : loMetodo.fnPropiedades()) {
            String lsNombre = loPropiedad.getName();
            Object loValor = loPropiedad.getValue();
            if (loValor == null) {
                sb.append('<').append(lsNombre).append(" xsi:nil=\"true\" />");
            } else {
                sb.append('<').append(lsNombre).append('>')
                        .append(fnEscapar(String.valueOf(loValor)))
                        .append("</").append(lsNombre).append('>');
            }
        }
        sb.append("</").append(lsEtiqueta).append('>');
        sb.append("</soap:Body>");
        sb.append("</soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String fnEscapar(String psTexto) {
        StringBuilder sb = new StringBuilder(psTexto.length() + 16);
        for (int i = 0; i < psTexto.length(); i++) {
            char c = psTexto.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    //*****************************
    //		RESPUESTA
    //*****************************

    @Override
    public void subLeerRespuesta(InputStream poEntrada) throws IOException, XmlPullParserException {
        ioBodyIn = null;
        ioFault = null;
        XmlPullParserFactory loFactory = XmlPullParserFactory.newInstance();
        loFactory.setNamespaceAware(true);
        XmlPullParser loParser = loFactory.newPullParser();
        loParser.setInput(poEntrada, null);

        loParser.nextTag();
        loParser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        loParser.nextTag();
        if ("Header".equals(loParser.getName()) && ENV.equals(loParser.getNamespace())) {
            subSaltar(loParser);
            loParser.nextTag();
        }
        loParser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (loParser.nextTag() == XmlPullParser.END_TAG) {
            //Body vacio: sin respuesta
            return;
        }
        if ("Fault".equals(loParser.getName()) && ENV.equals(loParser.getNamespace())) {
            ioFault = fnLeerFault(loParser);
            return;
        }
        Object loRespuesta = fnLeerElemento(loParser);
        if (loRespuesta instanceof SoapObject) {
            ioBodyIn = (SoapObject) loRespuesta;
        } else {
            //Respuesta con solo texto: se trata como un elemento con ese unico hijo
            ioBodyIn = new SoapObject(null, null);
            PropertyInfo loHijo = new PropertyInfo();
            loHijo.setValue(loRespuesta);
            ioBodyIn.addProperty(loHijo);
        }
    }

    @Override
    public boolean fnEsFault() {
        return ioFault != null;
    }

    //Lee el elemento en curso (START_TAG) hasta su END_TAG
    private Object fnLeerElemento(XmlPullParser poParser) throws IOException, XmlPullParserException {
        String lsNamespace = poParser.getNamespace();
        String lsNombre = poParser.getName();
        String lsNil = poParser.getAttributeValue(XSI, "nil");
        boolean lbNulo = "true".equals(lsNil) || "1".equals(lsNil);
        StringBuilder loTexto = new StringBuilder();
        SoapObject loObjeto = null;
        int lnEvento;
        while ((lnEvento = poParser.next()) != XmlPullParser.END_TAG) {
            if (lnEvento == XmlPullParser.START_TAG) {
                if (loObjeto == null) {
                    loObjeto = new SoapObject(lsNamespace, lsNombre);
                }
                PropertyInfo loHijo = new PropertyInfo();
                loHijo.setName(poParser.getName());
                loHijo.setValue(fnLeerElemento(poParser));
                loObjeto.addProperty(loHijo);
            } else if (lnEvento == XmlPullParser.TEXT) {
                loTexto.append(poParser.getText());
            } else if (lnEvento == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in <" + lsNombre + ">", poParser, null);
            }
        }
        if (lbNulo) {
            return null;
        }
        if (loObjeto != null) {
            return loObjeto;
        }
        if (loTexto.length() == 0) {
            return new SoapObject(lsNamespace, lsNombre);
        }
        return new SoapPrimitive(lsNamespace, lsNombre, loTexto.toString());
    }

    private SoapFault fnLeerFault(XmlPullParser poParser) throws IOException, XmlPullParserException {
        String lsFaultString = null;
        String lsFaultCode = null;
        while (poParser.nextTag() == XmlPullParser.START_TAG) {
            String lsNombre = poParser.getName();
            if ("faultstring".equals(lsNombre)) {
                lsFaultString = poParser.nextText();
            } else if ("faultcode".equals(lsNombre)) {
                lsFaultCode = poParser.nextText();
            } else {
                subSaltar(poParser);
            }
        }
        return new SoapFault(lsFaultString != null ? lsFaultString : lsFaultCode);
    }

    //Salta el elemento en curso (START_TAG) con todo su contenido
    private static void subSaltar(XmlPullParser poParser) throws IOException, XmlPullParserException {
        int lnNivel = 1;
        while (lnNivel > 0) {
            int lnEvento = poParser.next();
            if (lnEvento == XmlPullParser.START_TAG) {
                lnNivel++;
            } else if (lnEvento == XmlPullParser.END_TAG) {
                lnNivel--;
            } else if (lnEvento == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", poParser, null);
            }
        }
    }
}
