/*
 * Keeps the driver app's local SQLite data: the conductor row, services and offers, their
 * destinations, messages, notifications, tracking points, parameters and catalogue tables. Every
 * statement is built as SQL text. Reads go through the inherited getSQLQuery with a RowListener
 * callback, and writes go through executeSQLQuery or executeSQLBatch. TROferta rows carry a
 * servicioUOferta tag of 'S' or 'O', and TRDestino rows hang off them by idServicio and move
 * forward through their flagProcesada column. subGuardarServicioUOferta is the main write path: it
 * sorts and numbers the destinations, stores them, then inserts or updates the TROferta row. Most
 * errors are logged and come back as false, an empty string, an empty list or null.
 */
package com.fenlero.driver.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMotivoCancelacion;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.bean.BeanParametro;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.bean.BeanTipoServicio;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilOneSignal;
import com.fenlero.driver.util.UtilText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.dao.DAOGestor;
import pe.com.selnelia.util.DateUtils;

/**
 * Instances hold state between calls. The inherited setObject/getObject slot is overwritten by
 * each single-value reader, and the lstDestinoX field by the two destination-list readers. A value
 * read through getObject therefore belongs to whichever of those methods ran last on this
 * instance.
 */
public class DaoMaestros extends DAOGestor {

    /**
     * Kept for fnSelPendientesTracking, which derives the push IMEI topic and the client code from
     * it. fnBorrarDatosBD reads the context through the inherited getContext instead.
     */
    public Context context;
    /**
     * Result list for fnObtenerDestinos and fnVerDestinos. Each of them puts a new list here
     * before querying and returns that list, so a list handed out by an earlier call is not
     * refilled by a later one.
     */
    List<BeanDestino> lstDestinoX = null;

    /**
     * Opens the database named by the db_name string resource through the DAOGestor constructor,
     * passing Configuracion.LOG_DB_WRITE as its third argument. The context is also kept in the
     * public field for the readers that need it.
     */
    public DaoMaestros(Context context) {
        super(context, context.getString(R.string.db_name), Configuracion.LOG_DB_WRITE);
        this.context = context;
    }

    /**
     * Copies the next pending destination of a service into that service's TROferta row. The
     * pending destination is the TRDestino row with flagProcesada 0 and the lowest idDestino, and
     * its address, number, coordinates, id and reference replace the matching TROferta columns.
     * Returns false when no pending destination remains, when the update fails or when anything
     * throws. The pick is by lowest pending id, so the destination just reached has to be marked
     * with fnActualizarDestino first; otherwise the same one is copied again.
     */
    public boolean fnActualizarCabeceraServicio(int int_idServicio) {
        // Stays false unless a pending destination was found and the update ran, so false covers
        // both the "nothing left" case and a failed write.
        boolean rpta = false;
        try {

            Log.i(getClass().getSimpleName(), "fnActualizarCabeceraServicio");

            // Example: service 40 has destinations 10 (flag 1), 12 and 15 (both flag 0). This
            // query returns destination 12, and its fields end up in the TROferta row of service
            // 40.
            StringBuilder sqlBFD = new StringBuilder();
            sqlBFD.append(" Select ");
            sqlBFD.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
            sqlBFD.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
            sqlBFD.append(" from TRDestino where flagProcesada = ");
            sqlBFD.append(0);
            sqlBFD.append(" and idServicio = ");
            sqlBFD.append(int_idServicio);
            // Ascending idDestino with Limit 1 makes the lowest pending id win.
            // fnVerDestinoSiguiente uses the same rule, so both methods agree on what "next"
            // means.
            sqlBFD.append(" Order by idDestino ASC Limit 1 ");

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarCabeceraServicio> sqldestino :[" + sqlBFD.toString() + "]");

            // Clears the shared slot first. Without this, a bean left there by an earlier query
            // would be taken as a match when no row comes back.
            setObject(null);

            getSQLQuery(sqlBFD.toString(), new RowListener() {
                @Override
                public void setRow(final long position, final Cursor loCursor) throws Exception {

                    BeanDestino beanDestino = new BeanDestino();
                    beanDestino.setDestinoLat(loCursor.getDouble(0));
                    beanDestino.setDestinoLong(loCursor.getDouble(1));
                    beanDestino.setDirDestino(loCursor.getString(2));
                    beanDestino.setDirDestinoNumero(loCursor.getString(3));
                    beanDestino.setDirOrigen(loCursor.getString(4));
                    beanDestino.setDirOrigenNumero(loCursor.getString(5));
                    beanDestino.setIdDestino(loCursor.getInt(6));
                    beanDestino.setIdServicio(loCursor.getInt(7));
                    beanDestino.setOrigenLat(loCursor.getDouble(8));
                    beanDestino.setOrigenLong(loCursor.getDouble(9));
                    beanDestino.setTarifa(loCursor.getDouble(10));
                    beanDestino.setZonaDestino(loCursor.getInt(11));
                    beanDestino.setZonaOrigen(loCursor.getInt(12));
                    beanDestino.setFlagProcesada(loCursor.getInt(13));
                    beanDestino.setReferencia(loCursor.getString(14));
                    setObject(beanDestino);

                }

            });

            // Null here means the service has no destination left with flagProcesada 0. The method
            // then skips the update and returns false.
            BeanDestino beanDestino = (BeanDestino) getObject();
            if (beanDestino != null) {

                // Only the six destination-related columns are written. Origin, fare, state and
                // customer data keep their current TROferta values.
                StringBuffer sqlServicio = new StringBuffer();
                sqlServicio.append(" UPDATE TROferta SET ");
                sqlServicio.append(" dirDestino = '");
                sqlServicio.append(Util.nullToBlack(beanDestino.getDirDestino()));
                sqlServicio.append("',");

                sqlServicio.append(" dirDestinoNumero = '");
                sqlServicio.append(Util.nullToBlack(beanDestino.getDirDestinoNumero()));
                sqlServicio.append("',");

                sqlServicio.append(" destinoLatitud = ");
                sqlServicio.append(beanDestino.getDestinoLat());
                sqlServicio.append(",");

                sqlServicio.append(" destinoLongitud = ");
                sqlServicio.append(beanDestino.getDestinoLong());
                sqlServicio.append(",");

                sqlServicio.append(" idDestino = ");
                sqlServicio.append(beanDestino.getIdDestino());
                sqlServicio.append(",");

                sqlServicio.append(" refDestino ='");
                sqlServicio.append(Util.nullToBlack(beanDestino.getReferencia()));
                sqlServicio.append("' ");

                // Keyed by idServicio alone, so the row is reached whatever its servicioUOferta
                // tag is.
                sqlServicio.append(" where idServicio = ");
                sqlServicio.append(int_idServicio);

                Log.i(getClass().getSimpleName(), "SQL <fnActualizarCabeceraServicio>:[" + sqlServicio.toString() + "]");

                rpta = executeSQLQuery(sqlServicio.toString());

                Log.i(getClass().getSimpleName(), "Resultado : " + (rpta ? "continua" : "no continua :c"));
            }

            return rpta;

        }
        catch (Exception e) {

            // An exception from either statement ends here with false. That is the same value as
            // the no-pending-destination case, so callers cannot tell the two apart from the
            // result.
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarCabeceraServicio>: " + e.getMessage());
            return false;

        }
    }

