/*
 * Stores incoming push notifications in TRMensajesPush and answers two questions about them:
 * whether a notification id is already stored, and whether a new type-2 message repeats the
 * service of a stored one. Saving builds one INSERT with quotes doubled in the text fields and
 * runs it through executeSQLBatch. The existence check has its row listener set the inherited
 * shared object to true and reads it back afterwards, so its result depends on that field's state
 * before the call. The validation parses the JSON stored in value into BeanPreviewNotification to
 * compare service ids.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.util.Parameters;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.dao.DAOGestor;

public class DaoPushService extends DaoMaestros {
    public DaoPushService(Context context) {
        super(context);
    }

    /*******************************
     * Notificaciones Push
     *******************************/


    /**
     * Guarda la notificacion Push.
     */
    public boolean fnPushMensajeGuardar(BeanMensajePush beanMensajePush) {

        try {

            List<String> sql = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO TRMensajesPush (idMensaje, tipoMensaje, tituloMensaje, cuerpoMensaje, value, topic,idNotificacion) VALUES (");
            // idMensaje is the clock time in milliseconds at the moment of saving, not a value
            // taken from the bean.
            sb.append(System.currentTimeMillis());
            sb.append(",");
            sb.append(beanMensajePush.getTipoMensaje());
            sb.append(",'");
            sb.append(String.valueOf(beanMensajePush.getTituloMensaje()).replace("'", "''"));
            sb.append("','");
            sb.append(String.valueOf(beanMensajePush.getCuerpoMensaje()).replace("'", "''"));
            sb.append("','");
            sb.append(String.valueOf(beanMensajePush.getValue()).replace("'", "''"));
            sb.append("','");
            sb.append(String.valueOf(beanMensajePush.getTopic()).replace("'", "''"));
            sb.append("','");
            // idNotificacion is written inside quotes, as a text literal.
            sb.append(beanMensajePush.getIdNotificacion());
            sb.append("')");
            sql.add(sb.toString());
            Log.v(getClass().getSimpleName(), "SQL <fnGrabarMensajePush>: " + sb.toString());
            return executeSQLBatch(sql);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMsgPred>: " + e.getMessage());
            return false;
        }
    }


    /**
     * Verifica si existe un mensaje push guardado con el mismo id de notificacion.
     */
    public boolean fnPushMensajeExiste(int idNotificacion) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Select idNotificacion FROM TRMensajesPush WHERE idNotificacion = ").append(idNotificacion).append(";");
            Log.v(getClass().getSimpleName(), "SQL <fnExistNotification>: " + sb.toString());
            // The listener only ever sets true, and only when a row comes back; with no rows the
            // result is whatever getObject already held.
            getSQLQuery(sb.toString(), new DAOGestor.RowListener() {
                @Override
                public void setRow(long piPosition, Cursor poCursor) {
                    DaoPushService.this.setObject(true);
                }
            });

            // A null shared object counts as false, which also keeps the cast from unboxing null.
            return getObject() != null && (boolean) getObject();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnExistNotification>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Valida si el servicio push se puede ejecutar, dado que dos servicios push consecutivos no deben tener el mismo
     * id de servicio.
     */
    public boolean fnPushMensajeValidarServicioV2(BeanMensajePush beanMensajePush) {
        try {
            // When the Parameters switch for these checks is off, every message passes.
            if (!Parameters.validacionesNotificacionesUltra(context)) {
                return true;
            }

            // Only type-2 messages are compared; any other type passes.
            if (beanMensajePush.getTipoMensaje() != 2)
                return true;


            // The inner query takes the two newest type-2 rows by _id, and the outer query keeps
            // the older of the two, which is the second newest. If only one type-2 row is stored,
            // that row is returned. For example, type-2 _id values 4, 9 and 12 give 9.
            String sql = "SELECT idMensaje, value " +
                    "FROM   trmensajespush " +
                    "WHERE  _id IN (SELECT _id " +
                    "\t\tFROM   trmensajespush" +
                    "\t\tWHERE  tipomensaje = 2" +
                    "\t\tORDER  BY _id DESC" +
                    "\t\tLIMIT  2)" +
                    "ORDER  BY _id " +
                    "LIMIT  1";

            final List<BeanMensajePush> lstBeanMensajesPush = new ArrayList<>();

            getSQLQuery(sql, new DAOGestor.RowListener() {
                @Override
                public void setRow(long rowID, Cursor loCursor) {
                    BeanMensajePush beanMensaje = new BeanMensajePush();
                    beanMensaje.setIdMensajePush(loCursor.getInt(0));
                    beanMensaje.setValue(loCursor.getString(1));
                    lstBeanMensajesPush.add(beanMensaje);
                }
            });


            // With no stored type-2 message there is nothing to compare against, so the message
            // passes.
            if (lstBeanMensajesPush.isEmpty())
                return true;

            BeanPreviewNotification beanPreviewNotification1 = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);

            // A payload that is not cancelable passes without any comparison.
            if (!beanPreviewNotification1.isCancelable()) {
                return true;
            }

            BeanPreviewNotification beanPreviewNotification2 = BeanMapper.fromJson(lstBeanMensajesPush.get(0).getValue(), BeanPreviewNotification.class);
            // The message passes only when the two service ids differ; for example, ids 51 and 51
            // return false.
            return beanPreviewNotification1.getIdServicio() != beanPreviewNotification2.getIdServicio();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMsgPred>: " + e.getMessage());
            // Any exception thrown during the checks lets the message pass, whereas the other
            // methods here return false on error.
            return true;
        }
    }
}
