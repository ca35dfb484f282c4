/*
 * Reads and writes predefined messages in the TRMsgPred table, where each row pairs an id and a
 * description with a message-type number. The two read methods build a SELECT filtered on one or
 * two type values and pass a row listener to getSQLQuery; the listener turns each result row into
 * a BeanMsgPred and adds it to the list. The write methods build one INSERT string per message and
 * double any single quotes in text values. They hand the list to executeSQLBatch and return its
 * result, or false if an exception is thrown.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenlero.driver.bean.BeanMsgPred;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.dao.DAOGestor;

public class DaoMensaje extends DaoMaestros {
    
    public DaoMensaje(Context c) {
        super(c);
    }

    /**
     * Returns rows whose type equals either argument, so passing the same value twice gives the
     * same rows as the one-argument overload. The column order in the SELECT fixes the cursor
     * indexes 0 and 1 read below.
     */
    public ArrayList<BeanMsgPred> fnAllMsgPred(int pcTipoMsg1, int pcTipoMsg2) {
        Log.i("DaoMaestros", "fnAllMsgPred");
        final ArrayList<BeanMsgPred> loList=new ArrayList<BeanMsgPred>();

        String sql=" Select idMsgPreg, descripcion "
                + " from TRMsgPred "
                + " where idTipoMensaje = " +pcTipoMsg1+ " or idTipoMensaje = " +pcTipoMsg2;


        // The list is final because the anonymous listener adds to it, and it comes back empty
        // when no row matches.
        getSQLQuery(sql, new DAOGestor.RowListener() {
            @Override
            public void setRow(long rowID, Cursor poCursor) throws Exception {
            	
            	BeanMsgPred lo=new BeanMsgPred();
                 lo.setIdMsgPreg(poCursor.getInt(0));
                 lo.setDescripcion(poCursor.getString(1));                 
                 loList.add(lo);
            }
        });

        return loList;
    }

    public List<BeanMsgPred> fnAllMsgPred(int pcTipoMsg1) {
        Log.i("DaoMaestros", "fnAllMsgPred");
        final List<BeanMsgPred> loList=new ArrayList<BeanMsgPred>();

        String sql=" Select idMsgPreg, descripcion "
                + " from TRMsgPred "
                + " where idTipoMensaje = " +pcTipoMsg1;


        getSQLQuery(sql, new DAOGestor.RowListener() {
            @Override
            public void setRow(long rowID, Cursor poCursor) throws Exception {

            	BeanMsgPred lo=new BeanMsgPred();
                 lo.setIdMsgPreg(poCursor.getInt(0));
                 lo.setDescripcion(poCursor.getString(1));                 
                 loList.add(lo);
            }
        });

        return loList;
    }

    /**
     * Every message is stored under the single tipoMsg passed in, not under a type taken from the
     * bean. An empty list produces an empty batch for executeSQLBatch.
     */
    public boolean fnGrabarMsgPred(List<BeanMsgPred> lstBeanMsgPreds, int tipoMsg){
        try{            	        	        	       
            List<String> sql= new ArrayList<String>();

            for(BeanMsgPred lo:lstBeanMsgPreds)
            {
                StringBuffer sb=new StringBuffer();
                sb.append("INSERT INTO TRMsgPred (idMsgPreg, descripcion,idTipoMensaje) VALUES (");
                sb.append(lo.getIdMsgPreg());
                sb.append(",'");
                // String.valueOf turns a null description into the text null instead of failing.
                // Doubling quotes keeps a description such as it's from ending the SQL literal
                // early.
                sb.append(String.valueOf(lo.getDescripcion()).replace("'", "''"));
                sb.append("',");
                sb.append(tipoMsg);
                sb.append(")");
                sql.add(sb.toString());
                Log.i(getClass().getSimpleName(), "SQL <fnGrabarMsgPred>: " + sb.toString());
            }


            return executeSQLBatch(sql);
        }catch(Exception e){
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMsgPred>: " + e.getMessage());
            return false;
        }
    }

    public boolean fnGrabarNuevoMsgPred(String cuerpoMsg){
        try{
            List<String> sql= new ArrayList<String>();
            StringBuffer sb=new StringBuffer();
            sb.append("INSERT INTO TRMsgPred (idMsgPreg, descripcion,idTipoMensaje) VALUES (");
            // The new id is one more than the largest existing idMsgPreg, read by a subquery
            // inside the same INSERT. For example, with ids 1 to 7 the row gets 8; on an empty
            // table the subquery yields NULL.
            sb.append("(select  (idMsgPreg+1) from TRMsgPred ORDER BY idMsgPreg DESC LIMIT 1)");
            sb.append(",'");
            sb.append(String.valueOf(cuerpoMsg).replace("'", "''"));
            // Messages created here always get type 3.
            sb.append("',3)");
            sql.add(sb.toString());
            Log.i(getClass().getSimpleName(), "SQL <fnGrabarNuevoMsgPred>: " + sb.toString());

            return executeSQLBatch(sql);
        }catch(Exception e){
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarNuevoMsgPred>: " + e.getMessage());
            return false;
        }
    }


}
