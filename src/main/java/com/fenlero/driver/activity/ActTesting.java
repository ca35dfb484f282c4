/*
 * On a button press, fetches a text resource with Retrofit and logs the parsed body as JSON; it
 * also logs what the base class reports for a finished HTTP process. Each click builds a new
 * Retrofit client and resolves the relative path "hola.txt" against the base URL read from the
 * URL_TESTING property. The call runs asynchronously, so results arrive in the Callback methods
 * rather than in onClick.
 */
package com.fenlero.driver.activity;

import android.util.Log;
import android.view.View;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanTest;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class ActTesting extends SDCompactActivity {

    public final int PROCESO_1 = 1;
    public final int PROCESO_2 = 2;
    public final int PROCESO_3 = 3;

    interface ITest {
        @GET("hola.txt")
        Call<BeanTest> getPlaces();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        super.subAccDesMensaje(process);
        // Looks up the connection for this process id twice, once for its key and once for its
        // response object, and writes both to the error log.
        Log.e("TESTING", " PROCESO c: : " + getHttpConexion(process).getIiProcessKey() + " lo que tiene :D " + getHttpConexion(process).getHttpResponseObject());
    }

    @Override
    protected void subSetControles() {
        super.subSetControles();
        setContentView(R.layout.activity_testing);

        findViewById(R.id.btnprueba).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(pe.com.selnelia.util.Utilitario.fnReadParamProperty(ActTesting.this, "URL_TESTING"))
                        .addConverterFactory(SDGsonConverterFactory.create())
                        .build();

                ITest iTest = retrofit.create(ITest.class);

                Call<BeanTest> call = iTest.getPlaces();

                // enqueue returns at once; Retrofit later delivers either onResponse or onFailure.
                call.enqueue(new Callback<BeanTest>() {
                    @Override
                    public void onResponse(Call<BeanTest> call, Response<BeanTest> response) {
                        try {
                            // Non-2xx responses also arrive here, with a null body; any exception
                            // thrown while serialising is caught and printed.
                            Log.e("json", BeanMapper.toJson(response.body()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanTest> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        });
    }
}