    /**
     * Marks one destination as processed by setting flagProcesada to 1. That removes it from
     * fnVerDestino, fnVerDestinoSiguiente and fnActualizarCabeceraServicio, which look only at
     * rows with flag 0. The match is on idDestino alone, so any service holding a destination with
     * that id sees it marked. The single statement still goes through executeSQLBatch, and that
     * method's result is returned.
     */
    public boolean fnActualizarDestino(int int_idDestino) {
        try {

            List<String> sentencias = new ArrayList<String>();

            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRDestino SET flagProcesada = ");
            sql.append(1);
            sql.append(" where idDestino= ");
            sql.append(int_idDestino);

            sentencias.add(sql.toString());

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarDestino>: " + sql.toString());

            return executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarDestino>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Sets flagEstado for one service, matching both idServicio and the servicioUOferta tag, so an
     * 'O' row and an 'S' row with the same id are changed separately. Writing 7 hides the row from
     * fnAllOfertas, fnAllServicio_ex1, the existence counts and the fare updates, which all skip
     * that value. It also makes the row a target for fnEliminarOferta.
     */
    public boolean fnActualizarEstadoServicioUOferta(int int_idServicio, int int_idEstadoServ, String string_servicioUOferta) {

        Log.v(getClass().getSimpleName(), "fnActualizarEstadoServicioUOferta");

        try {

            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta SET flagEstado = ");
            sql.append(int_idEstadoServ);
            sql.append(" where idServicio= ");
            sql.append(int_idServicio);
            // The tag is quoted as text, as it is stored by fnGrabarServicioUOferta; passing "S"
            // or "O" selects which copy is changed.
            sql.append(" and servicioUOferta = '");
            sql.append(string_servicioUOferta);
            sql.append("'");

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarEstadoServicioUOferta>: " + sql.toString());

            return executeSQLQuery(sql.toString());

        }
        catch (Exception e) {

            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarEstadoServicioUOferta>: " + e.getMessage());
            return false;

        }
    }

    public boolean fnActualizarMensajeRespondido(int int_idMensaje) {
        try {

            List<String> sentencias = new ArrayList<String>();

            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRMensajes SET tipoMensaje = ");
            sql.append(3);
            sql.append(" where idMensaje= ");
            sql.append(int_idMensaje);

            sentencias.add(sql.toString());

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarMensajeRespondido>: " + sql.toString());

            return executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarMensajeRespondido>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Retags every row with this idServicio as 'S', whatever its current tag or flagEstado. The
     * row then falls under the 'S' filters of fnAllServicio_ex1, fnActualizarTarifa and
     * fnDeleteAllServicioWithDestiny; fnAllServicio_ex1 still skips it if its flagEstado is 7.
     * TRDestino rows link by idServicio and carry no tag, so they follow the row without any
     * change.
     */
    public boolean fnActualizarOfertaAServicio(int int_idServicio) {
        try {

            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta SET servicioUOferta = '");
            sql.append("S");
            sql.append("' where idServicio= ");
            sql.append(int_idServicio);

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarEstadoServicioUOferta>: " + sql.toString());

            return executeSQLQuery(sql.toString());

        }
        catch (Exception e) {

            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarEstadoServicioUOferta>: " + e.getMessage());
            return false;

        }
    }

    /**
     * Overwrites almost every TROferta column of the row whose idServicio matches the bean,
     * including servicioUOferta, so the same call can also retag the row. Text fields pass through
     * Util.nullToBlack and are quoted; numbers are appended bare, and the two booleans become 1 or
     * 0. Unlike fnGrabarServicioUOferta it leaves modoreserva, edadAsiento, tiempoEspera,
     * tipoReserva and promocion alone, so those keep the values from the original insert.
     */
    @SuppressLint("LongLogTag")
    public boolean fnActualizarServicioUOferta(BeanServicioOferta beanServicioOferta) {
        try {

            StringBuffer sqlServicio = new StringBuffer();
            sqlServicio.append(" UPDATE TROferta SET ");
            sqlServicio.append(" idCliente = ");
            sqlServicio.append(beanServicioOferta.getIdCliente());
            sqlServicio.append(",");
            sqlServicio.append(" idEmpresa = ");
            sqlServicio.append(beanServicioOferta.getIdEmpresa());
            sqlServicio.append(",");
            sqlServicio.append(" idTipoPago = ");
            sqlServicio.append(beanServicioOferta.getIdTipoPago());
            sqlServicio.append(",");

            sqlServicio.append(" dirDestino = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDirDestino()));
            sqlServicio.append("',");

            sqlServicio.append(" dirOrigen = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDirOrigen()));
            sqlServicio.append("',");

            sqlServicio.append(" dirOrigenNumero = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDirOrigenNumero()));
            sqlServicio.append("',");

            sqlServicio.append(" dirDestinoNumero = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDirDestinoNumero()));
            sqlServicio.append("',");

            // The column is named byteTipoServicio but is filled from getTipoServicio.
            // fnAllOfertas and fnAllServicio_ex1 read it back by position into setTipoServicio.
            sqlServicio.append(" byteTipoServicio = ");
            sqlServicio.append(beanServicioOferta.getTipoServicio());
            sqlServicio.append(",");

            sqlServicio.append(" origenLatitud = ");
            sqlServicio.append(beanServicioOferta.getOrigenLatitud());
            sqlServicio.append(",");

            sqlServicio.append(" origenLongitud = ");
            sqlServicio.append(beanServicioOferta.getOrigenLongitud());
            sqlServicio.append(",");

            sqlServicio.append(" destinoLatitud = ");
            sqlServicio.append(beanServicioOferta.getDestinoLatitud());
            sqlServicio.append(",");

            sqlServicio.append(" destinoLongitud = ");
            sqlServicio.append(beanServicioOferta.getDestinoLongitud());
            sqlServicio.append(",");

            sqlServicio.append(" referencia = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getReferencia()));
            sqlServicio.append("',");

            sqlServicio.append(" celular = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getCelular()));
            sqlServicio.append("',");

            sqlServicio.append(" totalServicio = ");
            sqlServicio.append(beanServicioOferta.getTotalServicio());
            sqlServicio.append(",");

            sqlServicio.append(" flagEstado = ");
            sqlServicio.append(beanServicioOferta.getFlagEstado());
            sqlServicio.append(",");

            // Writing the tag from the bean is what lets subGuardarServicioUOferta turn an
            // existing 'O' row into 'S' through this update.
            sqlServicio.append(" servicioUOferta = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getServicioUOferta()));
            sqlServicio.append("',");

            sqlServicio.append(" nombreCompleto = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getNombreCompleto()));
            sqlServicio.append("',");

            sqlServicio.append(" tipoCliente = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getTipoCliente()));
            sqlServicio.append("',");

            sqlServicio.append(" nomEmpresa = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getNomEmpresa()));
            sqlServicio.append("',");

            sqlServicio.append(" cantidadServiciosCliente = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getCantidadServiciosCliente()));
            sqlServicio.append("',");

            sqlServicio.append(" distancia = ");
            sqlServicio.append(beanServicioOferta.getDistancia());
            sqlServicio.append(",");

            sqlServicio.append(" tiempo = ");
            sqlServicio.append(beanServicioOferta.getTiempo());
            sqlServicio.append(",");

            sqlServicio.append(" dtfechaServicio = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDtfechaServicio()));
            sqlServicio.append("',");

            sqlServicio.append(" monto = ");
            sqlServicio.append(beanServicioOferta.getMonto());
            sqlServicio.append(",");

            sqlServicio.append(" idDestino = ");
            sqlServicio.append(beanServicioOferta.getIdDestino());
            sqlServicio.append(",");

            sqlServicio.append(" multidestino = ");
            sqlServicio.append(beanServicioOferta.getMultidestino());
            sqlServicio.append(",");

            sqlServicio.append(" anticipada = ");
            sqlServicio.append(beanServicioOferta.getAnticipada());
            sqlServicio.append(",");

            sqlServicio.append(" numeroVuelo ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getNumeroVuelo()));
            sqlServicio.append("',");

            sqlServicio.append(" procedencia ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getProcedencia()));
            sqlServicio.append("',");

            sqlServicio.append(" lineaAerea ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getLineaAerea()));
            sqlServicio.append("',");

            sqlServicio.append(" pasajero ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getPasajero()));
            sqlServicio.append("',");

            sqlServicio.append(" obsCliente ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getObsCliente()));
            sqlServicio.append("', ");

            sqlServicio.append(" centroCostoCodigo ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getCentroCostoCodigo()));
            sqlServicio.append("', ");

            sqlServicio.append(" refDestino ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getRefDestino()));
            sqlServicio.append("', ");

            sqlServicio.append(" ruc ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getRuc()));
            sqlServicio.append("', ");

            sqlServicio.append(" razonSocial ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getRazonSocial()));
            sqlServicio.append("', ");

            sqlServicio.append(" clienteCargo ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getClienteCargo()));
            sqlServicio.append("', ");

            sqlServicio.append(" numeroContacto ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getNumeroContacto()));
            sqlServicio.append("', ");

            sqlServicio.append(" currencySymbol ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getCurrencySymbol()));
            sqlServicio.append("', ");

            sqlServicio.append(" formaCalculo ='");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getFormaCalculo()));
            sqlServicio.append("', ");

            sqlServicio.append(" tarifaPlana = ");
            sqlServicio.append(beanServicioOferta.getFlagTarifaPlana());
            sqlServicio.append(",");

            sqlServicio.append(" observacionInterna = '");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getObservacionInterna()));
            sqlServicio.append("',");

            sqlServicio.append(" pausarServicio = ");
            // Stored as 1 or 0. fnAllServicio_ex1 turns it back into a boolean by comparing with
            // 1, so any other stored number reads as false.
            sqlServicio.append(beanServicioOferta.isFlagPausarServicio() ? "1" : "0");
            sqlServicio.append(",");

            sqlServicio.append(" promociones = ");
            sqlServicio.append(beanServicioOferta.getPromociones());
            sqlServicio.append(",");

            sqlServicio.append(" anticipadoAlMomento = ");
            sqlServicio.append(beanServicioOferta.isAnticipadoAlMomento() ? "1" : "0");
            // This is the last assignment, so it has no trailing comma; the WHERE clause follows
            // directly. A column added after it needs a comma put back in here.
            sqlServicio.append("");

            // Keyed by idServicio alone, so the row is found whatever tag it held before this
            // update.
            sqlServicio.append(" where idServicio = ");
            sqlServicio.append(beanServicioOferta.getIdServicio());

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarServicioUOferta>: " + sqlServicio.toString());

            return executeSQLQuery(sqlServicio.toString());

        }
        catch (Exception e) {

            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarServicioUOferta>: " + e.getMessage());
            return false;

        }
    }

    /**
     * Writes the given fare into both monto and totalServicio of the rows tagged 'S' whose
     * flagEstado is not 7. For example, 18.5 gives "monto = 18.5, totalServicio = 18.5". The
     * result of executeSQLQuery is dropped and exceptions are only logged, so the caller gets no
     * signal either way. guardarTarifaPactada builds the same statement from a float.
     */
    public void fnActualizarTarifa(Double tarifaRedondeada) {
        Log.v(getClass().getSimpleName(), "fnTerminarAllServicios");
        try {

            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta set monto = ");
            sql.append(tarifaRedondeada);
            sql.append(", totalServicio = ");
            sql.append(tarifaRedondeada);
            // Rows tagged 'O' keep their own amounts, and 'S' rows already set to 7 by
            // fnTerminarAllServicios are not touched.
            sql.append(" where servicioUOferta = 'S' and flagEstado != ");
            sql.append(7);

            Log.i(getClass().getSimpleName(), "SQL <fnActualizarTarifa>: " + sql.toString());

            executeSQLQuery(sql.toString());

        }
        catch (Exception e) {

            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarTarifa>: " + e.getMessage());

        }
    }

    /**
     * Empties TRMensajes with no condition. The overload below removes only messages older than a
     * cutoff.
     */
    public boolean fnAllBorrarMensajeEntrante() {
        Log.i(getClass().getSimpleName(), "fnAllBorrarMensajeEntrante");

        try {

            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRMensajes;");

            return executeSQLQuery(sql.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarMensajeEntrante>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes messages whose fechaHora sorts before fecha. SQLite compares these values as text,
     * so the cut follows time order only when both values use a format whose character order
     * matches time, such as year first with zero-padded fields.
     */
    public boolean fnAllBorrarMensajeEntrante(String fecha) {
        Log.i(getClass().getSimpleName(), "fnAllBorrarMensajeEntrante - " + fecha);

        try {

            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRMensajes where  fechaHora < '"+fecha + "';");

            return executeSQLQuery(sql.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarMensajeEntrante>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes every TROferta row carrying the given tag, whatever its flagEstado. The deleted
     * rows' destinations stay in TRDestino; fnDeleteAllServicioWithDestiny is the variant that
     * removes them too, and it works only on 'S'.
     */
    public boolean fnAllBorrarServicioUOfertas(String string_servicioUOferta) {

        Log.i(getClass().getSimpleName(), "fnAllBorrarServicioUOfertas");
        try {

            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TROferta");
            sql.append(" WHERE servicioUOferta = '");
            sql.append(string_servicioUOferta);
            sql.append("'");

            Log.v(getClass().getSimpleName(), "sql: " + sql.toString());


            return executeSQLQuery(sql.toString());

        }
        catch (Exception e) {

            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarServicioUOfertas>: " + e.getMessage());
            return false;

        }

    }

    /**
     * Stores the average rating in estrellas of every TRConductor row, because the statement has
     * no WHERE clause. fnBeanConductor reads it back from the row with the lowest idConductor.
     */
    public boolean frActualizarEstrellas(Double promedioEstrellas) {

        Log.i(getClass().getSimpleName(), "frActualizarEstrellas");

        try {

            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRConductor SET estrellas = ");
            sql.append(promedioEstrellas);

            Log.i(getClass().getSimpleName(), "SQL <fnUpdIdSerEnCursoConductor>: " + sql.toString());

            return executeSQLQuery(sql.toString());

        }
        catch (Exception e) {

            Log.e(getClass().getSimpleName(), "Error SQL <fnAllBorrarServicioUOfertas>: " + e.getMessage());
            return false;

        }
    }

    /**
     * Returns all stored messages, highest idMensaje first, one bean per row; an empty table gives
     * an empty list. Unlike most readers here it declares DALException instead of catching errors
     * itself.
     */
    public ArrayList<BeanMensajeEntrante> fnAllMensajeEntrante() throws DALException {

        Log.i("DaoMaestros", "fnAllMensajeEntrante");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select idMensaje, tipoMensaje, cuerpoMensaje, fechaHora");
        sqlServicio.append(" from TRMensajes");
        sqlServicio.append(" Order by idMensaje desc");

        final ArrayList<BeanMensajeEntrante> loList = new ArrayList<BeanMensajeEntrante>();

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {

                BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
                beanMensajeEntrante.setIdMensaje(loCursor.getInt(0));
                beanMensajeEntrante.setTipoMensaje(loCursor.getInt(1));
                beanMensajeEntrante.setCuerpoMensaje(loCursor.getString(2));
                beanMensajeEntrante.setFechaHora(loCursor.getString(3));

                loList.add(beanMensajeEntrante);

            }

        });
        return loList;
    }

    /**
     * Lists the TRMotivoCancelacion rows in whatever order SQLite returns them, since there is no
     * ORDER BY. The rows come from fnGrabarMotivoCancelacion and are cleared by both
     * fnBorrarDatosBD and fnBorrarDatosWithConductorBD.
     */
    public ArrayList<BeanMotivoCancelacion> fnAllMotivoCancelacion() {

        Log.i("DaoMotivoCancelacion", "fnAllMotivoCancelacion");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select idMotivoCancel, descripcion");
        sqlServicio.append(" from TRMotivoCancelacion");

        final ArrayList<BeanMotivoCancelacion> loList = new ArrayList<BeanMotivoCancelacion>();

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) {

                BeanMotivoCancelacion beanMotivoCancelacion = new BeanMotivoCancelacion();
                beanMotivoCancelacion.setIdMotivoCancel(loCursor.getInt(0));
                beanMotivoCancelacion.setDescripcion(loCursor.getString(1));

                loList.add(beanMotivoCancelacion);

            }

        });
        return loList;
    }

    /**
     * Reads the GRMaestro entries with table code TBL_MOTIVO_OCUPADO into BeanParametro objects.
     * COD_ID goes into idParametro and descripcion into valorParametro; nombreParametro is not
     * set. The rows arrive through fnGrabarGrMaestro.
     */
    public ArrayList<BeanParametro> fnAllMotivoOcupado() {

        Log.d("DaoMotivoOcupado", "fnAllMotivoOcupado");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select COD_ID, descripcion");
        sqlServicio.append(" from GRMaestro");
        sqlServicio.append(" where COD_TABLA = 'TBL_MOTIVO_OCUPADO'");

        final ArrayList<BeanParametro> loList = new ArrayList<BeanParametro>();

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {

                BeanParametro beanParametro = new BeanParametro();
                beanParametro.setIdParametro(loCursor.getInt(0));
                beanParametro.setValorParametro(loCursor.getString(1));

                loList.add(beanParametro);

            }

        });
        return loList;
    }

    /**
     * Lists rows tagged 'O' whose flagEstado is not 7, newest idServicio first. The 43 selected
     * columns are read by position, so adding one to the SELECT means shifting every cursor index
     * after it. servicioUOferta, modoreserva, tiempoEspera, tarifaPlana, observacionInterna,
     * pausarServicio, promociones, tipoReserva and anticipadoAlMomento are not selected, so those
     * bean fields are not set here.
     */
    @SuppressLint("LongLogTag")
    public ArrayList<BeanServicioOferta> fnAllOfertas() {

        Log.i("DaoMaestros", "fnAllOfertas");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
        sqlServicio.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, ");
        sqlServicio.append(" nombreCompleto, tipoCliente, nomEmpresa, cantidadServiciosCliente, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
        sqlServicio.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente,centroCostoCodigo, refDestino,ruc,razonSocial,numeroContacto,clienteCargo ,edadAsiento,currencySymbol,formaCalculo, promocion");
        sqlServicio.append(" from TROferta where servicioUOferta = '");
        sqlServicio.append("O");
        sqlServicio.append("'");
        sqlServicio.append(" and flagEstado != ");
        sqlServicio.append(7);
        // Descending idServicio puts the most recently numbered offer first in the returned list.
        sqlServicio.append(" Order by idServicio desc");

        final ArrayList<BeanServicioOferta> loList = new ArrayList<BeanServicioOferta>();

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {

                BeanServicioOferta beanServicioOferta = new BeanServicioOferta();
                beanServicioOferta.setIdServicio(loCursor.getInt(0));
                beanServicioOferta.setIdCliente(loCursor.getInt(1));
                beanServicioOferta.setIdEmpresa(loCursor.getInt(2));
                beanServicioOferta.setIdTipoPago(loCursor.getInt(3));
                beanServicioOferta.setDirDestino(loCursor.getString(4));
                beanServicioOferta.setDirOrigen(loCursor.getString(5));
                beanServicioOferta.setDirOrigenNumero(loCursor.getString(6));
                beanServicioOferta.setDirDestinoNumero(loCursor.getString(7));
                beanServicioOferta.setTipoServicio(loCursor.getInt(8));
                beanServicioOferta.setOrigenLatitud(loCursor.getDouble(9));
                beanServicioOferta.setOrigenLongitud(loCursor.getDouble(10));
                beanServicioOferta.setDestinoLatitud(loCursor.getDouble(11));
                beanServicioOferta.setDestinoLongitud(loCursor.getDouble(12));
                beanServicioOferta.setReferencia(loCursor.getString(13));
                beanServicioOferta.setCelular(loCursor.getString(14));
                beanServicioOferta.setTotalServicio(loCursor.getDouble(15));
                beanServicioOferta.setFlagEstado(loCursor.getInt(16));
                beanServicioOferta.setNombreCompleto(loCursor.getString(17));
                beanServicioOferta.setTipoCliente(loCursor.getString(18));
                beanServicioOferta.setNomEmpresa(loCursor.getString(19));
                beanServicioOferta.setCantidadServiciosCliente(loCursor.getString(20));
                beanServicioOferta.setDistancia(loCursor.getDouble(21));
                beanServicioOferta.setTiempo(loCursor.getInt(22));
                beanServicioOferta.setDtfechaServicio(loCursor.getString(23));
                beanServicioOferta.setMonto(loCursor.getDouble(24));
                beanServicioOferta.setIdDestino(loCursor.getInt(25));
                beanServicioOferta.setMultidestino(loCursor.getInt(26));
                beanServicioOferta.setAnticipada(loCursor.getInt(27));
                beanServicioOferta.setNumeroVuelo(loCursor.getString(28));
                beanServicioOferta.setProcedencia(loCursor.getString(29));
                beanServicioOferta.setLineaAerea(loCursor.getString(30));
                beanServicioOferta.setPasajero(loCursor.getString(31));
                beanServicioOferta.setObsCliente(loCursor.getString(32));
                beanServicioOferta.setCentroCostoCodigo(loCursor.getString(33));
                beanServicioOferta.setRefDestino(loCursor.getString(34));
                beanServicioOferta.setRuc(loCursor.getString(35));
                beanServicioOferta.setRazonSocial(loCursor.getString(36));
                beanServicioOferta.setNumeroContacto(loCursor.getString(37));
                beanServicioOferta.setClienteCargo(loCursor.getString(38));
                beanServicioOferta.setEdadAsiento(loCursor.getString(39));
                beanServicioOferta.setCurrencySymbol(loCursor.getString(40));
                beanServicioOferta.setFormaCalculo(loCursor.getString(41));
                // promocion is stored as 1 or 0 by fnGrabarServicioUOferta; any value other than 1
                // reads as false.
                beanServicioOferta.setPromocion(loCursor.getInt(42)==1 );
                loList.add(beanServicioOferta);

            }

        });
        return loList;
    }

    /**
     * Returns the single 'S' row with the highest idServicio whose flagEstado is not 7, or null
     * when there is none. Null is possible because the shared slot is cleared before the query.
     * Its 52 columns are read by position in the same order as the INSERT column list of
     * fnGrabarServicioUOferta, so the two need to change together when a column is added.
     */
    public BeanServicioOferta fnAllServicio_ex1() {
        Log.i(getClass().getSimpleName(), "fnAllServicio_ex1");
        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
        sqlServicio.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, servicioUOferta, ");
        sqlServicio.append(" nombreCompleto, tipoCliente, nomEmpresa, cantidadServiciosCliente, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
        sqlServicio.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente, centroCostoCodigo, refDestino, ruc, razonSocial, numeroContacto, ");
        sqlServicio.append(" clienteCargo, modoreserva, edadAsiento, currencySymbol, formaCalculo, tiempoEspera, tarifaPlana, observacionInterna, pausarServicio, promociones, tipoReserva,");
        sqlServicio.append(" anticipadoAlMomento, promocion");
        sqlServicio.append(" from TROferta where servicioUOferta = '");
        sqlServicio.append("S");
        sqlServicio.append("'");
        sqlServicio.append(" and flagEstado != ");
        sqlServicio.append(7);
        // Descending idServicio with Limit 1 picks the newest service when more than one 'S' row
        // qualifies, for example 120 over 95.
        sqlServicio.append(" Order by idServicio desc");
        sqlServicio.append(" Limit 1");

        Log.i("DaoMaestros", "fnAllServicio : " + sqlServicio.toString());

        setObject(null);

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {

                BeanServicioOferta beanServicioOferta = new BeanServicioOferta();
                beanServicioOferta.setIdServicio(loCursor.getInt(0));
                beanServicioOferta.setIdCliente(loCursor.getInt(1));
                beanServicioOferta.setIdEmpresa(loCursor.getInt(2));
                beanServicioOferta.setIdTipoPago(loCursor.getInt(3));
                beanServicioOferta.setDirDestino(loCursor.getString(4));
                beanServicioOferta.setDirOrigen(loCursor.getString(5));
                beanServicioOferta.setDirOrigenNumero(loCursor.getString(6));
                beanServicioOferta.setDirDestinoNumero(loCursor.getString(7));
                beanServicioOferta.setTipoServicio(loCursor.getInt(8));
                beanServicioOferta.setOrigenLatitud(loCursor.getDouble(9));
                beanServicioOferta.setOrigenLongitud(loCursor.getDouble(10));
                beanServicioOferta.setDestinoLatitud(loCursor.getDouble(11));
                beanServicioOferta.setDestinoLongitud(loCursor.getDouble(12));
                beanServicioOferta.setReferencia(loCursor.getString(13));
                beanServicioOferta.setCelular(loCursor.getString(14));
                beanServicioOferta.setTotalServicio(loCursor.getDouble(15));
                beanServicioOferta.setFlagEstado(loCursor.getInt(16));
                beanServicioOferta.setServicioUOferta(loCursor.getString(17));
                beanServicioOferta.setNombreCompleto(loCursor.getString(18));
                beanServicioOferta.setTipoCliente(loCursor.getString(19));
                beanServicioOferta.setNomEmpresa(loCursor.getString(20));
                beanServicioOferta.setCantidadServiciosCliente(loCursor.getString(21));
                beanServicioOferta.setDistancia(loCursor.getDouble(22));
                beanServicioOferta.setTiempo(loCursor.getInt(23));
                beanServicioOferta.setDtfechaServicio(loCursor.getString(24));
                beanServicioOferta.setMonto(loCursor.getDouble(25));
                beanServicioOferta.setIdDestino(loCursor.getInt(26));
                beanServicioOferta.setMultidestino(loCursor.getInt(27));
                beanServicioOferta.setAnticipada(loCursor.getInt(28));
                beanServicioOferta.setNumeroVuelo(loCursor.getString(29));
                beanServicioOferta.setProcedencia(loCursor.getString(30));
                beanServicioOferta.setLineaAerea(loCursor.getString(31));
                beanServicioOferta.setPasajero(loCursor.getString(32));
                beanServicioOferta.setObsCliente(loCursor.getString(33));
                beanServicioOferta.setCentroCostoCodigo(loCursor.getString(34));
                beanServicioOferta.setRefDestino(loCursor.getString(35));
                beanServicioOferta.setRuc(loCursor.getString(36));
                beanServicioOferta.setRazonSocial(loCursor.getString(37));
                beanServicioOferta.setNumeroContacto(loCursor.getString(38));
                beanServicioOferta.setClienteCargo(loCursor.getString(39));
                beanServicioOferta.setModoReserva(loCursor.getInt(40));
                beanServicioOferta.setEdadAsiento(loCursor.getString(41));
                beanServicioOferta.setCurrencySymbol(loCursor.getString(42));
                beanServicioOferta.setFormaCalculo(loCursor.getString(43));
                // The tiempoEspera column feeds the alertaEsperaCliente field. This mirrors
                // fnGrabarServicioUOferta, which writes getAlertaEsperaCliente into tiempoEspera.
                beanServicioOferta.setAlertaEsperaCliente(loCursor.getInt(44));
                beanServicioOferta.setFlagTarifaPlana(loCursor.getInt(45));
                beanServicioOferta.setObservacionInterna(loCursor.getString(46));
                // pausarServicio, anticipadoAlMomento and promocion are all stored as 1 or 0 and
                // read back as true only for 1.
                beanServicioOferta.setFlagPausarServicio(loCursor.getInt(47) == 1);
                beanServicioOferta.setPromociones(loCursor.getDouble(48));
                beanServicioOferta.setTipoReserva(loCursor.getString(49));
                beanServicioOferta.setAnticipadoAlMomento(loCursor.getInt(50) == 1);
                beanServicioOferta.setPromocion(loCursor.getInt(51)==1);
                setObject(beanServicioOferta);

            }

        });

        return (BeanServicioOferta) getObject();
    }

    /**
     * Reads the GRMaestro entries with table code TBL_URL_TUTORIAL, including the url column.
     * fnObtenerMaestros reads the same table for any code but skips url.
     */
    public ArrayList<BeanMaestro> fnAllVideos() {

        Log.d("DaoVideos", "fnAllVideos");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select COD_ID, descripcion, value, url");
        sqlServicio.append(" from GRMaestro");
        sqlServicio.append(" where COD_TABLA = 'TBL_URL_TUTORIAL'");

        final ArrayList<BeanMaestro> loList = new ArrayList<BeanMaestro>();

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {

                BeanMaestro beanMaestro = new BeanMaestro();
                beanMaestro.setId(loCursor.getInt(0));
                beanMaestro.setDescription(loCursor.getString(1));
                beanMaestro.setValue(loCursor.getString(2));
                beanMaestro.setUrl(loCursor.getString(3));
                loList.add(beanMaestro);

            }

        });

        return loList;
    }

    /**
     * Loads the TRConductor row with the lowest idConductor into a BeanConductor. Returns null
     * when the table is empty, or when the query throws before a bean is stored. The company
     * column, which both conductor writers fill, is not selected, so company is not set on the
     * returned bean.
     */
    public BeanConductor fnBeanConductor() {

        Log.i("DaoMaestros", "fnBeanConductor");

        StringBuilder sqlBFD = new StringBuilder();

        sqlBFD.append(" Select ");
        sqlBFD.append(" idConductor, idMovil, idEmpresaTaxi, estrellas, puntuacion, enTurno, nombreCompleto, telefonoMovil, ");
        sqlBFD.append(" activacion, horaInicioGps, horaFinGps, turno, idServicioEnCurso,fecHoraIniGps,fecHoraFinGps, useServerBackup, ");
        sqlBFD.append(" marca, color, placa ,estado, I001_TipoVehiculo");
        sqlBFD.append(" from TRConductor ");
        sqlBFD.append(" Order by idConductor ASC Limit 1 ");

        // Cleared first so an empty table returns null instead of a bean left by an earlier
        // reader.
        setObject(null);

        try {

            getSQLQuery(sqlBFD.toString(), new RowListener() {

                @Override
                public void setRow(final long position, final Cursor cursor) throws Exception {

                    BeanConductor beanCndtr = new BeanConductor();
                    beanCndtr.setIdConductor(cursor.getString(0));
                    beanCndtr.setIdMovil(cursor.getString(1));
                    beanCndtr.setIdEmpresaTaxi(cursor.getInt(2));
                    beanCndtr.setEstrellas(cursor.getDouble(3));
                    beanCndtr.setPuntuacion(cursor.getDouble(4));
                    // enTurno is stored as an integer; only 1 maps to true, and 0 or any other
                    // value maps to false.
                    if (cursor.getInt(5) == 1) {
                        beanCndtr.setEnTurno(true);
                    }
                    else {
                        beanCndtr.setEnTurno(false);
                    }

                    beanCndtr.setNombreCompleto(cursor.getString(6));
                    beanCndtr.setTelefonoMovil(cursor.getString(7));
                    beanCndtr.setActivacion(cursor.getString(8));
                    beanCndtr.setHoraInicioGps(cursor.getString(9));
                    beanCndtr.setHoraFinGps(cursor.getString(10));
                    beanCndtr.setTurno(cursor.getString(11));
                    beanCndtr.setIdServicioEnCurso(cursor.getInt(12));
                    beanCndtr.setFecHoraIniGps(cursor.getString(13));
                    beanCndtr.setFecHoraFinGps(cursor.getString(14));

                    // useServerBackup follows the same rule: only 1 is true. fnVerUseServerBackup
                    // reads this column on its own with the same test.
                    if (cursor.getInt(15) == 1) {
                        beanCndtr.setUseServerBackup(true);
                    }
                    else {
                        beanCndtr.setUseServerBackup(false);
                    }

                    beanCndtr.setMarca(cursor.getString(16));
                    beanCndtr.setColor(cursor.getString(17));
                    beanCndtr.setPlaca(cursor.getString(18));
                    beanCndtr.setEstado(cursor.getString(19));
                    beanCndtr.setI001_TipoVehiculo(cursor.getInt(20));
                    setObject(beanCndtr);

                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return getObject() != null ? (BeanConductor) getObject() : null;
    }

    /**
     * Deletes all TRConductor rows. Afterwards fnBeanConductor returns null, fnGetEstadoConductor
     * an empty string and fnVerUseServerBackup false.
     */
    public boolean fnBorrarConductor() {
        Log.i(getClass().getSimpleName(), "fnBorrarConductor");

        try {

            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRConductor");

            Log.i(getClass().getSimpleName(), "SQL <fnBorrarConductor" + sql.toString());

            return executeSQLQuery(sql.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarConductor>: " + e.getMessage());
            return false;
        }

    }

    /**
     * Clears catalogue and working tables in one batch, in list order. It leaves TRConductor,
     * TROferta, TRDestino, TRMensajes, TRNotification and TRMapaNavegacion untouched, so the
     * conductor and any stored service survive it. The catalogue tables it empties, such as
     * GRMaestro, TRTipoPago and TRParametro, are the ones the fnGrabar batch writers fill.
     */
    public void fnBorrarDatosBD() {

        Log.i(getClass().getSimpleName(), "fnBorrarDatosBD");
        try {

            List<String> sentencias = new ArrayList<String>();

            sentencias.add("DELETE FROM TRTipoServicio");
            sentencias.add("DELETE FROM TRParametro");
            sentencias.add("DELETE FROM TRLugarFavorito");
            sentencias.add("DELETE FROM TRMotivoCancelacion");
            sentencias.add("DELETE FROM TRComandos");
            sentencias.add("DELETE FROM TRTracking");
            sentencias.add("DELETE FROM TRTipoPago");
            sentencias.add("DELETE FROM TRTipoServicio");

            sentencias.add("DELETE FROM GRZona");
            sentencias.add("DELETE FROM GRZonaPuntos");

            sentencias.add("DELETE FROM GRMaestro");
            sentencias.add("DELETE FROM GRTopic");
            // When Parameters.ocultarMensajeEnviar is true, every TRMsgPred row is deleted.
            // Otherwise only rows with idTipoMensaje 1 or 2 are deleted, and rows of other types
            // survive.
            if (Parameters.ocultarMensajeEnviar(getContext())) {
                sentencias.add("DELETE FROM TRMsgPred");
            }
            else {
                sentencias.add("DELETE FROM TRMsgPred where idTipoMensaje=1 or idTipoMensaje=2");
            }

            // The batch result is dropped; only an exception is logged.
            executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosBD>: " + e.getMessage());
        }
    }

    /**
     * Clears a narrower set of tables than fnBorrarDatosBD, plus the conductor. TRMsgPred is
     * emptied without the ocultarMensajeEnviar check, and TRConductor is deleted. TRTipoPago,
     * GRZona, GRZonaPuntos, GRMaestro and GRTopic are left in place.
     */
    public void fnBorrarDatosWithConductorBD() {

        Log.i(getClass().getSimpleName(), "fnBorrarDatosWithConductorBD");
        try {

            List<String> sentencias = new ArrayList<String>();

            sentencias.add("DELETE FROM TRTipoServicio");
            sentencias.add("DELETE FROM TRParametro");
            sentencias.add("DELETE FROM TRLugarFavorito");
            sentencias.add("DELETE FROM TRMotivoCancelacion");
            sentencias.add("DELETE FROM TRComandos");
            sentencias.add("DELETE FROM TRTracking");
            sentencias.add("DELETE FROM TRMsgPred");

            sentencias.add("DELETE FROM TRConductor");

            executeSQLBatch(sentencias);

        }
        catch (Exception e) {

            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosWithConductorBD>: " + e.getMessage());

        }
    }

    /**
     * Removes every destination of one service, processed or not. subGuardarServicioUOferta calls
     * it before inserting the new list when the service already exists, so that a service sent
     * again does not end up with its destinations twice.
     */
    public boolean fnBorrarDestinos(int int_idServicio) {

        Log.i(getClass().getSimpleName(), "fnBorrarOferta");
        try {

            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TRDestino ");
            sql.append(" WHERE idServicio = ");
            sql.append(int_idServicio);

            Log.i(getClass().getSimpleName(), "SQL <fnBorrarDestinos" + sql.toString());

            return executeSQLQuery(sql.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDestinos>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes only the row that has both this id and this tag. A row with the same id under the
     * other tag survives, and TRDestino rows are not touched.
     */
    public boolean fnBorrarServicioUOferta(int int_idServicio, String string_servicioUOferta) {
        Log.i(getClass().getSimpleName(), "fnBorrarServicioUOferta");
        try {

            StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM TROferta ");
            sql.append(" WHERE servicioUOferta= '");
            sql.append(string_servicioUOferta);
            sql.append("' and idServicio = ");
            sql.append(int_idServicio);

            Log.v(getClass().getSimpleName(), "sql: " + sql.toString());

            return executeSQLQuery(sql.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarServicioUOferta>: " + e.getMessage());
            return false;
        }

    }

    /**
     * Rewrites the conductor row whose idConductor matches the bean. estado is not in the SET
     * list, so the value kept by fnUpdEstadoConductor survives this update. puntuacion is quoted
     * as text while estrellas is a bare number. enTurno and useServerBackup become 1 or 0, the
     * form fnBeanConductor reads back.
     */
    public boolean fnConductorActualizar(BeanConductor beanConductor) {
        try {

            StringBuffer sqlConductor = new StringBuffer();

            sqlConductor.append(" UPDATE TRConductor SET ");
            sqlConductor.append(" idMovil = '");
            sqlConductor.append(beanConductor.getIdMovil());
            sqlConductor.append("',");

            sqlConductor.append(" idEmpresaTaxi = ");
            sqlConductor.append(beanConductor.getIdEmpresaTaxi());
            sqlConductor.append(",");

            sqlConductor.append(" estrellas = ");
            sqlConductor.append(beanConductor.getEstrellas());
            sqlConductor.append(",");

            sqlConductor.append(" puntuacion = '");
            sqlConductor.append(beanConductor.getPuntuacion());
            sqlConductor.append("',");

            if (beanConductor.isEnTurno()) {
                sqlConductor.append(" enTurno = ");
                sqlConductor.append(1);
                sqlConductor.append(",");
            }
            else {
                sqlConductor.append(" enTurno = ");
                sqlConductor.append(0);
                sqlConductor.append(",");
            }

            sqlConductor.append(" nombreCompleto = '");
            sqlConductor.append(beanConductor.getNombreCompleto());
            sqlConductor.append("',");

            sqlConductor.append(" telefonoMovil = '");
            sqlConductor.append(beanConductor.getTelefonoMovil());
            sqlConductor.append("',");

            sqlConductor.append(" activacion = '");
            sqlConductor.append(beanConductor.getActivacion());
            sqlConductor.append("',");

            sqlConductor.append(" horaInicioGps = '");
            sqlConductor.append(beanConductor.getHoraInicioGps());
            sqlConductor.append("',");

            sqlConductor.append(" horaFinGps = '");
            sqlConductor.append(beanConductor.getHoraFinGps());
            sqlConductor.append("',");

            sqlConductor.append(" turno = '");
            sqlConductor.append(beanConductor.getTurno());
            sqlConductor.append("',");

            sqlConductor.append(" idServicioEnCurso = ");
            sqlConductor.append(beanConductor.getIdServicioEnCurso());
            sqlConductor.append(",");

            sqlConductor.append(" fecHoraIniGps = '");
            sqlConductor.append(beanConductor.getFecHoraIniGps());
            sqlConductor.append("',");

            sqlConductor.append(" fecHoraFinGps = '");
            sqlConductor.append(beanConductor.getFecHoraFinGps());
            sqlConductor.append("',");

            if (beanConductor.isUseServerBackup()) {
                sqlConductor.append(" useServerBackup = ");
                sqlConductor.append(1);
                sqlConductor.append(",");
            }
            else {
                sqlConductor.append(" useServerBackup = ");
                sqlConductor.append(0);
                sqlConductor.append(",");
            }

            sqlConductor.append(" marca = '");
            sqlConductor.append(beanConductor.getMarca());
            sqlConductor.append("',");

            sqlConductor.append(" color = '");
            sqlConductor.append(beanConductor.getColor());
            sqlConductor.append("',");

            sqlConductor.append(" placa = '");
            sqlConductor.append(beanConductor.getPlaca());
            sqlConductor.append("',");

            // company is written both here and in fnConductorGuardar, but fnBeanConductor does not
            // select it.
            sqlConductor.append(" company = ");
            sqlConductor.append(beanConductor.getCompany());
            sqlConductor.append(",");

            sqlConductor.append(" I001_TipoVehiculo = ");
            sqlConductor.append(beanConductor.getI001_TipoVehiculo());
            sqlConductor.append("");

            // idConductor is matched as quoted text, the same way fnConductorGuardar stores it.
            sqlConductor.append(" where idConductor = '");
            sqlConductor.append(beanConductor.getIdConductor());
            sqlConductor.append("'");

            Log.i(getClass().getSimpleName(), "SQL <fnConductorActualizar>: " + sqlConductor.toString());

            return executeSQLQuery(sqlConductor.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnConductorActualizar>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Inserts the conductor row with the same fields as fnConductorActualizar plus idConductor and
     * estado. Each value lands in its column only through the hand-written order of commas and
     * quotes. A column added to the list needs its value appended at the same position, with
     * quotes that match its type.
     */
    public boolean fnConductorGuardar(BeanConductor beanConductor) {
        try {

            StringBuffer sqlConductor = new StringBuffer();
            sqlConductor.append(" INSERT INTO TRConductor ( ");

            sqlConductor.append(" idConductor, idMovil, idEmpresaTaxi, estrellas, puntuacion, enTurno, nombreCompleto, telefonoMovil, ");
            sqlConductor.append(" activacion, horaInicioGps, horaFinGps, turno, idServicioEnCurso,fecHoraIniGps,fecHoraFinGps,useServerBackup, ");
            sqlConductor.append(" marca, color, placa, estado, company ,I001_TipoVehiculo");
            sqlConductor.append(" ) VALUES ('");
            sqlConductor.append(beanConductor.getIdConductor());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getIdMovil());
            sqlConductor.append("',");
            sqlConductor.append(beanConductor.getIdEmpresaTaxi());
            sqlConductor.append(",");
            sqlConductor.append(beanConductor.getEstrellas());
            sqlConductor.append(",'");
            sqlConductor.append(beanConductor.getPuntuacion());
            sqlConductor.append("',");


            // enTurno goes in as 1 or 0. The text appended after it also opens the quote for
            // nombreCompleto, so both branches have to keep that suffix.
            if (beanConductor.isEnTurno()) {
                sqlConductor.append(1);
                sqlConductor.append(",'");
            }
            else {
                sqlConductor.append(0);
                sqlConductor.append(",'");
            }
            sqlConductor.append(beanConductor.getNombreCompleto());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getTelefonoMovil());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getActivacion());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getHoraInicioGps());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getHoraFinGps());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getTurno());
            sqlConductor.append("',");
            sqlConductor.append(beanConductor.getIdServicioEnCurso());
            sqlConductor.append(",'");

            sqlConductor.append(beanConductor.getFecHoraIniGps());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getFecHoraFinGps());
            sqlConductor.append("',");


            // Same pattern for useServerBackup. The trailing text opens the quote for marca.
            if (beanConductor.isUseServerBackup()) {
                sqlConductor.append(1);
                sqlConductor.append(",'");
            }
            else {
                sqlConductor.append(0);
                sqlConductor.append(",'");
            }

            sqlConductor.append(beanConductor.getMarca());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getColor());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getPlaca());
            sqlConductor.append("','");
            sqlConductor.append(beanConductor.getEstado());
            sqlConductor.append("',");
            sqlConductor.append(beanConductor.getCompany());
            sqlConductor.append(",");
            sqlConductor.append(beanConductor.getI001_TipoVehiculo());
            sqlConductor.append(")");

            Log.i(getClass().getSimpleName(), "SQL <fnConductorGuardar>: " + sqlConductor.toString());

            return executeSQLQuery(sqlConductor.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnConductorGuardar>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes all notifications of one type, read or unread, so the counts and unread queries for
     * that type drop to nothing afterwards.
     */
    public boolean fnDelNotificationForType(int typeNotification) {
        Log.i(getClass().getSimpleName(), "fnDelNotificationForType -> :" + typeNotification);
        try {
            StringBuffer sqlLugarFav = new StringBuffer();

            sqlLugarFav.append("DELETE FROM TRNotification ");
            sqlLugarFav.append(" where typeNotification = ");
            sqlLugarFav.append(typeNotification);

            return executeSQLQuery(sqlLugarFav.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQLite <fnDelNotificationForType>: " + e.getMessage());
            return false;
        }
    }

    public boolean fnDelTracking() {
        Log.i(getClass().getSimpleName(), "fnDelTracking");
        try {

            // keeps only the 10 most recent tracking rows
            StringBuffer sql = new StringBuffer();
            // ID is the millisecond clock value fnGrabarTracking stores. The subquery chooses
            // which IDs survive by highest rowid.
            sql.append("DELETE FROM TRTracking WHERE ID NOT IN (SELECT ID FROM TRTracking order by rowid desc limit 10)");

            return executeSQLQuery(sql.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnDelTracking>: " + e.getMessage());
        }
        // Reached only from the catch block; a successful run returns the executeSQLQuery result
        // above.
        return false;
    }

    /**
     * Removes every 'S' row together with its destinations. subGuardarServicioUOferta runs it as
     * the first step of saving an 'S' service.
     */
    public void fnDeleteAllServicioWithDestiny() {
        Log.i(getClass().getSimpleName(), "fnBorrarDatosBD");
        try {

            List<String> sentencias = new ArrayList<String>();
            // Destinations have to go first: the subquery finds them through the TROferta rows
            // that the next statement deletes. With the order reversed, the subquery would match
            // nothing and the destinations would stay behind.
            sentencias.add("DELETE FROM TRDestino where idServicio IN (SELECT idServicio from TROferta where servicioUOferta = 'S')");
            sentencias.add("DELETE FROM TROferta where servicioUOferta = 'S'");
            // The batch result is dropped. subGuardarServicioUOferta carries on even if this
            // delete failed.
            executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnBorrarDatosBD>: " + e.getMessage());
        }
    }

    /**
     * Deletes the TROferta rows whose flagEstado is 7, whichever tag they carry. Run after
     * fnTerminarAllServicios, it empties the table. TRDestino rows of the deleted services are
     * left in place.
     */
    @SuppressLint("LongLogTag")
    public void fnEliminarOferta() {
        Log.v(getClass().getSimpleName(), "fnEliminarOferta");
        try {

            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM  TROferta where flagEstado = ");
            sql.append(7);

            Log.i(getClass().getSimpleName(), "SQL <fnEliminarOferta>: " + sql.toString());

            executeSQLQuery(sql.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnEliminarOferta>: " + e.getMessage());
        }
    }

    /**
     * Counts notifications of one type with statusNotification 0. An aggregate query without GROUP
     * BY returns exactly one row, so the callback delivers the count; 0 is returned when no
     * notification matches.
     */
    public int fnGetCountNoReadNotificationForType(int typeNotification) {

        Log.i(getClass().getSimpleName(), "fnGetCountNoReadNotificationForType :" + typeNotification);
        StringBuilder sqlBFD = new StringBuilder();
        sqlBFD.append(" Select ");
        sqlBFD.append(" Count(idNotification)");
        sqlBFD.append(" from TRNotification ");
        sqlBFD.append(" where typeNotification = ");
        sqlBFD.append(typeNotification);
        sqlBFD.append(" and statusNotification = ");
        sqlBFD.append(0);

        Log.v(getClass().getSimpleName(), "fnGetCountNoReadNotificationForType sql: " + sqlBFD.toString());

        // A one-element array lets the anonymous listener hand a value back, since it cannot
        // assign a local variable of the enclosing method.
        final int[] cant = {0};

        getSQLQuery(sqlBFD.toString(), new RowListener() {
            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {
                cant[0] = loCursor.getInt(0);
            }

        });

        return cant[0];
    }

    /**
     * Returns estado from the conductor row with the lowest idConductor, or an empty string when
     * TRConductor has no row. The slot is cleared first so that an empty table does not reuse an
     * earlier reader's bean.
     */
    public String fnGetEstadoConductor() {

        Log.i("DaoMaestros", "fnGetEstadoConductor");

        StringBuilder sqlBFD = new StringBuilder();
        sqlBFD.append(" Select ");
        sqlBFD.append(" estado ");
        sqlBFD.append(" from TRConductor ");
        sqlBFD.append(" Order by idConductor ASC Limit 1 ");

        setObject(null);

        try {

            getSQLQuery(sqlBFD.toString(), new RowListener() {
                @Override
                public void setRow(final long position, final Cursor cursor) throws Exception {

                    BeanConductor beanCndtr = new BeanConductor();
                    beanCndtr.setEstado(cursor.getString(0));
                    setObject(beanCndtr);

                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        BeanConductor beanConductor = (BeanConductor) getObject();

        return beanConductor == null ? "" : beanConductor.getEstado();

    }

    /**
     * Inserts one TRDestino row from the bean. It first calls setDefaults on the bean, so the
     * caller's object is changed before its values are read. Text values pass through
     * UtilText.cleanString and are quoted, except numeroContacto, which is quoted as given.
     * numeroDestino is the position that the number-based lookups and fnObtenerUltimoNumeroDestino
     * read.
     */
    public boolean fnGrabarDestino(BeanDestino beanDestino) {
        try {


            beanDestino.setDefaults();

            StringBuffer sqlDestino = new StringBuffer();
            sqlDestino.append(" INSERT INTO TRDestino ( ");
            sqlDestino.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino,");
            sqlDestino.append(" idServicio, origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada,referencia,pasajero,numeroContacto,msjConductor, instruccion, numeroDestino");
            sqlDestino.append(" ) VALUES ( ");
            sqlDestino.append(beanDestino.getDestinoLat());
            sqlDestino.append(",");
            sqlDestino.append(beanDestino.getDestinoLong());
            sqlDestino.append(",'");
            sqlDestino.append(UtilText.cleanString(beanDestino.getDirDestino()));
            sqlDestino.append("','");
            sqlDestino.append(UtilText.cleanString(beanDestino.getDirDestinoNumero()));
            sqlDestino.append("','");
            sqlDestino.append(UtilText.cleanString(beanDestino.getDirOrigen()));
            sqlDestino.append("','");
            sqlDestino.append(UtilText.cleanString(beanDestino.getDirOrigenNumero()));
            sqlDestino.append("',");
            sqlDestino.append(beanDestino.getIdDestino());
            sqlDestino.append(",");
            sqlDestino.append(beanDestino.getIdServicio());
            sqlDestino.append(",");
            sqlDestino.append(beanDestino.getOrigenLat());
            sqlDestino.append(",");
            sqlDestino.append(beanDestino.getOrigenLong());
            sqlDestino.append(",");
            sqlDestino.append(beanDestino.getTarifa());
            sqlDestino.append(",");
            sqlDestino.append(beanDestino.getZonaDestino());
            sqlDestino.append(",");
            sqlDestino.append(beanDestino.getZonaOrigen());
            sqlDestino.append(",");
            // flagProcesada is stored as given. subGuardarServicioUOferta sets it to 1 for
            // destinations before the service's current one, which keeps them out of the pending
            // queries.
            sqlDestino.append(beanDestino.getFlagProcesada());
            sqlDestino.append(",'");
            sqlDestino.append(UtilText.cleanString(beanDestino.getReferencia()));
            sqlDestino.append("','");
            sqlDestino.append(UtilText.cleanString(beanDestino.getPasajero()));
            sqlDestino.append("','");
            sqlDestino.append(beanDestino.getNumeroContacto());
            sqlDestino.append("','");
            sqlDestino.append(UtilText.cleanString(beanDestino.getMsjConductor()));
            sqlDestino.append("','");
            sqlDestino.append(UtilText.cleanString(beanDestino.getInstruccion()));
            sqlDestino.append("',");
            sqlDestino.append(beanDestino.getNumeroDestino());
            sqlDestino.append(")");

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarDestino 2>: " + sqlDestino.toString());

            return executeSQLQuery(sqlDestino.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarDestino>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Queues one INSERT per bean and runs them through executeSQLBatch, so the rows are sent in
     * list order. fnAllMotivoOcupado, fnAllVideos and fnObtenerMaestros read them back by
     * COD_TABLA. Values are quoted as their getters return them.
     */
    public boolean fnGrabarGrMaestro(List<BeanMaestro> lstBbeanMaestro) {

        try {

            List<String> sentencias = new ArrayList<String>();

            for (BeanMaestro beanMaestro : lstBbeanMaestro) {

                StringBuffer sqlGrMaestroFav = new StringBuffer();
                sqlGrMaestroFav.append("INSERT INTO GRMaestro (COD_TABLA, COD_ID, DESCRIPCION, VALUE, URL) VALUES ('");
                sqlGrMaestroFav.append(beanMaestro.getCodTabla());
                sqlGrMaestroFav.append("',");
                sqlGrMaestroFav.append(beanMaestro.getId());
                sqlGrMaestroFav.append(",'");
                sqlGrMaestroFav.append(beanMaestro.getDescription());
                sqlGrMaestroFav.append("','");
                sqlGrMaestroFav.append(beanMaestro.getValue());
                sqlGrMaestroFav.append("','");
                sqlGrMaestroFav.append(beanMaestro.getUrl());
                sqlGrMaestroFav.append("')");

                sentencias.add(sqlGrMaestroFav.toString());

            }

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarGrMaestro>: " + sentencias.toString());

            return executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL<fnGrabarGrMaestro>" + e.getMessage());
            return false;
        }
    }

    /**
     * Inserts one message under the id supplied by the bean. fechaHora is stored as the text
     * given, which is what the cutoff overload of fnAllBorrarMensajeEntrante compares.
     */
    public boolean fnGrabarMensajeEntrante(BeanMensajeEntrante beanMensajeEntrante) {
        try {

            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO TRMensajes (" + " idMensaje, tipoMensaje, cuerpoMensaje, fechaHora) VALUES (");
            sql.append(beanMensajeEntrante.getIdMensaje());
            sql.append(",");
            sql.append(beanMensajeEntrante.getTipoMensaje());
            sql.append(",'");
            sql.append(Util.nullToBlack(beanMensajeEntrante.getCuerpoMensaje()));
            sql.append("','");
            sql.append(beanMensajeEntrante.getFechaHora());
            sql.append("')");

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarMensajeEntrante>: " + sql.toString());

            return executeSQLQuery(sql.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMensajeEntrante>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Builds one INSERT per reason and sends them as one batch; fnAllMotivoCancelacion reads the
     * rows back.
     */
    public boolean fnGrabarMotivoCancelacion(List<BeanMotivoCancelacion> beanMotivoCancelacionList) {
        try {

            List<String> sentencias = new ArrayList<String>();

            for (BeanMotivoCancelacion beanMotivoCancelacion : beanMotivoCancelacionList) {

                StringBuffer sqlMotivoCancelacion = new StringBuffer();
                sqlMotivoCancelacion.append("INSERT INTO TRMotivoCancelacion (idMotivoCancel, descripcion) VALUES (");
                sqlMotivoCancelacion.append(beanMotivoCancelacion.getIdMotivoCancel());
                sqlMotivoCancelacion.append(",'");
                sqlMotivoCancelacion.append(beanMotivoCancelacion.getDescripcion());
                sqlMotivoCancelacion.append("')");

                sentencias.add(sqlMotivoCancelacion.toString());

            }

            return executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMotivoCancelacion>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Adds the TRParametro rows that fnObtnerParametroString, fnObtnerParametroInt,
     * fnObtnerParametroBoolean and fnObtenerUrlTerminos look up by nombreParametro. valorParametro
     * is stored as text, so the integer reader parses it and the boolean reader compares it with
     * "1".
     */
    public boolean fnGrabarParametro(List<BeanParametro> beanParametroList) {
        try {

            List<String> sentencias = new ArrayList<String>();

            for (BeanParametro beanParametro : beanParametroList) {

                StringBuffer sqlParametro = new StringBuffer();
                sqlParametro.append("INSERT INTO TRParametro (idParametro, nombreParametro,valorParametro) VALUES (");
                sqlParametro.append(beanParametro.getIdParametro());
                sqlParametro.append(",'");
                sqlParametro.append(beanParametro.getNombreParametro());
                sqlParametro.append("','");
                sqlParametro.append(beanParametro.getValorParametro());
                sqlParametro.append("')");

                sentencias.add(sqlParametro.toString());

                Log.i(getClass().getSimpleName(), "SQL <fnGrabarParametro>: " + sqlParametro.toString());

            }

            return executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarParametro>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Inserts a full TROferta row, including the five columns fnActualizarServicioUOferta leaves
     * unchanged. Values follow the exact order of the column list, and fnAllServicio_ex1 reads
     * them back in that order. Booleans go in as 1 or 0, and most text passes through
     * Util.nullToBlack.
     */
    public boolean fnGrabarServicioUOferta(BeanServicioOferta beanServicioOferta) {

        try {

            StringBuffer sqlServicio = new StringBuffer();
            sqlServicio.append(" INSERT INTO TROferta ( ");

            sqlServicio.append(" idServicio, idCliente, idEmpresa, idTipoPago, dirDestino, dirOrigen, dirOrigenNumero,dirDestinoNumero, byteTipoServicio,");
            sqlServicio.append(" origenLatitud, origenLongitud, destinoLatitud, destinoLongitud, referencia, celular, totalServicio, flagEstado, servicioUOferta, ");
            sqlServicio.append(" nombreCompleto, tipoCliente, nomEmpresa, cantidadServiciosCliente, distancia, tiempo, dtfechaServicio, monto, idDestino, multidestino, anticipada, ");
            sqlServicio.append(" numeroVuelo, procedencia, lineaAerea, pasajero, obsCliente, centroCostoCodigo, refDestino, ruc, razonSocial, numeroContacto, ");
            sqlServicio.append(" clienteCargo, modoreserva, edadAsiento, currencySymbol ,formaCalculo, tiempoEspera, tarifaPlana, observacionInterna, pausarServicio, promociones, tipoReserva,");
            sqlServicio.append(" anticipadoAlMomento, promocion ");
            sqlServicio.append(" ) VALUES (");
            sqlServicio.append(beanServicioOferta.getIdServicio());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getIdCliente());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getIdEmpresa());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getIdTipoPago());
            sqlServicio.append(",'");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDirDestino()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDirOrigen()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDirOrigenNumero()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDirDestinoNumero()));
            sqlServicio.append("',");
            sqlServicio.append(beanServicioOferta.getTipoServicio());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getOrigenLatitud());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getOrigenLongitud());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getDestinoLatitud());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getDestinoLongitud());
            sqlServicio.append(",'");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getReferencia()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getCelular()));
            sqlServicio.append("',");
            sqlServicio.append(beanServicioOferta.getTotalServicio());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getFlagEstado());
            sqlServicio.append(",'");
            // The tag comes from the bean; subGuardarServicioUOferta sets it to the path it took
            // just before calling here.
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getServicioUOferta()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getNombreCompleto()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getTipoCliente()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getNomEmpresa()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getCantidadServiciosCliente()));
            sqlServicio.append("',");
            sqlServicio.append(beanServicioOferta.getDistancia());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getTiempo());
            sqlServicio.append(",'");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getDtfechaServicio()));
            sqlServicio.append("',");
            sqlServicio.append(beanServicioOferta.getMonto());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getIdDestino());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getMultidestino());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getAnticipada());
            sqlServicio.append(",'");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getNumeroVuelo()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getProcedencia()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getLineaAerea()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getPasajero()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getObsCliente()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getCentroCostoCodigo()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getRefDestino()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getRuc()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getRazonSocial()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getNumeroContacto()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getClienteCargo()));
            sqlServicio.append("',");
            sqlServicio.append(beanServicioOferta.getModoReserva());
            sqlServicio.append(",'");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getEdadAsiento()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getCurrencySymbol()));
            sqlServicio.append("','");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getFormaCalculo()));
            sqlServicio.append("',");
            // getAlertaEsperaCliente fills the tiempoEspera column. fnAllServicio_ex1 reverses
            // this mapping when it reads.
            sqlServicio.append(beanServicioOferta.getAlertaEsperaCliente());
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getFlagTarifaPlana());
            sqlServicio.append(",'");
            sqlServicio.append(Util.nullToBlack(beanServicioOferta.getObservacionInterna()));
            sqlServicio.append("',");
            sqlServicio.append(beanServicioOferta.isFlagPausarServicio() ? "1" : "0");
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.getPromociones());
            sqlServicio.append(",'");
            // tipoReserva is quoted without Util.nullToBlack, unlike the text fields around it.
            sqlServicio.append(beanServicioOferta.getTipoReserva());
            sqlServicio.append("',");
            sqlServicio.append(beanServicioOferta.isAnticipadoAlMomento() ? "1" : "0");
            sqlServicio.append(",");
            sqlServicio.append(beanServicioOferta.isPromocion() ? "1" : "0");
            sqlServicio.append(")");

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarServicioUOferta>: " + sqlServicio.toString());

            return executeSQLQuery(sqlServicio.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarServicioUOferta>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Batch-inserts payment types; fnNameTipoPago resolves their descriptions by id.
     * fnBorrarDatosBD clears the table, and fnBorrarDatosWithConductorBD does not.
     */
    public boolean fnGrabarTipoPago(List<BeanTipoPago> beanTipoPagoList) {

        Log.d(getClass().getSimpleName(), "fnGrabarTipoPago");
        try {

            List<String> sentencias = new ArrayList<String>();

            for (BeanTipoPago beanTipoPago : beanTipoPagoList) {

                StringBuffer sqlTipoPago = new StringBuffer();
                sqlTipoPago.append("INSERT INTO TRTipoPago (idTipoPago, descripcion) VALUES (");
                sqlTipoPago.append(beanTipoPago.getIdTipoPago());
                sqlTipoPago.append(",'");
                sqlTipoPago.append(beanTipoPago.getDescripcion());
                sqlTipoPago.append("')");

                sentencias.add(sqlTipoPago.toString());

            }

            return executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarTipoPago>: " + e.getMessage());
            return false;
        }

    }

    /**
     * Batch-inserts service types; fnNameTipoServicio resolves their descriptions by id.
     */
    public boolean fnGrabarTipoServicio(List<BeanTipoServicio> beanTipoServicioList) {

        try {

            List<String> sentencias = new ArrayList<String>();

            for (BeanTipoServicio beanTipoServicio : beanTipoServicioList) {

                StringBuffer sqlTipoServicio = new StringBuffer();
                sqlTipoServicio.append("INSERT INTO TRTipoServicio (idTipoServicio, descripcion) VALUES (");
                sqlTipoServicio.append(beanTipoServicio.getIdTipoServicio());
                sqlTipoServicio.append(",'");
                sqlTipoServicio.append(beanTipoServicio.getDescripcion());
                sqlTipoServicio.append("')");

                sentencias.add(sqlTipoServicio.toString());

            }

            return executeSQLBatch(sentencias);

        }
        catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarTipoServicio>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Appends one tracking point. id is System.currentTimeMillis() at insert time. fechaMovil
     * comes from DateUtils.fnGetFechaHoraActual with the pattern dd/MM/yyyy, not from the bean.
     * Latitude, longitude, battery and speed go in quoted, which is why fnSelPendientesTracking
     * parses the coordinates back with Double.parseDouble. mockup becomes 1 or 0.
     */
    public boolean fnGrabarTracking(BeanTracking anBeanTracking) {

        Log.i(getClass().getSimpleName(), "fnGrabarTracking");

        try {

            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO TRTracking (id, idConductor, idServicio, latitud, longitud, dtfecha, fechaMovil, senial, bateria, estadoConductor,mockup,velocidad) ");
            sql.append(" VALUES (");
            sql.append(System.currentTimeMillis());
            sql.append(",");
            sql.append("'");
            sql.append(anBeanTracking.getIdConductor());
            sql.append("',");
            sql.append(anBeanTracking.getIdServicio());
            sql.append(",");
            sql.append("'");
            sql.append(anBeanTracking.getLatitud());
            sql.append("',");
            sql.append("'");
            sql.append(anBeanTracking.getLongitud());
            sql.append("',");
            sql.append("'");
            sql.append(anBeanTracking.getDtfecha());
            sql.append("',");
            sql.append("'");
            sql.append(DateUtils.fnGetFechaHoraActual("dd/MM/yyyy"));
            sql.append("'");
            sql.append(",");
            sql.append(anBeanTracking.getSenial());
            sql.append(",");
            sql.append("'");
            sql.append(anBeanTracking.getBateria());
            sql.append("',");
            sql.append(anBeanTracking.getEstadoConductor());
            sql.append(",");
            sql.append(anBeanTracking.isMockup() ? "1" : "0");
            sql.append(",'");
            sql.append(anBeanTracking.getVelocidad());
            sql.append("'");
            sql.append(")");

            return executeSQLQuery(sql.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarTracking>: " + e.getMessage());
        }
        // Reached only after an exception is logged; a normal run returns from inside the try
        // block.
        return false;
    }

    /**
     * True when at least one notification of type 2 or 4 still has statusNotification 0.
     * fnSelectNoReadNotificationService fetches the newest of them.
     */
    public boolean fnIfExistNotifPriorityService() {

        Log.i("DaoMaestros", "fnIfExistNotifPriorityService Notificaciones no leidas con prioridad de solo servicio");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" Count(idNotification)");
        sqlServicio.append(" from TRNotification ");
        sqlServicio.append("where ( typeNotification = ");
        sqlServicio.append(2);
        sqlServicio.append(" or typeNotification = ");
        sqlServicio.append(4);
        sqlServicio.append(" ) and statusNotification = ");
        sqlServicio.append(0);

        Log.v(getClass().getSimpleName(), "sql: " + sqlServicio.toString());

        final int[] cant = {0};

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) {

                cant[0] = loCursor.getInt(0);

            }

        });

        // The single count row is reduced to a boolean, so any count from 1 upward gives true.
        return (cant[0] > 0);
    }

    /**
     * Counts rows with this id and tag whose flagEstado is not 7, so a row in state 7 counts as
     * absent. subGuardarServicioUOferta uses a positive count on the 'O' path to choose update
     * over insert.
     */
    public int fnIfExistServicioUOferta(String string_servicioUOferta, int int_idServicio) {

        Log.i("DaoMaestros", "fnIfExistServicioUOferta PENDIENTE");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" Count(idServicio)");
        sqlServicio.append(" from TROferta where servicioUOferta = '");
        sqlServicio.append(string_servicioUOferta);
        sqlServicio.append("'");
        sqlServicio.append(" and flagEstado != ");
        sqlServicio.append(7);
        sqlServicio.append(" and idServicio = ");
        sqlServicio.append(int_idServicio);

        Log.v(getClass().getSimpleName(), "sql: " + sqlServicio.toString());

        final int[] cant = {0};

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) {

                cant[0] = loCursor.getInt(0);

            }

        });

        return cant[0];
    }

    /**
     * The same count without the tag condition, so a row of either tag matches.
     * subGuardarServicioUOferta runs it right after deleting every 'S' row. If that delete
     * succeeded, a hit can only come from a row with another tag, which the following update
     * retags to 'S'.
     */
    public int fnIfExistServicioUOferta2(int int_idServicio) {

        Log.i("DaoMaestros", "fnIfExistServicioUOferta PENDIENTe");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" Count(idServicio)");
        sqlServicio.append(" from TROferta where ");
        sqlServicio.append(" flagEstado != ");
        sqlServicio.append(7);
        sqlServicio.append(" and idServicio = ");
        sqlServicio.append(int_idServicio);

        Log.v(getClass().getSimpleName(), "sql: " + sqlServicio.toString());

        final int[] cant = {0};

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) {

                cant[0] = loCursor.getInt(0);

            }

        });

        return cant[0];
    }

    /**
     * Sets estado to "inicioJornada" when the first conductor row exists and its estado is null.
     * With no row, or with any non-null estado, nothing is written. The write goes through
     * fnUpdEstadoConductor and therefore reaches every TRConductor row.
     */
    @Deprecated
    public void fnInitEstadoConductor() {

        Log.i("DaoMaestros", "fnInitEstadoConductor");

        StringBuilder sqlBFD = new StringBuilder();
        sqlBFD.append(" Select ");
        sqlBFD.append(" estado ");
        sqlBFD.append(" from TRConductor ");
        sqlBFD.append(" Order by idConductor ASC Limit 1 ");

        setObject(null);

        try {

            getSQLQuery(sqlBFD.toString(), new RowListener() {

                @Override
                public void setRow(final long position, final Cursor cursor) {

                    BeanConductor beanCndtr = new BeanConductor();
                    beanCndtr.setEstado(cursor.getString(0));
                    setObject(beanCndtr);

                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        BeanConductor beanConductor = (BeanConductor) getObject();
        if (beanConductor != null) {

            if (beanConductor.getEstado() == null) {
                fnUpdEstadoConductor("inicioJornada");
            }
        }
    }

    /**
     * Returns the description stored for a payment type id, or an empty string when TRTipoPago has
     * no such id. The slot is cleared first so a missing id is not answered with an earlier
     * reader's value.
     */
    public String fnNameTipoPago(int int_idTipoPago) {

        Log.d(getClass().getSimpleName(), "fnNameTipoPago.idTipoPago[" + int_idTipoPago + "]");

        StringBuilder sqlTipoServicio = new StringBuilder();
        sqlTipoServicio.append(" SELECT descripcion ");
        sqlTipoServicio.append(" FROM TRTipoPago ");
        sqlTipoServicio.append("WHERE idTipoPago =");
        sqlTipoServicio.append(int_idTipoPago);

        setObject(null);

        getSQLQuery(sqlTipoServicio.toString(), new RowListener() {

            @Override
            public void setRow(long position, Cursor loCursor) throws Exception {

                DaoMaestros.this.setObject(loCursor.getString(0));
            }
        });

        Object object = getObject();

        return object == null ? "" : (String) object;
    }

    /**
     * Same lookup against TRTipoServicio: the description for a service type id, or an empty
     * string when the id is not stored.
     */
    public String fnNameTipoServicio(int int_idTipoServicio) {

        Log.d(getClass().getSimpleName(), "fnNameTipoPago.idTipoServicio[" + int_idTipoServicio + "]");

        StringBuilder sqlTipoServicio = new StringBuilder();
        sqlTipoServicio.append(" SELECT descripcion ");
        sqlTipoServicio.append(" FROM TRTipoServicio ");
        sqlTipoServicio.append("WHERE idTipoServicio =");
        sqlTipoServicio.append(int_idTipoServicio);

        setObject(null);

        getSQLQuery(sqlTipoServicio.toString(), new RowListener() {

            @Override
            public void setRow(long position, Cursor loCursor) throws Exception {

                DaoMaestros.this.setObject(loCursor.getString(0));
            }
        });

        Object object = getObject();

        return object == null ? "" : (String) object;
    }

    /**
     * Number of destinations stored for a service, processed or not; 0 when the service has none.
     */
    public int fnObtenerCantidadDestino(int int_idServicio) {

        Log.i("DaoMaestros", " fnObtenerCantidadDestino");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" Count(idDestino)");
        sqlServicio.append(" from TRDestino where idServicio = ");
        sqlServicio.append(int_idServicio);

        Log.v(getClass().getSimpleName(), "sql: " + sqlServicio.toString());

        final int[] cant = {0};

        getSQLQuery(sqlServicio.toString(), new RowListener() {
            @Override
            public void setRow(final long position, final Cursor loCursor) {
                cant[0] = loCursor.getInt(0);

            }

        });

        return cant[0];
    }

    /**
     * Returns dirDestino of the destination at position numeroDestino of a service, or an empty
     * string when there is no such row. Positions start at 1, as assigned in
     * subGuardarServicioUOferta.
     */
    public String fnObtenerDestinoFromNumeroDestino(int int_numeroDestino, int int_idServicio) {

        Log.i("DaoMaestros", " fnObtenerDestinoFromNumeroDestino");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" dirDestino ");
        sqlServicio.append(" from TRDestino where numeroDestino = ");
        sqlServicio.append(int_numeroDestino);
        sqlServicio.append(" and idServicio = ");
        sqlServicio.append(int_idServicio);

        // Starts as an empty string, which is returned unchanged when no row matches.
        final String[] stringFinal = {""};

        Log.v(getClass().getSimpleName(), "sql: " + sqlServicio.toString());

        getSQLQuery(sqlServicio.toString(), new RowListener() {
            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {
                stringFinal[0] = loCursor.getString(0);

            }

        });

        return stringFinal[0];
    }

    /**
     * Same lookup returning dirOrigen. Its first parameter is named int_numeroDestino and is
     * matched against the numeroDestino column.
     */
    public String fnObtenerOrigenFromNumeroOrigen(int int_numeroDestino, int int_idServicio) {

        Log.i("DaoMaestros", " fnObtenerOrigenFromNumeroOrigen");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" dirOrigen ");
        sqlServicio.append(" from TRDestino where numeroDestino = ");
        sqlServicio.append(int_numeroDestino);
        sqlServicio.append(" and idServicio = ");
        sqlServicio.append(int_idServicio);

        final String[] stringFinal = {""};

        Log.v(getClass().getSimpleName(), "sql: " + sqlServicio.toString());

        getSQLQuery(sqlServicio.toString(), new RowListener() {
            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {
                stringFinal[0] = loCursor.getString(0);

            }

        });

        return stringFinal[0];
    }

    /**
     * Returns every destination of a service, processed or not. It reads instruccion,
     * numeroContacto and pasajero in addition to the columns fnVerDestinos reads. There is no
     * ORDER BY, so the list follows SQLite's row order rather than numeroDestino.
     */
    public List<BeanDestino> fnObtenerDestinos(int int_idServicio) {

        Log.i("DaoMaestros", "fnObtenerDestinos");

        lstDestinoX = new ArrayList<BeanDestino>();

        StringBuilder sqlBFD = new StringBuilder();
        sqlBFD.append(" Select ");
        sqlBFD.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        sqlBFD.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia, instruccion, NumeroContacto, Pasajero ");
        sqlBFD.append(" from TRDestino ");
        sqlBFD.append(" wHERE idServicio = ");
        sqlBFD.append(int_idServicio);
        sqlBFD.append(" ");

        Log.i(getClass().getSimpleName(), "SQL <fnVerDestinos>: " + sqlBFD.toString());

        getSQLQuery(sqlBFD.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor cursor) throws Exception {

                BeanDestino beanDestino = new BeanDestino();
                // setDefaults runs before the cursor values are copied, so bean fields outside the
                // projection, such as msjConductor, hold whatever setDefaults gives them.
                beanDestino.setDefaults();
                beanDestino.setDestinoLat(cursor.getDouble(0));
                beanDestino.setDestinoLong(cursor.getDouble(1));
                beanDestino.setDirDestino(cursor.getString(2));
                beanDestino.setDirDestinoNumero(cursor.getString(3));
                beanDestino.setDirOrigen(cursor.getString(4));
                beanDestino.setDirOrigenNumero(cursor.getString(5));
                beanDestino.setIdDestino(cursor.getInt(6));
                beanDestino.setIdServicio(cursor.getInt(7));
                beanDestino.setOrigenLat(cursor.getDouble(8));
                beanDestino.setOrigenLong(cursor.getDouble(9));
                beanDestino.setTarifa(cursor.getDouble(10));
                beanDestino.setZonaDestino(cursor.getInt(11));
                beanDestino.setZonaOrigen(cursor.getInt(12));
                beanDestino.setFlagProcesada(cursor.getInt(13));
                beanDestino.setReferencia(cursor.getString(14));
                beanDestino.setInstruccion(cursor.getString(15));
                beanDestino.setNumeroContacto(cursor.getString(16));
                beanDestino.setPasajero(cursor.getString(17));

                lstDestinoX.add(beanDestino);

            }

        });

        return lstDestinoX;

    }

    /**
     * Returns description, value and id of the GRMaestro rows for one table code. On an exception
     * it returns a new empty list, so a partly filled list is never handed back.
     */
    public ArrayList<BeanMaestro> fnObtenerMaestros(String string_codTabla) {

        Log.d(getClass().getSimpleName(), "fnObtenerMaestros -> " + string_codTabla);

        try {

            String sqlBFD;

            sqlBFD = " Select DESCRIPCION, VALUE, COD_ID from GRMaestro";
            sqlBFD += " where COD_TABLA='";
            sqlBFD += string_codTabla;
            sqlBFD += "'";

            final ArrayList<BeanMaestro> lst = new ArrayList<BeanMaestro>();

            getSQLQuery(sqlBFD, new RowListener() {

                @Override
                public void setRow(final long position, final Cursor cursor) {

                    BeanMaestro bMaestro = new BeanMaestro();

                    bMaestro.setDescription(cursor.getString(0));
                    bMaestro.setValue(cursor.getString(1));
                    bMaestro.setId(cursor.getInt(2));
                    lst.add(bMaestro);

                }

            });
            return lst;
        }
        catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerMaestros>: " + e.getMessage());
            return new ArrayList<BeanMaestro>();
        }
    }

    /**
     * Position of one destination within its service, or 0 when no row matches both ids. It is the
     * reverse of the two number-based lookups above.
     */
    public int fnObtenerNumeroDestino(int int_idDestino, int int_idServicio) {

        Log.i("DaoMaestros", " fnObtenerNumeroDestino");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" numeroDestino ");
        sqlServicio.append(" from TRDestino where idDestino = ");
        sqlServicio.append(int_idDestino);
        sqlServicio.append(" and idServicio = ");
        sqlServicio.append(int_idServicio);

        Log.v(getClass().getSimpleName(), "sql: " + sqlServicio.toString());

        final int[] cant = {0};

        getSQLQuery(sqlServicio.toString(), new RowListener() {
            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {
                cant[0] = loCursor.getInt(0);

            }

        });

        return cant[0];
    }

    /**
     * Highest numeroDestino of a service. With destinations numbered 1 to 3 by
     * subGuardarServicioUOferta, it returns 3. MAX still returns one row when the service has no
     * destinations.
     */
    public int fnObtenerUltimoNumeroDestino(int int_idServicio) {

        Log.i("DaoMaestros", " fnObtenerUltimoNumeroDestino");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" Max(numeroDestino)");
        sqlServicio.append(" from TRDestino where idServicio = ");
        sqlServicio.append(int_idServicio);

        Log.v(getClass().getSimpleName(), "sql: " + sqlServicio.toString());

        final int[] cant = {0};

        getSQLQuery(sqlServicio.toString(), new RowListener() {
            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {
                cant[0] = loCursor.getInt(0);

            }

        });

        return cant[0];
    }

    /**
     * Runs the same lookup as fnObtnerParametroString: the valorParametro stored under
     * nombreParametro, or an empty string when no row exists or the query throws.
     */
    public String fnObtenerUrlTerminos(String nombreParametro) {

        Log.i(getClass().getSimpleName(), "fnObtnerParametroString");

        try {

            StringBuilder sql = new StringBuilder();
            sql.append(" Select valorParametro");
            sql.append(" From TRParametro");
            sql.append(" Where nombreParametro = '" + nombreParametro + "'");
            Log.i(getClass().getSimpleName(), "QUERY:[" + sql.toString() + "]");

            setObject(null);

            getSQLQuery(sql.toString(), new RowListener() {
                public void setRow(final long piPosition, final Cursor poCursor) throws Exception {
                    setObject(poCursor.getString(0));
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return getObject() == null ? "" : (String) getObject();
    }

    /**
     * True only when the parameter row exists and its value is exactly the text "1". Values such
     * as "true" or " 1" read as false, as does a missing row, because the slot starts at false.
     */
    public boolean fnObtnerParametroBoolean(String nombreParametro) {
        boolean paramRpta = false;

        try {

            String condicion = " Where nombreParametro = '" + nombreParametro + "'";

            setObject(false); //por defecto no tiene permitido

            getSQLQuery(" Select valorParametro From TRParametro" + condicion, new RowListener() {
                public void setRow(final long piPosition, final Cursor poCursor) throws Exception {
                    // Any value other than "1" stores false explicitly, so the outcome never
                    // depends on what an earlier reader left in the slot.
                    setObject(poCursor.getString(0).equals("1") ? true : false);
                }
            });

            // The slot was seeded with false, so this check only guards the cast from an unboxed
            // null.
            if (getObject() != null) {
                paramRpta = (boolean) getObject();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(getClass().getSimpleName(), "------> fnObtnerParametroBoolean Key = " + nombreParametro + " - Parametro = " + paramRpta);

        return paramRpta;
    }

    /**
     * Returns the parameter parsed as an int, or defaultValue when no row exists, because the slot
     * is seeded with the default before the query. Example: a stored "30" gives 30, and a missing
     * key with default 5 gives 5.
     */
    public int fnObtnerParametroInt(String nombreParametro, int defaultValue) {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroIntervaloContador");

        int paramRpta = 0;

        StringBuilder sql = new StringBuilder();
        sql.append(" Select valorParametro");
        sql.append(" From TRParametro");
        sql.append(" Where nombreParametro = '" + nombreParametro + "'");

        setObject(defaultValue);

        try {
            getSQLQuery(sql.toString(), new RowListener() {
                public void setRow(final long piPosition, final Cursor poCursor) throws Exception {
                    // valorParametro is stored as text, so it has to be parsed here; surrounding
                    // spaces or a decimal point make Integer.parseInt throw.
                    setObject(Integer.parseInt(poCursor.getString(0)));
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        paramRpta = getObject() != null ? (int) getObject() : defaultValue;

        return paramRpta;
    }

    /**
     * Returns the text stored under nombreParametro in TRParametro, or an empty string when there
     * is no row or the query throws.
     */
    public String fnObtnerParametroString(String nombreParametro) {

        Log.i(getClass().getSimpleName(), "fnObtnerParametroString");

        try {

            StringBuilder sql = new StringBuilder();
            sql.append(" Select valorParametro");
            sql.append(" From TRParametro");
            sql.append(" Where nombreParametro = '" + nombreParametro + "'");
            Log.i(getClass().getSimpleName(), "QUERY:[" + sql.toString() + "]");

            setObject(null);

            getSQLQuery(sql.toString(), new RowListener() {
                public void setRow(final long piPosition, final Cursor poCursor) throws Exception {
                    setObject(poCursor.getString(0));
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return getObject() == null ? "" : (String) getObject();
    }

    /**
     * Inserts one notification under the id carried by the bean. The id decides newest-first order
     * in the unread queries and the cut in the After and Before lookups. Status comes from the
     * bean too, and the unread queries pick up rows only while it is 0.
     */
    public boolean fnSaveNotification(BeanNotificationSqllite pobjNotificationSqllite) {
        try {

            StringBuffer sqlGuardarGrProperties = new StringBuffer();
            sqlGuardarGrProperties.append(" INSERT INTO TRNotification ( ");
            sqlGuardarGrProperties.append(" idNotification,");
            sqlGuardarGrProperties.append(" bodyNotification,");
            sqlGuardarGrProperties.append(" typeNotification,");
            sqlGuardarGrProperties.append(" statusNotification");
            sqlGuardarGrProperties.append(" ) VALUES (");
            sqlGuardarGrProperties.append(pobjNotificationSqllite.getIdNotification());
            sqlGuardarGrProperties.append(",");
            sqlGuardarGrProperties.append("'");
            sqlGuardarGrProperties.append(Util.nullToBlack(pobjNotificationSqllite.getBodyNotification()));
            sqlGuardarGrProperties.append("',");
            sqlGuardarGrProperties.append(pobjNotificationSqllite.getTypeNotification());
            sqlGuardarGrProperties.append(",");
            sqlGuardarGrProperties.append(pobjNotificationSqllite.getStatusNotification());
            sqlGuardarGrProperties.append(")");

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarProperties>: " + sqlGuardarGrProperties.toString());

            return executeSQLQuery(sqlGuardarGrProperties.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarProperties>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Despite returning a list, it reads only the TRTracking row with the highest rowid, so the
     * list holds zero or one bean. The push IMEI topic, the client code and the OneSignal id are
     * not stored in the table. They are computed once before the query and attached to the bean.
     */
    public List<BeanTracking> fnSelPendientesTracking() {

        Log.i(getClass().getSimpleName(), "fnSelPendientesTracking");

        StringBuilder sql = new StringBuilder();
        sql.append(" Select idConductor, idServicio, latitud, longitud, dtfecha, senial, bateria, mockup ,estadoConductor,velocidad");
        sql.append(" from TRTracking order by rowid desc limit 1");

        final List<BeanTracking> lstBeanTracking = new ArrayList<BeanTracking>();

        final String imeiTopic = UtilitarioPush.fnNumIMEITopicPush(context);
        final String clienteNXV = Util.fnGetCodNexusClientProperties(context);
        final String onesignalID = UtilOneSignal.fnOneSignalID();

        getSQLQuery(sql.toString(), new RowListener() {
            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {

                BeanTracking beanTracking = new BeanTracking();
                beanTracking.setIdConductor(loCursor.getString(0));
                beanTracking.setIdServicio(loCursor.getInt(1));
                // Coordinates were stored as quoted text by fnGrabarTracking, so they are parsed
                // back into doubles here.
                beanTracking.setLatitud(Double.parseDouble(loCursor.getString(2)));
                beanTracking.setLongitud(Double.parseDouble(loCursor.getString(3)));
                beanTracking.setDtfecha(loCursor.getString(4));
                beanTracking.setSenial(loCursor.getInt(5));
                beanTracking.setBateria(loCursor.getString(6));
                beanTracking.setMockup(loCursor.getInt(7) == 1);
                beanTracking.setEstadoConductor(loCursor.getInt(8));
                beanTracking.setVelocidad(loCursor.getString(9));
                beanTracking.cliente = clienteNXV;
                beanTracking.imei = imeiTopic;
                beanTracking.setOnesignalID(onesignalID);
                lstBeanTracking.add(beanTracking);

            }
        });

        return lstBeanTracking;
    }

    /**
     * Newest unread notification of one type, judged by the highest idNotification, or null when
     * that type has no unread row.
     */
    public BeanNotificationSqllite fnSelectNoReadLastNotificationForType(int typeNotification) throws Exception {

        Log.i("DaoMaestros", "fnSelectNoReadLastNotificationForType");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" idNotification,");
        sqlServicio.append(" bodyNotification,");
        sqlServicio.append(" typeNotification,");
        sqlServicio.append(" statusNotification");
        sqlServicio.append(" from TRNotification where statusNotification = ");
        sqlServicio.append(0);
        sqlServicio.append(" and typeNotification = ");
        sqlServicio.append(typeNotification);
        sqlServicio.append(" order by idNotification desc");
        sqlServicio.append(" Limit 1");

        Log.i("DaoMaestros", "fnSelectNoReadLastNotificationForType SQL : " + sqlServicio.toString());

        setObject(null);

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {

                BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
                beanNotificationSqllite.setIdNotification(loCursor.getInt(0));
                beanNotificationSqllite.setBodyNotification(loCursor.getString(1));
                beanNotificationSqllite.setTypeNotification(loCursor.getInt(2));
                beanNotificationSqllite.setStatusNotification(loCursor.getInt(3));

                setObject(beanNotificationSqllite);


            }

        });

        return getObject() != null ? (BeanNotificationSqllite) getObject() : null;
    }

    /**
     * All unread notifications of every type, highest idNotification first; an empty list when
     * none are unread.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotification() {

        Log.i("DaoMaestros", "fnSelectNoReadNotification");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" idNotification,");
        sqlServicio.append(" bodyNotification,");
        sqlServicio.append(" typeNotification,");
        sqlServicio.append(" statusNotification");
        sqlServicio.append(" from TRNotification where statusNotification = ");
        sqlServicio.append(0);
        sqlServicio.append(" Order by idNotification desc");

        final List<BeanNotificationSqllite> loList = new ArrayList<BeanNotificationSqllite>();

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {

                BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
                beanNotificationSqllite.setIdNotification(loCursor.getInt(0));
                beanNotificationSqllite.setBodyNotification(loCursor.getString(1));
                beanNotificationSqllite.setTypeNotification(loCursor.getInt(2));
                beanNotificationSqllite.setStatusNotification(loCursor.getInt(3));

                loList.add(beanNotificationSqllite);

            }

        });
        return loList;
    }

    /**
     * Fills one bean, created before the query, with the newest unread notification of type 2 or
     * 4. It returns that bean even when nothing matches, so the result is never null. Callers have
     * to check its fields, or call fnIfExistNotifPriorityService first.
     */
    public BeanNotificationSqllite fnSelectNoReadNotificationService() {
        Log.i("DaoMaestros", "fnSelectNoReadNotificationService");

        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" Select ");
        sqlServicio.append(" idNotification,");
        sqlServicio.append(" bodyNotification,");
        sqlServicio.append(" typeNotification,");
        sqlServicio.append(" statusNotification");
        sqlServicio.append(" from TRNotification where statusNotification = ");
        sqlServicio.append(0);
        sqlServicio.append(" and ( typeNotification = ");
        sqlServicio.append(2);
        sqlServicio.append(" or typeNotification = ");
        sqlServicio.append(4);
        sqlServicio.append(" )");
        sqlServicio.append(" order by idNotification desc");
        sqlServicio.append(" Limit 1");

        Log.i("DaoMaestros", "fnSelectNoReadNotificationService SQL : " + sqlServicio.toString());

        final BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();

        getSQLQuery(sqlServicio.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {


                beanNotificationSqllite.setIdNotification(loCursor.getInt(0));
                beanNotificationSqllite.setBodyNotification(loCursor.getString(1));
                beanNotificationSqllite.setTypeNotification(loCursor.getInt(2));
                beanNotificationSqllite.setStatusNotification(loCursor.getInt(3));
            }

        });

        return beanNotificationSqllite;
    }

    /**
     * Unread notifications of type 2 or 4 with an id above the given one, highest first. Example:
     * with unread ids 3, 5 and 8, passing 5 returns only 8.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotificationServiceAfter(int int_idNotification) {

        Log.i("DaoMaestros", "fnSelectNoReadNotificationServiceBefore-> idNotification:" + int_idNotification);

        final List<BeanNotificationSqllite> loList = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(" Select  idNotification, bodyNotification, typeNotification, statusNotification from TRNotification where statusNotification = 0 and ( typeNotification = 2 or typeNotification = 4 ) and idNotification > " + int_idNotification + " Order by idNotification desc", new RowListener() {
            @Override
            public void setRow(final long position, final Cursor loCursor) throws Exception {
                BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
                beanNotificationSqllite.setIdNotification(loCursor.getInt(0));
                beanNotificationSqllite.setBodyNotification(loCursor.getString(1));
                beanNotificationSqllite.setTypeNotification(loCursor.getInt(2));
                beanNotificationSqllite.setStatusNotification(loCursor.getInt(3));

                loList.add(beanNotificationSqllite);
            }
        });

        return loList;
    }

    /**
     * The mirror of the previous method, taking ids below the given one. With unread ids 3, 5 and
     * 8, passing 5 returns only 3.
     */
    public List<BeanNotificationSqllite> fnSelectNoReadNotificationServiceBefore(int int_idNotification) {

        Log.i("DaoMaestros", "fnSelectNoReadNotificationServiceBefore-> idNotification:" + int_idNotification);

        final List<BeanNotificationSqllite> loList = new ArrayList<BeanNotificationSqllite>();
        getSQLQuery(" Select  idNotification, bodyNotification, typeNotification, statusNotification from TRNotification where statusNotification = 0 and ( typeNotification = 2 or typeNotification = 4 ) and idNotification < " + int_idNotification + " Order by idNotification desc",
                new RowListener() {
                    @Override
                    public void setRow(final long position, final Cursor loCursor) throws Exception {
                        BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
                        beanNotificationSqllite.setIdNotification(loCursor.getInt(0));
                        beanNotificationSqllite.setBodyNotification(loCursor.getString(1));
                        beanNotificationSqllite.setTypeNotification(loCursor.getInt(2));
                        beanNotificationSqllite.setStatusNotification(loCursor.getInt(3));

                        loList.add(beanNotificationSqllite);
                    }
                });

        return loList;
    }

    /**
     * Sets flagEstado to 7 on every TROferta row of both tags, since there is no WHERE clause.
     * From then on fnAllOfertas, fnAllServicio_ex1, the existence counts and the fare updates
     * ignore those rows, and fnEliminarOferta can delete them.
     */
    @SuppressLint("LongLogTag")
    public void fnTerminarAllServicios() {
        Log.v(getClass().getSimpleName(), "fnTerminarAllServicios");
        try {

            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta set flagEstado = ");
            sql.append(7);

            Log.i(getClass().getSimpleName(), "SQL <fnEliminarOferta>: " + sql.toString());

            executeSQLQuery(sql.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnEliminarOferta>: " + e.getMessage());
        }
    }

    /**
     * Writes estado on every TRConductor row, since there is no WHERE clause.
     * fnConductorActualizar leaves this column alone, so this method and fnConductorGuardar are
     * the only writers here.
     */
    public boolean fnUpdEstadoConductor(String string_estado) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRConductor SET estado = '");
            sql.append(string_estado);
            sql.append("'");

            Log.i(getClass().getSimpleName(), "SQL <fnUpdEstadoConductor>: " + sql.toString());

            return executeSQLQuery(sql.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnUpdEstadoConductor>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Stores the in-progress service id on every conductor row. subGuardarServicioUOferta calls it
     * on both 'S' paths before writing the TROferta row.
     */
    public boolean fnUpdIdSerEnCursoConductor(int int_idSerEnCursoConductor) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TRConductor SET idServicioEnCurso = ");
            sql.append(int_idSerEnCursoConductor);

            Log.i(getClass().getSimpleName(), "SQL <fnUpdIdSerEnCursoConductor>: " + sql.toString());

            return executeSQLQuery(sql.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarIdServicio>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the bean's statusNotification to the row with its idNotification. Any value other
     * than 0 removes the row from every unread query here, since they all filter on 0.
     */
    public boolean fnUpdateNotificationStatus(BeanNotificationSqllite pobjNotificationSqllite) {
        try {

            StringBuffer sqlGrNotification = new StringBuffer();
            sqlGrNotification.append(" UPDATE TRNotification SET ");
            sqlGrNotification.append("statusNotification = ");
            sqlGrNotification.append(pobjNotificationSqllite.getStatusNotification());
            sqlGrNotification.append(" where idNotification =");
            sqlGrNotification.append(pobjNotificationSqllite.getIdNotification());

            Log.i(getClass().getSimpleName(), "SQL <fnUpdateNotificationStatus>: " + sqlGrNotification.toString());

            return executeSQLQuery(sqlGrNotification.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnUpdateNotificationStatus>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes 1 or 0 into useServerBackup of every conductor row. The else branch spells the column
     * useServerBackUp, which SQLite accepts because column names are not case-sensitive.
     */
    public boolean fnUpdateUseServerBackUp(boolean int_bToUseServerBackUp) {
        try {

            StringBuilder sqlConductor = new StringBuilder();
            sqlConductor.append(" UPDATE TRConductor SET ");
            if (int_bToUseServerBackUp) {
                sqlConductor.append(" useServerBackup = ");
                sqlConductor.append(1);
            }
            else {
                sqlConductor.append(" useServerBackUp = ");
                sqlConductor.append(0);
            }

            Log.i(getClass().getSimpleName(), "SQL <fnUpdateUseServerBackUp>: " + sqlConductor.toString());

            return executeSQLQuery(sqlConductor.toString());
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnUpdateUseServerBackUp>: " + e.getMessage());
            return false;
        }
    }

    public String fnVerCompanyConductor() {

        Log.i("DaoMaestros", "fnVerCompanyConductor");

        return "";
    }

    /**
     * Replaces the stored navigation-map value. The table is emptied first so that
     * fnGetConfigMapaNavegacion, which reads with LIMIT 1, finds the value just written.
     */
    public boolean fnGrabarConfigMapaNavegacion(String packageAplications) {
        Log.i("DaoMaestros", "fnGrabarConfigMapaNavegacion");

        try {
            // deleteTRMapaNavegacion catches its own errors, so the insert below still runs even
            // if the delete failed.
            deleteTRMapaNavegacion();
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO TRMapaNavegacion (mapValue) VALUES ('");
            sql.append(packageAplications);
            sql.append("')");

            Log.i(getClass().getSimpleName(), "SQL <fnGrabarConfigMapaNavegacion>: " + sql.toString());

            return executeSQLQuery(sql.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarConfigMapaNavegacion>: " + e.getMessage());
            return false;
        }

    }

    /**
     * Returns the stored navigation-map value, or an empty string when the table is empty.
     */
    public String fnGetConfigMapaNavegacion() {

        Log.i("DaoMaestros", "fnGetConfigMapaNavegacion");

        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT mapValue FROM TRMapaNavegacion LIMIT 1");

        setObject(null);

        getSQLQuery(sql.toString(), new RowListener() {

            @Override
            public void setRow(long position, Cursor loCursor) throws Exception {
                DaoMaestros.this.setObject(loCursor.getString(0));
            }

        });

        Object object = getObject();

        return object == null ? "" : (String) object;

    }

    /**
     * Empties TRMapaNavegacion. Errors are printed and logged but not passed to the caller.
     */
    public void deleteTRMapaNavegacion() {

        Log.d(getClass().getSimpleName(), "deleteTRMapaNavegacion");
        try {
            StringBuffer sqlDelete = new StringBuffer();
            sqlDelete.append("DELETE FROM TRMapaNavegacion");

            Log.d(getClass().getSimpleName(), "deleteTRMapaNavegacion " + sqlDelete.toString());

            executeSQLQuery(sqlDelete.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d(getClass().getSimpleName(), "Error SQL <deleteTRMapaNavegacion>: " + e.getMessage());
        }
    }

    /**
     * Returns the destination with this idDestino, but only while its flagProcesada is 0. The bean
     * is created before the query and returned either way, so a processed or unknown id yields a
     * bean straight from the constructor rather than null. setDefaults is not called on it.
     */
    public BeanDestino fnVerDestino(int int_idDestino) {

        Log.i("DaoMaestros", "fnNextDestino");

        StringBuilder sqlBFD = new StringBuilder();
        sqlBFD.append(" Select ");
        sqlBFD.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        sqlBFD.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia,msjConductor,numeroContacto, pasajero, instruccion");
        sqlBFD.append(" from TRDestino where flagProcesada = ");
        sqlBFD.append(0);
        sqlBFD.append(" and idDestino = ");
        sqlBFD.append(int_idDestino);

        Log.i(getClass().getSimpleName(), "SQL <fnVerDestino>: " + sqlBFD.toString());

        final BeanDestino beanDestino = new BeanDestino();

        getSQLQuery(sqlBFD.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor cursor) throws Exception {

                beanDestino.setDestinoLat(cursor.getDouble(0));
                beanDestino.setDestinoLong(cursor.getDouble(1));
                beanDestino.setDirDestino(cursor.getString(2));
                beanDestino.setDirDestinoNumero(cursor.getString(3));
                beanDestino.setDirOrigen(cursor.getString(4));
                beanDestino.setDirOrigenNumero(cursor.getString(5));
                beanDestino.setIdDestino(cursor.getInt(6));
                beanDestino.setIdServicio(cursor.getInt(7));
                beanDestino.setOrigenLat(cursor.getDouble(8));
                beanDestino.setOrigenLong(cursor.getDouble(9));
                beanDestino.setTarifa(cursor.getDouble(10));
                beanDestino.setZonaDestino(cursor.getInt(11));
                beanDestino.setZonaOrigen(cursor.getInt(12));
                beanDestino.setFlagProcesada(cursor.getInt(13));
                beanDestino.setReferencia(cursor.getString(14));
                beanDestino.setMsjConductor(cursor.getString(15));
                beanDestino.setNumeroContacto(cursor.getString(16));
                beanDestino.setPasajero(cursor.getString(17));
                beanDestino.setInstruccion(cursor.getString(18));

            }

        });

        return beanDestino;
    }

    /**
     * Returns the pending destination of a service with the lowest idDestino, the same pick
     * fnActualizarCabeceraServicio makes. With destinations 10 (processed), 12 and 15, it returns
     * 12. Once fnActualizarDestino marks 12, it returns 15. After that it returns an unfilled bean
     * rather than null.
     */
    public BeanDestino fnVerDestinoSiguiente(int int_idServicio) {

        Log.i("DaoMaestros", "fnNextDestino");

        StringBuilder sqlBFD = new StringBuilder();
        sqlBFD.append(" Select ");
        sqlBFD.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        sqlBFD.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
        sqlBFD.append(" from TRDestino where flagProcesada = ");
        sqlBFD.append(0);
        sqlBFD.append(" and idServicio = ");
        sqlBFD.append(int_idServicio);

        sqlBFD.append(" Order by idDestino ASC Limit 1 ");

        Log.i(getClass().getSimpleName(), "SQL <fnVerDestinoSiguiente>: " + sqlBFD.toString());

        final BeanDestino beanDestino = new BeanDestino();

        getSQLQuery(sqlBFD.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor cursor) throws Exception {

                beanDestino.setDestinoLat(cursor.getDouble(0));
                beanDestino.setDestinoLong(cursor.getDouble(1));
                beanDestino.setDirDestino(cursor.getString(2));
                beanDestino.setDirDestinoNumero(cursor.getString(3));
                beanDestino.setDirOrigen(cursor.getString(4));
                beanDestino.setDirOrigenNumero(cursor.getString(5));
                beanDestino.setIdDestino(cursor.getInt(6));
                beanDestino.setIdServicio(cursor.getInt(7));
                beanDestino.setOrigenLat(cursor.getDouble(8));
                beanDestino.setOrigenLong(cursor.getDouble(9));
                beanDestino.setTarifa(cursor.getDouble(10));
                beanDestino.setZonaDestino(cursor.getInt(11));
                beanDestino.setZonaOrigen(cursor.getInt(12));
                beanDestino.setFlagProcesada(cursor.getInt(13));
                beanDestino.setReferencia(cursor.getString(14));

            }

        });

        return beanDestino;
    }

    /**
     * Returns every destination of a service with the base fifteen columns, processed or not, in
     * SQLite's row order. fnObtenerDestinos reads the same rows with three more columns.
     */
    public List<BeanDestino> fnVerDestinos(int int_idServicio) {

        Log.i("DaoMaestros", "fnVerDestinos");

        lstDestinoX = new ArrayList<BeanDestino>();

        StringBuilder sqlBFD = new StringBuilder();
        sqlBFD.append(" Select ");
        sqlBFD.append(" destinoLat, destinoLong, dirDestino, dirDestinoNumero, dirOrigen, dirOrigenNumero, idDestino, idServicio,");
        sqlBFD.append(" origenLat, origenLong, tarifa, zonaDestino, zonaOrigen, flagProcesada, referencia ");
        sqlBFD.append(" from TRDestino ");
        sqlBFD.append(" wHERE idServicio = ");
        sqlBFD.append(int_idServicio);
        sqlBFD.append(" ");

        Log.i(getClass().getSimpleName(), "SQL <fnVerDestinos>: " + sqlBFD.toString());

        getSQLQuery(sqlBFD.toString(), new RowListener() {

            @Override
            public void setRow(final long position, final Cursor cursor) throws Exception {

                BeanDestino beanDestino = new BeanDestino();
                beanDestino.setDefaults();

                beanDestino.setDestinoLat(cursor.getDouble(0));
                beanDestino.setDestinoLong(cursor.getDouble(1));
                beanDestino.setDirDestino(cursor.getString(2));
                beanDestino.setDirDestinoNumero(cursor.getString(3));
                beanDestino.setDirOrigen(cursor.getString(4));
                beanDestino.setDirOrigenNumero(cursor.getString(5));
                beanDestino.setIdDestino(cursor.getInt(6));
                beanDestino.setIdServicio(cursor.getInt(7));
                beanDestino.setOrigenLat(cursor.getDouble(8));
                beanDestino.setOrigenLong(cursor.getDouble(9));
                beanDestino.setTarifa(cursor.getDouble(10));
                beanDestino.setZonaDestino(cursor.getInt(11));
                beanDestino.setZonaOrigen(cursor.getInt(12));
                beanDestino.setFlagProcesada(cursor.getInt(13));
                beanDestino.setReferencia(cursor.getString(14));

                lstDestinoX.add(beanDestino);

            }

        });

        return lstDestinoX;

    }

    /**
     * True only when the first conductor row, by idConductor, holds 1 in useServerBackup. An empty
     * table or an exception gives false.
     */
    public boolean fnVerUseServerBackup() {

        Log.i("DaoMaestros", "fnVeruseServerBackup");

        try {

            StringBuilder sqlBFD = new StringBuilder();
            sqlBFD.append(" Select ");
            sqlBFD.append(" useServerBackup");
            sqlBFD.append(" from TRConductor ");
            sqlBFD.append(" Order by idConductor ASC Limit 1 ");

            Log.i(getClass().getSimpleName(), "SQL <fnVeruseServerBackup" + sqlBFD.toString());

            // A list collects the value because the anonymous listener cannot assign a local. An
            // empty list after the query means there was no conductor row.
            final List<Integer> lstIntegers = new ArrayList<Integer>();

            getSQLQuery(sqlBFD.toString(), new RowListener() {

                @Override
                public void setRow(final long position, final Cursor cursor) throws Exception {

                    int result = cursor.getInt(0);
                    lstIntegers.add(result);
                }

            });

            if (!lstIntegers.isEmpty()) {
                return lstIntegers.get(0) == 1;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Same statement as fnActualizarTarifa, but the fare arrives as a float. Its text form comes
     * from Float's string conversion; for example, 12.5f is written as 12.5.
     */
    public void guardarTarifaPactada(float tarifaRedondeada) {
        Log.i(getClass().getSimpleName(), "guardarTarifaPactada");
        try {

            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE TROferta set monto = ");
            sql.append(tarifaRedondeada);
            sql.append(", totalServicio = ");
            sql.append(tarifaRedondeada);
            sql.append(" where servicioUOferta = 'S' and flagEstado != ");
            sql.append(7);

            Log.i(getClass().getSimpleName(), "SQL <fnEliminarOferta>: " + sql.toString());

            executeSQLQuery(sql.toString());

        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnEliminarOferta>: " + e.getMessage());
        }

    }

    /**
     * Saves a service or an offer, with its destinations, and returns the result of the final
     * TROferta write. The tag argument picks the path: 'S' first clears all existing 'S' data,
     * then updates or inserts, while 'O' skips the service in progress, then updates or inserts.
     * Any other tag is logged and returns false. Destinations get numeroDestino 1, 2, 3 and so on
     * in sorted order, and the result of each destination write is not checked. Exceptions are
     * recorded in Firebase Crashlytics and return false.
     */
    public boolean subGuardarServicioUOferta(BeanServicioOferta beanServicioOferta, String string_servicioUOferta) {

        List<BeanDestino> lstDestinos;
        BeanDestino beanDestino;
        int cantidadDestinos = 0;

        // The bean's own destination list is sorted in place before anything else. Numbering below
        // follows the comparator's order, and the caller sees its list reordered.
        lstDestinos = subOrderLsit(beanServicioOferta.getBeanDestinoList());

        try {

            Log.i(getClass().getSimpleName(), "JSON beanServicioOferta :" + BeanMapper.toJson(beanServicioOferta));

            // The tag is copied into the bean so that the later INSERT or UPDATE stores it. This
            // is how an 'O' row becomes 'S' through fnActualizarServicioUOferta.
            beanServicioOferta.setServicioUOferta(string_servicioUOferta);

            if (string_servicioUOferta.equalsIgnoreCase("S")) {
                // Deleting every 'S' row and its destinations first means the service saved here
                // replaces whatever 'S' service was stored before.
                fnDeleteAllServicioWithDestiny();

                // After that delete, a positive count can only come from a row with another tag,
                // such as an 'O' row with the same id. The update then retags it 'S'.
                if (fnIfExistServicioUOferta2(beanServicioOferta.getIdServicio()) > 0) {

                    Log.i(getClass().getSimpleName(), " ACTUALIZANDO SERVICIO ");

                    fnBorrarDestinos(beanServicioOferta.getIdServicio());
                    // Unlike the insert branch below, this branch does not derive flagProcesada
                    // from the service's idDestino. The flags are whatever the beans carry after
                    // setDefaults.
                    Iterator<BeanDestino> it = lstDestinos.iterator();
                    while (it.hasNext()) {
                        beanDestino = it.next();
                        beanDestino.setDefaults();
                        // The counter is raised before it is assigned, so three sorted
                        // destinations get numeroDestino 1, 2 and 3.
                        cantidadDestinos = cantidadDestinos + 1;
                        Log.i(getClass().getSimpleName(), "INSERTANDO DESTINO " + cantidadDestinos);
                        beanDestino.setNumeroDestino(cantidadDestinos);

                        fnGrabarDestino(beanDestino);
                    }

                    // The conductor row records this service as the one in progress before the
                    // TROferta row is written. If the TROferta write then fails, the conductor row
                    // still points at this id.
                    fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());

                    return fnActualizarServicioUOferta(beanServicioOferta);

                } else {
                    Iterator<BeanDestino> it = lstDestinos.iterator();
                    while (it.hasNext()) {
                        beanDestino = it.next();
                        beanDestino.setDefaults();
                        cantidadDestinos = cantidadDestinos + 1;
                        Log.i(getClass().getSimpleName(), "INSERTANDO DESTINO UPD " + cantidadDestinos);

                        // destinations before the service's current one are already processed
                        if (beanServicioOferta.getIdDestino() > beanDestino.getIdDestino())
                            beanDestino.setFlagProcesada(1);
                        else
                            beanDestino.setFlagProcesada(0);

                        // Example for the flags set above: with the service's idDestino at 12,
                        // destination 10 is stored as processed while 12 and 15 stay pending.
                        // fnVerDestinoSiguiente then resumes at 12.
                        beanDestino.setNumeroDestino(cantidadDestinos);
                        fnGrabarDestino(beanDestino);
                    }

                    fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio());

                    return fnGrabarServicioUOferta(beanServicioOferta);
                }

            } else if (string_servicioUOferta.equalsIgnoreCase("O")) {

                // an offer for the service already in progress is ignored
                BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
                // The comparison uses the conductor held by ApplicationClass, not a fresh read of
                // TRConductor. Returning false here writes nothing, not even destinations.
                if (beanConductor.getIdServicioEnCurso() == beanServicioOferta.getIdServicio())
                    return false;

                // The count ignores rows in state 7, so an offer whose earlier copy carries 7
                // takes the insert path below rather than being updated.
                if (fnIfExistServicioUOferta(string_servicioUOferta, beanServicioOferta.getIdServicio()) > 0) {
                    // Existing destinations of the offer are removed before the new list is
                    // written, so the stored set matches what arrived.
                    fnBorrarDestinos(beanServicioOferta.getIdServicio());

                    Iterator<BeanDestino> it = lstDestinos.iterator();

                    while (it.hasNext()) {

                        beanDestino = it.next();
                        beanDestino.setDefaults();
                        cantidadDestinos = cantidadDestinos + 1;
                        beanDestino.setNumeroDestino(cantidadDestinos);

                        fnGrabarDestino(beanDestino);
                    }

                    return fnActualizarServicioUOferta(beanServicioOferta);

                } else {

                    // New offer: destinations are numbered and inserted without deleting anything
                    // first, then the TROferta row is inserted.
                    Iterator<BeanDestino> it = lstDestinos.iterator();

                    while (it.hasNext()) {
                        beanDestino = it.next();
                        beanDestino.setDefaults();
                        cantidadDestinos = cantidadDestinos + 1;
                        beanDestino.setNumeroDestino(cantidadDestinos);
                        fnGrabarDestino(beanDestino);
                    }

                    return fnGrabarServicioUOferta(beanServicioOferta);
                }
            } else {
                // Any tag other than 'S' or 'O', compared without regard to case, is rejected here
                // and nothing is written.
                Log.e(getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O");
                return false;
            }
        }
        catch (Exception e) {
            // Exceptions from any step, including the JSON logging at the top, are recorded in
            // Firebase Crashlytics before the method returns false. Writes that ran before the
            // exception are not undone.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Sorts the given list in place, using a new BeanDestino as the Comparator, and returns the
     * same list object rather than a copy.
     */
    private List<BeanDestino> subOrderLsit(List<BeanDestino> beanDestinoList) {
        Collections.sort(beanDestinoList, new BeanDestino());
        return beanDestinoList;
    }

}
