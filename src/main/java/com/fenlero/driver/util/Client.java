/*
 * Decides which client build the app is running as. Each check reads the COD_NEXUS_CLIENT entry
 * from the properties Utilitario loads and compares it with the code that an EnumNexusClients
 * constant gives for the same Context. Nearly every isX method tests one constant through
 * fnIfClientIsCustom. isComunidad instead accepts any of four constants. The properties are read
 * again on each call, so no state is kept between checks.
 */
package com.fenlero.driver.util;

import android.content.Context;

import com.fenlero.driver.util.Enums.EnumNexusClients;

import pe.com.selnelia.util.Utilitario;

public class Client {

    /**
     * Returns the raw property string. If the entry is missing this is null, and every check below
     * then throws NullPointerException when calling equals on it.
     */
    private static String fnGetCodNexusClientProperties(Context ioContext){
        return Utilitario.readProperties(ioContext).getProperty("COD_NEXUS_CLIENT");
    }

    public static boolean fnIfClientIsCustom(Context ioContext, Enums.EnumNexusClients poEnumNexusClient){
        // A case-sensitive comparison with the property value as the receiver, so a null code from
        // the enum simply gives false.
        return fnGetCodNexusClientProperties(ioContext).equals(poEnumNexusClient.getCodNexusClient(ioContext));
    }

    public static boolean isAloTaxi(Context ioContext){
        return fnIfClientIsCustom(ioContext, EnumNexusClients.ALO_TAXI);
    }
    public static boolean isBlackCab(Context ioContext) {
        return fnIfClientIsCustom(ioContext, EnumNexusClients.BLACKCAB);
    }
    /**
     * Reads the property once and compares it four times, instead of reloading it as four
     * fnIfClientIsCustom calls would.
     */
    public static boolean isComunidad(Context ioContext) {

        String codNexusClient = fnGetCodNexusClientProperties(ioContext);

        // True for TAXI_24_HORAS, REMISSE_SAN_BORJA, HAPPY_TAXI or TAXI_MOLINA, so a TAXI_24_HORAS
        // build passes both this check and isTaxi24Horas.
        return codNexusClient.equals(Enums.EnumNexusClients.TAXI_24_HORAS.getCodNexusClient(ioContext))      ||
                codNexusClient.equals(Enums.EnumNexusClients.REMISSE_SAN_BORJA.getCodNexusClient(ioContext))   ||
                codNexusClient.equals(Enums.EnumNexusClients.HAPPY_TAXI.getCodNexusClient(ioContext))           ||
                codNexusClient.equals(Enums.EnumNexusClients.TAXI_MOLINA.getCodNexusClient(ioContext));
    }
    public static boolean isDelcorpExpress(Context ioContext) {
        return fnIfClientIsCustom(ioContext, EnumNexusClients.DELCORP_EXPRESS);
    }
    public static boolean isMovicab(Context ioContext) {
        return fnIfClientIsCustom(ioContext, EnumNexusClients.MOVICAB);
    }

    /**
     * Drives the DNI length in the user dialog: 9 characters when true, 8 otherwise.
     */
    public static boolean isGO506(Context ioContext) {
        return fnIfClientIsCustom(ioContext, EnumNexusClients.GO506);
    }

    public static boolean isTaxisCTG(Context ioContext) {
        return fnIfClientIsCustom(ioContext, EnumNexusClients.TAXISCTG);
    }

    public static boolean isIvanCar(Context ioContext) {
        return fnIfClientIsCustom(ioContext, EnumNexusClients.IVANCAR);
    }

    public static boolean isG5FullRemisse(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.G5_FULL_REMISSE);
    }

    public static boolean isPeruTaxi(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.PERU_TAXI);
    }

    public static boolean isMiTaxi(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.MITAXI);
    }

    public static boolean isQueenTaxi(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.QUEEN_TAXI);
    }

    public static boolean isTaxi24Horas(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.TAXI_24_HORAS);
    }

    public static boolean isTaxiAlo45(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.TAXI_ALO_45);
    }

    public static boolean isTaxiDirecto(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.TAXI_DIRECTO);
    }

    public static boolean isVETS(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.VETS);
    }

    public static boolean isLeveltaxi(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.LEVEL_TAXI);
    }

    public static boolean isULTRA(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.ULTRA);
    }

    public static boolean isNirex(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.NIREX);
    }

    public static boolean isReadyTaxi(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.READYTAXI);
    }

    public static boolean isCorporativoDelivery(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.CORPORATIVO_DELIVERY);
    }

    public static boolean isRapidCar(Context ioContext) {
        return fnIfClientIsCustom(ioContext, EnumNexusClients.RAPIDCAR);
    }

    public static boolean isSenorTaxi(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.SENORTAXI);
    }

    public static boolean isCargui(Context context) {
        return fnIfClientIsCustom(context, EnumNexusClients.CARGUI);
    }
}
