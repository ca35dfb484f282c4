/*
 * Groups the app's fixed enumerations and their lookups: configuration property keys, numeric
 * photo codes, Android package ids for external apps, service calculation modes and per-client
 * code strings. Each lookup is a switch on the constant itself. A constant added without a
 * matching case falls through to the method's starting value, 0 or an empty string. Only the
 * property lookup and the client-code lookup take a Context.
 */
package com.fenlero.driver.util;

import android.content.Context;

import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;

public class Enums {
    /**
     * The constants double as property keys. getProperty looks up the key equal to the constant's
     * name, because enum toString returns the name here, so renaming a constant changes which
     * property is read.
     */
    public enum ParamProperties {
        SERVICE_NAME,
        URL_SERVER,
        SERVER,
        MQTT_HOST,
        /**
         * The _BACKUP constants name a second set of connection properties beside the primary
         * SERVICE_NAME, URL_SERVER, SERVER and MQTT_HOST.
         */
        SERVICE_NAME_BACKUP,
        URL_SERVER_BACKUP,
        SERVER_BACKUP,
        MQTT_HOST_BACKUP,
        COD_NEXUS_PRODUCT,
        COD_NEXUS_CLIENT;

        public String getProperty(Context ioContext){
            // For example, URL_SERVER.getProperty(ctx) returns the value stored under the key
            // URL_SERVER.
            return Utilitario.readProperties(ioContext).getProperty(this.toString());
        }
    }

    /** enum de referencia para el codigo de la foto que es realizada en la aplicacion */
    public enum ProcessFoto {
        FOTO_VALE,
        FOTO_USUARIO,
        FOTO_PEAJE,
        FOTO_RUTA,
        FOTO_COURIER_INICIO,
        FOTO_COURIER_FINAL,
        FOTO_TEMPERATURA,
        FOTO_DIRECTO_COURIER,
        FOTO_PARQUEO;

        /**
         * Permite obtener el ID/Código para el valor del enumerado
         *
         * @return Código para la foto Ej. Vale = 1
         */
        public int getID() {
            // Starts at 0, which is returned only for a constant with no case below; every current
            // constant has a case.
            int id = 0;
            switch (this) {
                case FOTO_VALE:
                    id = 1;
                    break;
                case FOTO_USUARIO:
                    id = 2;
                    break;
                case FOTO_PEAJE:
                    id = 3;
                    break;
                case FOTO_RUTA:
                    id = 4;
                    break;
                case FOTO_COURIER_INICIO:
                    id = 5;
                    break;
                case FOTO_COURIER_FINAL:
                    id = 6;
                    break;
                case FOTO_TEMPERATURA:
                    id = 7;
                    break;
                // Codes follow this switch, not declaration order: FOTO_PARQUEO is declared last
                // yet gets 8, and FOTO_DIRECTO_COURIER, declared before it, gets 9. Reordering the
                // constants leaves the codes unchanged, and ordinal() cannot stand in for getID().
                case FOTO_PARQUEO:
                    id = 8;
                    break;
                case FOTO_DIRECTO_COURIER:
                    id = 9;
                    break;
            }
            return id;
        }
    }

    public enum PackageAplications {
        WAZE,
        MAPS,
        TEAMVIEWER;

        public String getPackage(){
            // Stays empty for a constant without a case; each of the three current constants maps
            // to a fixed Android application package id.
            String paquete = "";
            switch (this){
                case WAZE:
                    paquete = "com.waze";
                    break;
                case MAPS:
                    paquete = "com.google.android.apps.maps";
                    break;
                case TEAMVIEWER:
                    paquete = "com.teamviewer.quicksupport.market";
                    break;
            }
            return paquete;
        }
    }

    /**
     * A plain enumeration with no fields or methods; callers compare the constants directly.
     */
    public enum ProcessService{
        SERVICIO_POR_RECALCULO_ZONAS,
        SERVICIO_POR_TAXIMETRO,
        SERVICIO_POR_DISTANCIA
    }

    /** enum de referencia para la nombre del cliente */
    public enum EnumNexusClients{
        /**
         * NOTHING maps to the literal code NOTHING rather than an empty string, so callers can
         * tell it apart from an unmapped constant.
         */
        NOTHING,
        ULTRA,
        VETS,
        IVANCAR,
        G5_FULL_REMISSE,
        QUEEN_TAXI,
        TAXI5000,
        HAPPY_TAXI,
        MAGGY_TAXI,
        TAXI_MOLINA,
        Z_TAXI,
        MITAXI,
        TAXI_24_HORAS,
        REMISSE_SAN_BORJA,
        ALO_NEWAY,
        ALO_TAXI,
        BLACKCAB,
        DELCORP_EXPRESS,
        LEVEL_TAXI,
        RYM_REMISSE,
        LUDA_TAXI,
        GLOBAL_CARS,
        NEXUS_TAXI,
        OPEN_TAXI,
        EXECUTIVE_TAXI,
        FULL_TOUR,
        FASTINY,
        MOTOTAXI_SATELITAL,
        DEMO,
        TAXI_DIRECTO,
        DESTINY,
        GO506,
        TAXI_ALO_45,
        MOVICAB,
        PERU_TAXI,
        NIREX,
        RAPIDCAR,
        CORPORATIVO_DELIVERY,
        READYTAXI,
        TAXISCTG,
        SENORTAXI,
        CARGUI;

