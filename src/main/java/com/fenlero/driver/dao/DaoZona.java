/*
 * Stores and reads map zones. GRZona holds one row per zone with its description, drawing colors
 * and stroke size, and GRZonaPuntos holds the latitude and longitude points that belong to a zone
 * through idZona. The read methods pass a row listener to getSQLQuery that maps each result row
 * into a BeanZona or BeanZonaPunto. The write methods turn a list of beans into one INSERT string
 * per bean for executeSQLBatch and return false when an exception is thrown.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenlero.driver.bean.zona.BeanZona;
import com.fenlero.driver.bean.zona.BeanZonaPunto;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.dao.DAOGestor;

public class DaoZona extends DaoMaestros {
    
    public DaoZona(Context c) {
        super(c);
    }

    public ArrayList<BeanZona> fnAllZonas() {
        Log.d("...","fnAllZonas");
        StringBuilder sql=new StringBuilder();
        // Cursor indexes 0 to 4 below follow this column order; the colors are read as text and
        // the stroke size as an integer.
        sql.append(" Select idZona,descripcion,fillColor,strokeColor,strokeSize ");
        sql.append(" from GRZona");


        final ArrayList<BeanZona> loList=new ArrayList<BeanZona>();
        getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
            @Override
            public void setRow(long rowID, Cursor poCursor) {
            	BeanZona lo=new BeanZona();
                
                 lo.setIdZona(poCursor.getInt(0));
                 lo.setDescripcion(poCursor.getString(1));
                 lo.setFillColor(poCursor.getString(2));
                 lo.setStrokeColor(poCursor.getString(3));
                 lo.setStrokeSize(poCursor.getInt(4));
                 loList.add(lo);
            }
        });

        return loList;
    }

    public ArrayList<BeanZonaPunto> fnAllZonasPuntos(int pcIdZona) {
        Log.d("...","fnAllZonasPuntos");
        // Only the WHERE clause is built here. It is appended to the SELECT in the getSQLQuery
        // call, so only the points of the given zone come back.
        String sql=" where idZona="+pcIdZona;


        final ArrayList<BeanZonaPunto> loList=new ArrayList<BeanZonaPunto>();
        getSQLQuery(" Select idZona,latitud,longitud "+
                     " from GRZonaPuntos"
                    + sql, new DAOGestor.RowListener() {
            @Override
            public void setRow(long rowID, Cursor poCursor) {
            	BeanZonaPunto lo=new BeanZonaPunto();
                 lo.setIdZona(poCursor.getInt(0));
                 // Coordinates are read with getFloat, so they come back at float precision.
                 lo.setLatitud(poCursor.getFloat(1));
                 lo.setLongitud(poCursor.getFloat(2));
                 loList.add(lo);
            }
        });

        return loList;
    }

    public boolean fnGrabarZonas(List<BeanZona> lstBeanZonas){
        try{            	        	        	       
            List<String> sql= new ArrayList<String>();

            for(BeanZona lo:lstBeanZonas)
            {
                StringBuffer sb=new StringBuffer();
                sb.append("INSERT INTO GRZona (idZona, descripcion,fillColor,strokeColor,strokeSize) VALUES (");
                sb.append(lo.getIdZona());
                sb.append(",'");
                // The description and both colors are quoted text with single quotes doubled,
                // while idZona and strokeSize are written as bare numbers.
                sb.append(String.valueOf(lo.getDescripcion()).replace("'", "''"));
                sb.append("','");
                sb.append(String.valueOf(lo.getFillColor()).replace("'", "''"));
                sb.append("','");
                sb.append(String.valueOf(lo.getStrokeColor()).replace("'", "''"));
                sb.append("',");
                sb.append(lo.getStrokeSize());
                sb.append(")");
                sql.add(sb.toString());
            }


            return executeSQLBatch(sql);
        }catch(Exception e){
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarZonas>: " + e.getMessage());
            return false;
        }
    }

    public boolean fnGrabarZonasPuntos(List<BeanZonaPunto> lstBeanZonasPuntos){
        try{
            List<String> sql= new ArrayList<>();

            for(BeanZonaPunto lo:lstBeanZonasPuntos)
            {
                StringBuffer sb=new StringBuffer();
                sb.append("INSERT INTO GRZonaPuntos (idZona, latitud,longitud) VALUES (");
                sb.append(lo.getIdZona());
                sb.append(",");
                // Coordinates are appended unquoted as numeric literals. Nothing here checks that
                // a matching GRZona row exists, so points can be stored before their zone or
                // without one.
                sb.append(lo.getLatitud());
                sb.append(",");
                sb.append(lo.getLongitud());
                sb.append(")");
                sql.add(sb.toString());
            }


            return executeSQLBatch(sql);
        }catch(Exception e){
            Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarZonasPuntos>: " + e.getMessage());
            return false;
        }
    }
}
