/*
 * Sends SOAP 1.1 requests with kSOAP2 and returns the reply as a SoapObject or SoapPrimitive. The
 * URL comes from a constructor argument, or from saved preferences and a properties file. A
 * subclass supplies request parameters through a NexSOAPWebServiceProperty subclass and optional
 * type mappings through a NexSOAPWebServiceMapping subclass, then calls a protected
 * fnConsumeHTTPSOAPObject or fnConsumeHTTPSOAPPrimitive overload. That overload stores the method
 * name in the METHOD_NAME field and hands off to a private twin, which builds the envelope, calls
 * the service and clears the field again. Failures are recorded with setLastError and thrown as
 * NexSOAPWebServiceException. The subInitializeHttpConexion overloads start an HttpConexion and
 * forward its connect stages to a NexSOAPWebServiceHTTPConexion callback after a signal check.
 */
package pe.com.selnelia.conection;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import pe.com.selnelia.R;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.device.SDPhone;

/**
 * Per-instance state is shared by all calls. URL and DOTNET are set only in the constructors here.
 * METHOD_NAME lives for one call. LASTERROR keeps the most recent failure. ioHTTPConexion keeps
 * the latest connection started.
 */
public class SOAPWebService {

    //Espacio de Nombres por Defecto para XML desde WebService a Servidor Web
    protected final static String SPACENAME_DEFAULT = "http://tempuri.org/";
    //Nombre del Servicio Web que sera utilizado (Protegido)
    protected String METHOD_NAME = null;
    //Proceso a ser enviado por el Objeto para cargar sus valores por defecto (Protegido)
    protected int PROCESS = -1;
    //URL principal al Servidor Web, ruta del .asmx completo
    protected String URL = null;
    //Para indicar que el Servicio SOAP es de Microsoft .NET
    private boolean DOTNET = false;
    //Ultima Excepcion disparda
    private Throwable LASTERROR = null;
    //indica si se usara el servicio principal o el otro
    private boolean USE_SERVER_BACKUP = false;

    //Clase Encargada de realizar la Conexion Http
    private HttpConexion ioHTTPConexion = null;

    /**
     * Used for the preference and properties reads in subInitializeService. Holds null after
     * detach until attach is called.
     */
    protected Context ioContext;
    /**
     * Set only by the Fragment constructors; nothing in this class reads it.
     */
    protected Fragment ioFragment;

    //******************************************************
    //			Excepcion Personalizada del WebService
    //******************************************************

    public static class NexSOAPWebServiceException extends Exception {

        public NexSOAPWebServiceException() {
        }

        public NexSOAPWebServiceException(String message) {
            super(message);
        }

        public NexSOAPWebServiceException(String message, Throwable cause) {
            super(message, cause);
        }

        public NexSOAPWebServiceException(Throwable cause) {
            super(cause);
        }

        /**
         * Java picks this overload over the Throwable one whenever the argument's static type is
         * Exception or a subclass. Every wrap in this class therefore copies the wrapped
         * exception's message and cause rather than keeping the exception itself as the cause.
         * Example: an IOException with message timeout and no cause becomes a
         * NexSOAPWebServiceException with message timeout and cause null.
         */
        public NexSOAPWebServiceException(Exception ex) {
            //Instrospeccion de la Excepcion para pasar parametros a la Super Clase
            this(ex.getMessage(), ex.getCause());
        }
    }

    //******************************************************
    //			Objetos Para Conexion HTTP
    //******************************************************

    //Clase Conectora a Utilizar como intermediario
    public interface NexSOAPWebServiceHTTPConexion
    {
        //Llamado cada vez que se realice la conexion con el Servidor Web
        void subConnect(HttpConexion poHttpConexion);
        //Llamado Previamente a la llamada al Servidor Web.
        void subPreConnect(HttpConexion poHttpConexion);
        //Llamado Despues de cargar el Stream Interno de la Conexion desde el Servidor Web.
        void subPostConnect(HttpConexion poHttpConexion);
        //Llamado Cada vez que se concluye una Descarga para indicar que el Objeto ya termino y se puede atender a otros Objetos similares
        void subCallHttpResponse(HttpConexion poHttpConexion);
    }



