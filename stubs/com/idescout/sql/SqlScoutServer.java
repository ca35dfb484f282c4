/*
 * Stand-in for SQLScout's com.idescout.sql.SqlScoutServer (a debug database browser; not served by
 * any registry). No-op: no browser server is started; create() only logs that.
 */
package com.idescout.sql;

import android.content.Context;
import android.util.Log;

public class SqlScoutServer {

    private static final String TAG = "SqlScoutServer";

    private SqlScoutServer() {
    }

    public static void create(Context context, String packageName) {
        Log.i(TAG, "SQLScout debug database browser is not included; nothing started for " + packageName);
    }
}
