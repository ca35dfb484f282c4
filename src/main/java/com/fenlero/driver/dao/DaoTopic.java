/*
 * Stores and lists topic names in the GRTopic table. insert builds one INSERT per name, with
 * single quotes doubled, and runs them as one batch through executeSQLBatch, returning false on an
 * exception. select collects the topic column of every row into a list.
 */
package com.fenlero.driver.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.dao.DAOGestor;

public class DaoTopic extends DaoMaestros {

    public DaoTopic(Context c) {
        super(c);
    }

    public boolean insert(List<String> lstTopic) {
        try {

            List<String> sql = new ArrayList<>();
            for (String topic : lstTopic) {
                StringBuffer sb = new StringBuffer();
                sb.append("INSERT INTO GRTopic (topic) VALUES (");
                // A null entry is stored as the text null because of String.valueOf.
                sb.append("'").append(String.valueOf(topic).replace("'", "''")).append("')");
                sql.add(sb.toString());
            }

            Log.i(getClass().getSimpleName(), "SQL <DaoTopic.insert>: " + sql.toString());
            return executeSQLBatch(sql);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL<DaoTopic.insert>" + e.getMessage());
            return false;
        }
    }

    public List<String> select() {
        Log.d(getClass().getSimpleName(), "select -> ");
        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" Select topic");
            sql.append(" from GRTopic");

            final List<String> lstTopic = new ArrayList<>();

            getSQLQuery(sql.toString(), new DAOGestor.RowListener() {
                @Override
                public void setRow(long piPosition, Cursor poCursor) {
                    lstTopic.add(poCursor.getString(0));
                }
            });
            // The list holds one string per row, in the order the query returns them.
            return lstTopic;
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <select>: " + e.getMessage());
            // An exception yields an empty list, so a caller cannot tell a failed read from an
            // empty table.
            return new ArrayList<>();
        }
    }
}