    //******************************************************
    //			Objetos para Mapping
    //******************************************************

    public class MappingInfo
    {
        /**
         * Namespace and name identify the XML type kSOAP2 matches. clazz is the Java class it uses
         * for that type.
         */
        private String nameSpace;
        private String name;
        private Class<?> clazz;
        /**
         * Null makes the consume methods use the three-argument addMapping. Non-null selects the
         * overload that also registers this Marshal.
         */
        private Marshal marshal;

        /**
         * MappingInfo is a non-static inner class, so each instance needs an enclosing
         * SOAPWebService. newMappingInfo supplies it implicitly.
         */
        public MappingInfo(String nameSpace, String name,
                           Class<?> clazz) {
            super();
            this.nameSpace = nameSpace;
            this.name = name;
            this.clazz = clazz;
            marshal = null;
        }

        /**
         * The only constructor that sets marshal at creation; the other leaves it null.
         */
        public MappingInfo(String nameSpace, String name,
                           Class<?> clazz, Marshal marshal) {
            super();
            this.nameSpace = nameSpace;
            this.name = name;
            this.clazz = clazz;
            this.marshal = marshal;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public void setClazz(Class<?> clazz) {
            this.clazz = clazz;
        }

        public Marshal getMarshal() {
            return marshal;
        }

        public void setMarshal(Marshal marshal) {
            this.marshal = marshal;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameSpace() {
            return nameSpace;
        }

        public void setNameSpace(String nameSpace) {
            this.nameSpace = nameSpace;
        }

    }

    /**
     * A subclass overrides addMappings to call addMapping once per type. The no-argument
     * constructor invokes addMappings while the superclass is still being built, so fields
     * declared in the subclass are not yet initialised inside it. Being inner, the class also
     * needs an enclosing SOAPWebService instance.
     */
    public abstract class NexSOAPWebServiceMapping {

        private List<MappingInfo> ioLstMappings = null;

        public NexSOAPWebServiceMapping(){
            this.ioLstMappings = new ArrayList<MappingInfo>();
            this.addMappings();
        }

        /**
         * Takes the list as given and does not call addMappings. The first addMapping call
         * replaces a null list. If no mapping is added, the consume methods iterate null, fail
         * with NullPointerException and wrap it.
         */
        public NexSOAPWebServiceMapping(List<MappingInfo> ioLstMappings){
            this.ioLstMappings = ioLstMappings;
        }

        public abstract void addMappings();

        /**
         * Appends in call order without checking duplicates. Each entry becomes one addMapping
         * call on the envelope.
         */
        public void addMapping(String nameSpace, String name,
                               Class<?> clazz){

            if(this.ioLstMappings == null){
                this.ioLstMappings = new ArrayList<MappingInfo>();
            }
            this.ioLstMappings.add(this.newMappingInfo(nameSpace, name, clazz));
        }

        public void addMapping(String nameSpace, String name,
                               Class<?> clazz, Marshal marshal){

            if(this.ioLstMappings == null){
                this.ioLstMappings = new ArrayList<MappingInfo>();
            }
            this.ioLstMappings.add(this.newMappingInfo(nameSpace, name, clazz, marshal));
        }

        /**
         * Returns the live list, so later changes by a caller affect later requests.
         */
        public List<MappingInfo> getMappings(){
            return this.ioLstMappings;
        }

        /**
         * Both addMapping overloads build their entries through these factories, so overriding one
         * changes what gets stored.
         */
        public MappingInfo newMappingInfo(String nameSpace, String name,
                                          Class<?> clazz){
            return new MappingInfo(nameSpace, name, clazz);
        }

        public MappingInfo newMappingInfo(String nameSpace, String name,
                                          Class<?> clazz, Marshal marshal){
            return new MappingInfo(nameSpace, name, clazz, marshal);
        }

    }

    //******************************************************
    //			Objetos para Properties
    //******************************************************
    public abstract class NexSOAPWebServiceProperty{

        /**
         * Each entry becomes one child element of the request, in list order, because the consume
         * methods add them one by one.
         */
        private List<PropertyInfo> ioLstProperties = null;

        /**
         * Same construction order as the mapping class: addProperties runs during superclass
         * construction, before any subclass field initialisers.
         */
        public NexSOAPWebServiceProperty(){
            this.ioLstProperties = new ArrayList<PropertyInfo>();
            this.addProperties();
        }

        /**
         * Uses the given list as is and skips addProperties. A null list behaves as in the mapping
         * class: addProperty creates a list, otherwise the consume methods fail on iteration.
         */
        public NexSOAPWebServiceProperty(List<PropertyInfo> ioLstProperties){
            this.ioLstProperties = ioLstProperties;
        }

        public abstract void addProperties();

        public void addProperty(String name, Object value, Class<?> type){
            if(this.ioLstProperties == null){
                this.ioLstProperties = new ArrayList<PropertyInfo>();
            }
            this.ioLstProperties.add(this.newPropertyInfo(name, value, type));
        }

        public List<PropertyInfo> getProperties(){
            return this.ioLstProperties;
        }

        /**
         * The type stored with the value is what kSOAP2 uses when writing it. Example: name id,
         * value 5, type Integer.class gives an element id carrying 5.
         */
        public PropertyInfo newPropertyInfo(String name, Object value, Class<?> type){
            PropertyInfo prop = new PropertyInfo();
            prop.setName(name);
            prop.setType(type);
            prop.setValue(value);
            return prop;
        }
    }

    //**************************
    //		CONSTRUCTORES
    //**************************

    public SOAPWebService(Context poContext) throws NexSOAPWebServiceException {
        // Must come before subInitializeService, which reads preferences and properties through
        // ioContext.
        this.ioContext = poContext;
        this.subInitializeService();

    }

    public SOAPWebService(Context poContext, boolean poFailBackup) throws NexSOAPWebServiceException {
        this.ioContext = poContext;
        // Set before subInitializeService so that the backup keys are read.
        this.USE_SERVER_BACKUP = poFailBackup;
        this.subInitializeService();

    }

    public SOAPWebService(Fragment poFragment) throws NexSOAPWebServiceException {
        this.ioFragment = poFragment;
        // Fragment.getContext returns null while the fragment is not attached to a host, and that
        // null would then reach the preference reads in subInitializeService.
        this.ioContext = poFragment.getContext();
        this.subInitializeService();
    }

    public SOAPWebService(String URL, Context ioContext ) throws NexSOAPWebServiceException {
        // The context argument is stored as ioContext. These
        // constructors skip subInitializeService, so no preference is read and setURL is not
        // applied.
        this.ioContext = ioContext;
        this.URL = URL;
        // Null and empty URLs are rejected separately but end the same way. LASTERROR holds the
        // NullPointerException, and the thrown wrapper carries its message URL with a null cause.
        if(this.URL==null)
        {
            NullPointerException ex = new NullPointerException("URL"); 	this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }
        if(this.URL.equals(""))
        {
            NullPointerException ex = new NullPointerException("URL");	this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }
        //Detectando que tipo de Servicio WEB es
        if(this.URL.contains(".asmx"))
            this.DOTNET=true;
    }

    public SOAPWebService(String URL, Context ioContext, boolean poFailBackup ) throws NexSOAPWebServiceException {
        this.ioContext = ioContext;
        this.URL = URL;
        // Stored only. Nothing here reads USE_SERVER_BACKUP after construction, so it has no
        // effect on a URL-based instance.
        this.USE_SERVER_BACKUP = poFailBackup;
        if(this.URL==null)
        {
            NullPointerException ex = new NullPointerException("URL"); 	this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }
        if(this.URL.equals(""))
        {
            NullPointerException ex = new NullPointerException("URL");	this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }
        //Detectando que tipo de Servicio WEB es
        if(this.URL.contains(".asmx"))
            this.DOTNET=true;
    }

    public SOAPWebService(Context poContext, int pnProcess) throws NexSOAPWebServiceException {
        // The chained constructor finishes subInitializeService first, so PROCESS is still -1
        // until this line. That is harmless because PROCESS is only used later, when an
        // HttpConexion is built.
        this(poContext);
        this.PROCESS = pnProcess;
    }

    public SOAPWebService(Fragment poFragment, int pnProcess) throws NexSOAPWebServiceException {
        this(poFragment);
        this.PROCESS = pnProcess;
    }


    public SOAPWebService(Context poContext, int pnProcess, boolean poFailBackup) throws NexSOAPWebServiceException {
        // Backup selection happens in the chained call. PROCESS is assigned afterwards, as in the
        // other int constructors.
        this(poContext, poFailBackup);
        this.PROCESS = pnProcess;
    }

    //***********************************
    // 			   MANEJO DE CONTEXTO
    //***********************************
    public void attach(android.content.Context poContext){
        // Replaces the context that subInitializeHttpConexion reads through ioContext, for
        // instances built from a URL as for any other.
        this.ioContext = poContext;
    }

    /**
     * After this, any read of ioContext yields null until attach supplies a context again.
     */
    public void detach(){
        this.ioContext = null;
    }

    //*****************************************************************
    // 			CONSUMIR WEB SERVICE HTTP -  (SoapObject)
    //*****************************************************************

    protected SoapObject fnConsumeHTTPSOAPObject(String METHOD_NAME, NexSOAPWebServiceProperty poProperties) throws NexSOAPWebServiceException{
        // The parameter shadows the field, hence the explicit this. The private overload reads the
        // field, not this argument.
        this.METHOD_NAME = METHOD_NAME;
        return this.fnConsumeHTTPSOAPObject(poProperties);
    }

    /**
     * Builds the request element under the default namespace, adds each property, wraps it in a
     * SOAP 1.1 envelope and posts it. The SOAP action is the namespace constant with the method
     * name appended, for example the constant followed by GetData. A primitive reply fails the
     * SoapObject cast with ClassCastException, which the outer catch wraps.
     */
    private SoapObject fnConsumeHTTPSOAPObject(NexSOAPWebServiceProperty poProperties) throws NexSOAPWebServiceException{
        SoapObject request=null;
        SoapObject response=null;
        HttpTransportSE se=null;
        SoapSerializationEnvelope sse=null;
        try
        {
            //Construyendo el Objeto SOAP para establecer los parametros y nombre
            request=new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
            // A null property holder sends the method element with no children.
            if(poProperties!=null){
                for (PropertyInfo objProperty : poProperties.getProperties()) {
                    request.addProperty(objProperty);
                }
            }
            sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.dotNet = this.DOTNET;
            sse.setOutputSoapObject(request);
            //Transporte HTTP con tiempo de espera de 30000 ms
            se = new HttpTransportSE(this.URL, 30000);

            try
            {
                se.call(SPACENAME_DEFAULT + METHOD_NAME, sse);
                // Respuesta del Servicio Web - El Servicio responde con un SoapObject

                response = (SoapObject)sse.getResponse();

            }catch(IOException ex){
                // LASTERROR is set here to the IOException, then the outer catch sets it again to
                // the wrapper. Callers therefore see the wrapper in getLastError.
                this.setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            }catch(XmlPullParserException ex){
                this.setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } finally {
                // Runs on both success and failure, closing the connection the transport opened
                // for this call.
                se.getServiceConnection().disconnect();
            }
        }catch(NexSOAPWebServiceException ex){
            // Rethrown unchanged so an exception already wrapped is not wrapped a second time.
            this.setLastError(ex);
            throw ex;
        }catch(Exception ex){
            // Catches everything else, such as the ClassCastException from the response cast or a
            // NullPointerException from a null property list.
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }finally{
            //Asignando metodo a valor por defecto (No ha sido ejecutado)
            METHOD_NAME = null;
        }
        return response;
    }

    /**
     * Same flow as the two-argument form, plus type mappings registered on the envelope.
     */
    protected SoapObject fnConsumeHTTPSOAPObject(String METHOD_NAME, NexSOAPWebServiceProperty poProperties,
                                                 NexSOAPWebServiceMapping poMappings) throws NexSOAPWebServiceException{
        this.METHOD_NAME = METHOD_NAME;
        return this.fnConsumeHTTPSOAPObject(poProperties, poMappings);
    }

    /**
     * Differs from the overload above only in registering poMappings before the call. This lets
     * kSOAP2 convert elements of the mapped XML types to and from the mapped classes.
     */
    private SoapObject fnConsumeHTTPSOAPObject(NexSOAPWebServiceProperty poProperties,
                                               NexSOAPWebServiceMapping poMappings) throws NexSOAPWebServiceException{
        SoapObject request=null;
        SoapObject response=null;
        HttpTransportSE se=null;
        SoapSerializationEnvelope sse=null;
        try
        {
            //Construyendo el Objeto SOAP para establecer los parametros y nombre
            request=new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
            if(poProperties!=null){
                for (PropertyInfo objProperty : poProperties.getProperties()) {
                    request.addProperty(objProperty);
                }
            }
            sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.dotNet = this.DOTNET;
            sse.setOutputSoapObject(request);
            //Agregandos los Objetos Mapeados (Si existen)
            if(poMappings!=null){
                for (MappingInfo objMapping : poMappings.getMappings()) {
                    // Entries with a Marshal use the four-argument addMapping; the rest use the
                    // three-argument one.
                    if(objMapping.getMarshal()!=null){
                        sse.addMapping(objMapping.getNameSpace(), objMapping.getName(), objMapping.getClazz(), objMapping.getMarshal());
                    }else{
                        sse.addMapping(objMapping.getNameSpace(), objMapping.getName(), objMapping.getClazz());
                    }
                }
            }
            //Transporte HTTP con tiempo de espera de 30000 ms
            se = new HttpTransportSE(this.URL, 30000);
            try
            {
                se.call(SPACENAME_DEFAULT + METHOD_NAME, sse);
                // Respuesta del Servicio Web - El Servicio responde con un SoapObject
                response = (SoapObject)sse.getResponse();

            }catch(IOException ex){
                this.setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            }catch(XmlPullParserException ex){
                this.setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } finally {
                se.getServiceConnection().disconnect();
            }
        }catch(NexSOAPWebServiceException ex){
            this.setLastError(ex);
            throw ex;
        }catch(Exception ex){
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }finally{
            //Asignando metodo a valor por defecto (No ha sido ejecutado)
            METHOD_NAME = null;
        }
        return response;
    }

    //***********************************************************************
    //			CONSUMIR WEB SERVICE HTTP -  (SOAPPrimitive)  (String)
    //***********************************************************************

    protected SoapPrimitive fnConsumeHTTPSOAPPrimitive(String METHOD_NAME, NexSOAPWebServiceProperty poProperties) throws NexSOAPWebServiceException{
        this.METHOD_NAME = METHOD_NAME;
        return this.fnConsumeHTTPSOAPPrimitive(poProperties);
    }

    /**
     * Same steps as the SoapObject version, but the reply is expected to be a single simple value.
     */
    private SoapPrimitive fnConsumeHTTPSOAPPrimitive(NexSOAPWebServiceProperty poProperties) throws NexSOAPWebServiceException{
        SoapObject request=null;
        SoapPrimitive response=null;
        HttpTransportSE se=null;
        SoapSerializationEnvelope sse=null;
        try
        {
            //Construyendo el Objeto SOAP para establecer los parametros y nombre
            request=new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
            if(poProperties!=null){
                for (PropertyInfo objProperty : poProperties.getProperties()) {
                    request.addProperty(objProperty);
                }
            }
            sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.dotNet = this.DOTNET;
            sse.setOutputSoapObject(request);
            //Transporte HTTP con tiempo de espera de 30000 ms
            se = new HttpTransportSE(this.URL, 30000);

            try
            {
                se.call(SPACENAME_DEFAULT + METHOD_NAME, sse);
                // Respuesta del Servicio Web - El Servicio responde con un SOAPPrimitive
                try {
                    response = (SoapPrimitive)sse.getResponse();
                } catch (ClassCastException ex1){
                    //Una respuesta vacia llega como SoapObject sin propiedades
                    SoapObject contra = (SoapObject)sse.getResponse();
                    // Example: a reply element with zero children becomes a SoapPrimitive with the
                    // same namespace and name and an empty value. One with two children rethrows
                    // the ClassCastException. It passes the IOException and XmlPullParserException
                    // catches, the connection is closed, and the outer catch wraps it.
                    if(contra.getPropertyCount() >0){
                        throw ex1;
                    }else{
                        response = new SoapPrimitive(contra.getNamespace(), contra.getName(), "");
                    }
                }
            }catch(IOException ex){
                this.setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            }catch(XmlPullParserException ex){
                this.setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } finally {
                se.getServiceConnection().disconnect();
            }
        }catch(NexSOAPWebServiceException ex){
            this.setLastError(ex);
            throw ex;
        }catch(Exception ex){
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }finally{
            //Asignando metodo a valor por defecto (No ha sido ejecutado)
            METHOD_NAME = null;
        }
        return response;
    }

    /**
     * Same flow as the two-argument primitive form, plus type mappings.
     */
    protected SoapPrimitive fnConsumeHTTPSOAPPrimitive(String METHOD_NAME, NexSOAPWebServiceProperty poProperties,
                                                       NexSOAPWebServiceMapping poMappings) throws NexSOAPWebServiceException{
        this.METHOD_NAME = METHOD_NAME;
        return this.fnConsumeHTTPSOAPPrimitive(poProperties, poMappings);
    }

    /**
     * Combines the mapping registration of the mapped SoapObject variant with the empty-reply
     * handling of the primitive variant.
     */
    private SoapPrimitive fnConsumeHTTPSOAPPrimitive(NexSOAPWebServiceProperty poProperties,
                                                     NexSOAPWebServiceMapping poMappings) throws NexSOAPWebServiceException{
        SoapObject request=null;
        SoapPrimitive response=null;
        HttpTransportSE se=null;
        SoapSerializationEnvelope sse=null;
        try
        {
            //Construyendo el Objeto SOAP para establecer los parametros y nombre
            request=new SoapObject(SPACENAME_DEFAULT, METHOD_NAME);
            if(poProperties!=null){
                for (PropertyInfo objProperty : poProperties.getProperties()) {
                    request.addProperty(objProperty);
                }
            }
            sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            sse.dotNet = this.DOTNET;
            sse.setOutputSoapObject(request);
            //Agregandos los Objetos Mapeados (Si existen)
            if(poMappings!=null){
                for (MappingInfo objMapping : poMappings.getMappings()) {
                    if(objMapping.getMarshal()!=null){
                        sse.addMapping(objMapping.getNameSpace(), objMapping.getName(), objMapping.getClazz(), objMapping.getMarshal());
                    }else{
                        sse.addMapping(objMapping.getNameSpace(), objMapping.getName(), objMapping.getClazz());
                    }
                }
            }
            //Transporte HTTP con tiempo de espera de 30000 ms
            se = new HttpTransportSE(this.URL, 30000);
            try
            {
                se.call(SPACENAME_DEFAULT + METHOD_NAME, sse);
                // Respuesta del Servicio Web - El Servicio responde con un SOAPPrimitive
                try {
                    response = (SoapPrimitive)sse.getResponse();
                } catch (ClassCastException ex1){
                    //Una respuesta vacia llega como SoapObject sin propiedades
                    SoapObject contra = (SoapObject)sse.getResponse();
                    if(contra.getPropertyCount() >0){
                        throw ex1;
                    }else{
                        response = new SoapPrimitive(contra.getNamespace(), contra.getName(), "");
                    }
                }

            }catch(IOException ex){
                this.setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            }catch(XmlPullParserException ex){
                this.setLastError(ex);
                throw new NexSOAPWebServiceException(ex);
            } finally {
                se.getServiceConnection().disconnect();
            }
        }catch(NexSOAPWebServiceException ex){
            this.setLastError(ex);
            throw ex;
        }catch(Exception ex){
            this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }finally{
            //Asignando metodo a valor por defecto (No ha sido ejecutado)
            METHOD_NAME = null;
        }
        return response;
    }

    //***********************************
    //			EXCEPCIONES
    //***********************************

    //La Excepcion de la Clase Base (Obtener Ultimo Error)
    public Throwable getLastError(){
        // A successful call does not clear this, so it may still describe an earlier failure.
        return LASTERROR;
    }

    //Establecer la ultima Excepcion acontecida
    public void setLastError(Throwable ex){
        // Public, so a caller can reset it to null between calls.
        LASTERROR = ex;
    }

    //***********************************
    //		CONEXION HTTP - PROTEGIDO
    //***********************************
    //Iniciar la Conexion HTTP que desde un Objeto determinado, utilizara el Servicio Web 
    protected void subInitializeHttpConexion( Context poContext, String poURL,
                                              ConfiguracionLib.EnumTypeActivity poEnum,
                                              final NexSOAPWebServiceHTTPConexion poHttpConexion,
                                              boolean poToast) throws NexSOAPWebServiceException {
        //Inicializando la Clase Interna de Conexion HTTP
        ioHTTPConexion = new HttpConexion(poContext, poURL, poEnum, this.PROCESS, poToast) {
            // Checks for signal before handing control to the callback. When the check fails, it
            // records ERROR_MSG with the sd_msg_fueracobertura string and returns false without
            // calling subPreConnect.
            @Override
            public boolean OnPreConnect() {
                //Verificando que el dispositivo tenga señal
                if(!SDPhone.fnVerSignal(ioContext)) {
                    this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
                    return false;
                }
                poHttpConexion.subPreConnect(this);
                return true;
            }

            @Override
            public void OnPostConnect() {
                poHttpConexion.subPostConnect(this);
            }

            @Override
            public void OnConnect() {
                poHttpConexion.subConnect(this);
            }

            // The toast flag is not passed on; the callback receives only the connection.
            @Override
            protected void subCallHttpResponse(boolean pbDebeMostrarToast) {
                poHttpConexion.subCallHttpResponse(this);
            }
        };
        // Starts the connection just stored, after any earlier ioHTTPConexion has been replaced.
        ioHTTPConexion.execute();
    }

    protected void subInitializeHttpConexion( Context poContext, String poURL,
                                              ConfiguracionLib.EnumTypeActivity poEnum,
                                              NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {
        // Defaults poToast to true.
        this.subInitializeHttpConexion(poContext, poURL, poEnum, poHttpConexion, true);
    }

    /**
     * Builds the connection from the fragment with no toast argument. The stage forwarding matches
     * the Context overload.
     */
    protected void subInitializeHttpConexion( Fragment poFragment, String poURL,
                                              ConfiguracionLib.EnumTypeActivity poEnum,
                                              final NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {
        //Inicializando la Clase Interna de Conexion HTTP
        ioHTTPConexion = new HttpConexion(poFragment, poURL, poEnum, this.PROCESS) {
            @Override
            public boolean OnPreConnect() {
                //Verificando que el dispositivo tenga señal
                if(!SDPhone.fnVerSignal(ioContext)) {
                    this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
                    return false;
                }
                poHttpConexion.subPreConnect(this);
                return true;
            }

            @Override
            public void OnPostConnect() {
                poHttpConexion.subPostConnect(this);
            }

            @Override
            public void OnConnect() {
                poHttpConexion.subConnect(this);
            }

            @Override
            protected void subCallHttpResponse(boolean pbDebeMostrarToast) {
                poHttpConexion.subCallHttpResponse(this);
            }
        };
        ioHTTPConexion.execute();
    }

    /**
     * Passes neither an EnumTypeActivity nor PROCESS to HttpConexion. The signal check and
     * forwarding match the other overloads.
     */
    protected void subInitializeHttpConexion( Context poContext, String poURL,
                                              final NexSOAPWebServiceHTTPConexion poHttpConexion) throws NexSOAPWebServiceException {
        //Inicializando la Clase Interna de Conexion HTTP
        ioHTTPConexion = new HttpConexion(poContext, poURL) {
            @Override
            public boolean OnPreConnect() {
                //Verificando que el dispositivo tenga señal
                if(!SDPhone.fnVerSignal(ioContext)) {
                    this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
                    return false;
                }
                poHttpConexion.subPreConnect(this);
                return true;
            }

            @Override
            public void OnPostConnect() {
                poHttpConexion.subPostConnect(this);
            }

            @Override
            public void OnConnect() {
                poHttpConexion.subConnect(this);
            }

            @Override
            protected void subCallHttpResponse(boolean pbDebeMostrarToast) {
                poHttpConexion.subCallHttpResponse(this);
            }
        };
        ioHTTPConexion.execute();
    }

    //***********************************
    //			URL - PROTEGIDO
    //***********************************
    //Procedimiento para inicializar el Web Service
    private void subInitializeService() throws NexSOAPWebServiceException {
        //Cargando las preferencias del Fichero properties
        Properties prop = Utilitario.readProperties(ioContext);
        // Ends either with URL set and DOTNET decided, or with an exception thrown.
        String lsServiceName;
        if(!this.USE_SERVER_BACKUP) {
            // key_pcCompany reads the key_ServiceName preference, key_pcAmazon reads
            // SERVICE_NAME_AMAZON, and any other value uses SERVICE_NAME. A null preference value
            // makes the string switch throw NullPointerException, which escapes without being
            // wrapped.
            switch (SDPreference.fnRead(ioContext, "key_ParameterConnection")){
                case "key_pcCompany":
                    lsServiceName = SDPreference.fnRead(ioContext, "key_ServiceName");
                    break;
                case "key_pcAmazon":
                    lsServiceName = prop.getProperty("SERVICE_NAME_AMAZON");
                    break;
                default:
                    lsServiceName = prop.getProperty("SERVICE_NAME");
            }
        }else{
            // The backup branch uses key_ServiceNameBackup and SERVICE_NAME_BACKUP instead.
            // key_pcAmazon reads the same SERVICE_NAME_AMAZON as the main branch.
            switch (SDPreference.fnRead(ioContext, "key_ParameterConnection")){
                case "key_pcCompany":
                    lsServiceName = SDPreference.fnRead(ioContext, "key_ServiceNameBackup");
                    break;
                case "key_pcAmazon":
                    lsServiceName = prop.getProperty("SERVICE_NAME_AMAZON");
                    break;
                default:
                    lsServiceName = prop.getProperty("SERVICE_NAME_BACKUP");
            }
        }
        // A null name leaves URL null, and the next check turns that into the exception.
        if(lsServiceName!=null)
            this.URL = this.setURL(lsServiceName);
        if(this.URL==null)
        {
            NullPointerException ex = new NullPointerException("URL"); 	this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }
        if(this.URL.equals(""))
        {
            NullPointerException ex = new NullPointerException("URL");	this.setLastError(ex);
            throw new NexSOAPWebServiceException(ex);
        }
        //Detectando que tipo de Servicio WEB es
        if(this.URL.contains(".asmx"))
            this.DOTNET=true;
    }

    //Procedimiento que establece la URL (Servidor Web) desde donde se consumiran los Servicios
    public String setURL(String pcService){
        // Returns its argument unchanged, so the service name becomes the whole URL. A subclass
        // may override it to derive the URL, and its result is what the null, empty and .asmx
        // checks test.
        return pcService;
    }
}