        /**
         * Permite obtener el código <b>Nexus</b> para el valor del enumerado
         *
         * @return Código para el cliente Ej. ULTRA = 'NXVULTRA'
         */
        public String getCodNexusClient(Context ioContext) {
            // Stays empty for a constant without a case, and for NEXUS_TAXI when nothing is stored
            // for it.
            String codigo = "";
            switch (this) {
                case ULTRA:
                    codigo = "NXVULTRA";
                    break;
                case VETS:
                    codigo = "NXVVETS";
                    break;
                case IVANCAR:
                    codigo = "NXVIVANCAR";
                    break;
                case G5_FULL_REMISSE:
                    codigo = "NXVG5FULL";
                    break;
                case QUEEN_TAXI:
                    codigo = "NXVQUEENTAXI";
                    break;
                case TAXI5000:
                    codigo = "NXVTAXI5000";
                    break;
                case HAPPY_TAXI:
                    codigo = "NXVHAPPYTAXI";
                    break;
                case MAGGY_TAXI:
                    codigo = "NXVMAGGYTAXI";
                    break;
                case TAXI_MOLINA:
                    codigo = "NXVTAXILAMOLINA";
                    break;
                case Z_TAXI:
                    codigo = "NXVZTAXI";
                    break;
                case MITAXI:
                    codigo = "NXVMITAXI";
                    break;
                case TAXI_24_HORAS:
                    codigo = "NXVTAXI24HORAS";
                    break;
                case REMISSE_SAN_BORJA:
                    codigo = "NXVREMISSESANBORJA";
                    break;
                case ALO_NEWAY:
                    codigo = "NXVNEWAY";
                    break;
                case ALO_TAXI:
                    codigo = "NXVALO";
                    break;
                case LEVEL_TAXI:
                    codigo = "NXVLEVEL";
                    break;
                case RYM_REMISSE:
                    codigo = "NXVRYM";
                    break;
                case LUDA_TAXI:
                    codigo = "NXVLUDA";
                    break;
                case GLOBAL_CARS:
                    codigo = "NXVGLOBAL";
                    break;
                case NEXUS_TAXI:
                    // NEXUS_TAXI is the only case that reads stored state: its code comes from the
                    // preference under this key. So ioContext is used only here, and this result
                    // can change between calls.
                    String codDemo = SDPreference.fnRead(ioContext, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO");
                    // An empty stored value leaves codigo empty; this constant has no fixed
                    // fallback code.
                    if (!codDemo.isEmpty())
                        codigo = codDemo;
                    break;
                case OPEN_TAXI:
                    codigo = "NXVOPENTAXI";
                    break;
                case EXECUTIVE_TAXI:
                    codigo = "NXVEXECUTIVE";
                    break;
                case FULL_TOUR:
                    codigo = "NXVFULLTOUR";
                    break;
                case FASTINY:
                    codigo = "NXVFASTINY";
                    break;
                case MOTOTAXI_SATELITAL:
                    codigo = "NXVMOTOTAXISATELITAL";
                    break;
                case NOTHING:
                    codigo = "NOTHING";
                    break;
                case DEMO:
                    codigo = "NXVDEMO";
                    break;
                case TAXI_DIRECTO:
                    codigo = "NXVDIRECTO";
                    break;
                case DESTINY:
                    codigo = "NXVDESTINY";
                    break;
                case BLACKCAB:
                    codigo = "NXVBLACKCAB";
                    break;
                case DELCORP_EXPRESS:
                    codigo = "NXVDELCORPEXP";
                    break;
                case GO506:
                    codigo = "NXV506GO";
                    break;
                case TAXI_ALO_45:
                    codigo = "NXVALO45";
                    break;
                // Codes are spelled out per constant and do not always repeat the constant's name,
                // as here, so they cannot be derived from name().
                case MOVICAB:
                    codigo = "NXVSANTIAGO";
                    break;
                case PERU_TAXI:
                    codigo = "NXVPERUTAXI";
                    break;
                case NIREX:
                    codigo = "NXVNIREX";
                    break;
                case RAPIDCAR:
                    codigo = "NXVPRONTOCAR";
                    break;
                case CORPORATIVO_DELIVERY:
                    codigo = "NXVTAXICORPORATIVO";
                    break;
                case READYTAXI:
                    codigo = "NXVREADY";
                    break;
                case TAXISCTG:
                    codigo = "NXVCTG";
                    break;
                case SENORTAXI:
                    codigo = "NXVSENORTAXI";
                    break;
                case CARGUI:
                    codigo = "NXVCARGUI";
                    break;
            }
            return codigo;
        }

    }
}
