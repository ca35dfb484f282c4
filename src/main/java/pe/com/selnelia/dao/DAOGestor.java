package pe.com.selnelia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acceso a una base SQLite local. Las tablas se crean desde el archivo de assets
 * {@link #SCHEMA_ASSET} (sentencias separadas por ';', comentarios con '--') cuando la base no
 * existe. Las consultas entregan cada fila a un RowListener; las escrituras devuelven true si se
 * ejecutaron sin error. Ningun metodo lanza excepciones: los errores se registran en el log.
 */
public class DAOGestor {

    private static final String TAG = "DAOGestor";

    //Archivo de assets con los CREATE TABLE de la base
    public static final String SCHEMA_ASSET = "sd_schema.sql";
    private static final int DB_VERSION = 1;

    //Un helper por base y por aplicacion, compartido por todos los DAO
    private static final HashMap<String, SDOpenHelper> soHelpers = new HashMap<>();

    private final Context ioContext;
    private final String isDbName;
    private final boolean ibLogEscritura;
    private Object ioObject = null;

    /**
     * Entrega una fila de una consulta. position es la posicion de la fila (desde 0).
     */
    public interface RowListener {
        void setRow(long position, Cursor cursor) throws Exception;
    }

    /**
     * Error de la capa de acceso a datos.
     */
    public static class DALException extends Exception {

        public DALException(String message) {
            super(message);
        }
    }

    /**
     * pbLogEscritura: registra en el log cada sentencia de escritura.
     */
    public DAOGestor(Context poContext, String psDbName, boolean pbLogEscritura) {
        this.ioContext = poContext;
        this.isDbName = psDbName;
        this.ibLogEscritura = pbLogEscritura;
    }

    public Context getContext() {
        return ioContext;
    }

    public void setObject(Object poObject) {
        this.ioObject = poObject;
    }

    public Object getObject() {
        return ioObject;
    }

    //**************************
    //		CONSULTAS
    //**************************

    /**
     * Ejecuta psSql y llama a poListener.setRow por cada fila. Si setRow lanza una excepcion la
     * consulta se detiene y el error se registra.
     */
    public void getSQLQuery(String psSql, RowListener poListener) {
        Cursor loCursor = null;
        try {
            loCursor = fnDatabase().rawQuery(psSql, null);
            while (loCursor.moveToNext()) {
                poListener.setRow(loCursor.getPosition(), loCursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "getSQLQuery [" + psSql + "]: " + e.getMessage());
        } finally {
            if (loCursor != null) {
                loCursor.close();
            }
        }
    }

    /**
     * Ejecuta una sentencia INSERT, UPDATE o DELETE.
     */
    public boolean executeSQLQuery(String psSql) {
        if (ibLogEscritura) {
            Log.d(TAG, "executeSQLQuery: " + psSql);
        }
        try {
            fnDatabase().execSQL(psSql);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "executeSQLQuery [" + psSql + "]: " + e.getMessage());
            return false;
        }
    }

    /**
     * Ejecuta las sentencias en una sola transaccion: si una falla no queda ninguna.
     */
    public boolean executeSQLBatch(List<String> poSentencias) {
        SQLiteDatabase loDb;
        try {
            loDb = fnDatabase();
        } catch (Exception e) {
            Log.e(TAG, "executeSQLBatch: " + e.getMessage());
            return false;
        }
        loDb.beginTransaction();
        try {
            for (String lsSql : poSentencias) {
                if (ibLogEscritura) {
                    Log.d(TAG, "executeSQLBatch: " + lsSql);
                }
                loDb.execSQL(lsSql);
            }
            loDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "executeSQLBatch: " + e.getMessage());
            return false;
        } finally {
            loDb.endTransaction();
        }
    }

    //**************************
    //		BASE DE DATOS
    //**************************

    /**
     * Crea las tablas del esquema que aun no existan.
     */
    void subAsegurarEsquema() {
        SQLiteDatabase loDb = fnDatabase();
        subEjecutarEsquema(ioContext, loDb);
    }

    private SQLiteDatabase fnDatabase() {
        Context loApp = ioContext.getApplicationContext() != null ? ioContext.getApplicationContext() : ioContext;
        SDOpenHelper loHelper;
        synchronized (soHelpers) {
            loHelper = soHelpers.get(isDbName);
            if (loHelper == null || loHelper.ioAppContext != loApp) {
                if (loHelper != null) {
                    loHelper.close();
                }
                loHelper = new SDOpenHelper(loApp, isDbName);
                soHelpers.put(isDbName, loHelper);
            }
        }
        return loHelper.getWritableDatabase();
    }

    private static void subEjecutarEsquema(Context poContext, SQLiteDatabase poDb) {
        for (String lsSql : fnLeerEsquema(poContext)) {
            poDb.execSQL(lsSql);
        }
    }

    /**
     * Las sentencias del archivo de esquema, sin comentarios.
     */
    static List<String> fnLeerEsquema(Context poContext) {
        List<String> loSentencias = new ArrayList<>();
        StringBuilder loTexto = new StringBuilder();
        try (InputStream loInput = poContext.getAssets().open(SCHEMA_ASSET);
             BufferedReader loReader = new BufferedReader(new InputStreamReader(loInput, StandardCharsets.UTF_8))) {
            String lsLinea;
            while ((lsLinea = loReader.readLine()) != null) {
                if (lsLinea.trim().startsWith("--")) {
                    continue;
                }
                loTexto.append(lsLinea).append('\n');
            }
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer el esquema " + SCHEMA_ASSET + ": " + e.getMessage(), e);
        }
        for (String lsSql : loTexto.toString().split(";")) {
            if (!lsSql.trim().isEmpty()) {
                loSentencias.add(lsSql.trim());
            }
        }
        return loSentencias;
    }

    private static class SDOpenHelper extends SQLiteOpenHelper {

        private final Context ioAppContext;

        SDOpenHelper(Context poAppContext, String psDbName) {
            super(poAppContext, psDbName, null, DB_VERSION);
            this.ioAppContext = poAppContext;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, "Creando la base " + getDatabaseName());
            subEjecutarEsquema(ioAppContext, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            subEjecutarEsquema(ioAppContext, db);
        }
    }
}
