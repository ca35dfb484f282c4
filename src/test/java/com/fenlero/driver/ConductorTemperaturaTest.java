/*
 * Sends the temperature, its update and the COVID sheet straight to the central and checks what
 * the central records and what each request reports. Each request runs through ejecutar, which
 * waits for the result text. Once the central registers something, the request's result is also
 * OK_NOMSG. A driver the central doesn't know leaves the rejection message as the result, with
 * ERROR_NOMSG, and nothing is recorded.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ConductorHistorialTest.central;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.fenlero.driver.bean.BeanFichaConductor;
import com.fenlero.driver.bean.BeanTemperatura;
import com.fenlero.driver.http.HttpActualizarTemperatura;
import com.fenlero.driver.http.HttpEnviarFichaCovid;
import com.fenlero.driver.http.HttpEnviarTemperatura;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * The temperature and COVID sheet requests as far as the code has them (no screen calls them):
 * each reaches its path on the central and the central's answer is read as the request's result.
 */
@RunWith(CorredorApp.class)
public class ConductorTemperaturaTest {

    /**
     * Every request is built with the application context of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void temperaturaYFichaLleganALaCentralYSeLeeSuRespuesta() throws Exception {
        ejecutar(new HttpEnviarTemperatura(app, new BeanTemperatura(), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 1),
                "Registrado correctamente");
        // One record under TEMPERATURA shows the first request reached the central's path for it.
        assertEquals(1, central("registros", "TEMPERATURA").size());
        ejecutar(new HttpActualizarTemperatura(app, new BeanTemperatura(), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 2),
                "Registrado correctamente");
        // The update is recorded under its own key, apart from the first temperature.
        assertEquals(1, central("registros", "TEMPERATURA_ACTUALIZADA").size());

        BeanFichaConductor ficha = new BeanFichaConductor();
        ficha.setIdConductor("1001");
        ficha.setRespuesta2(true);
        ficha.setDetalleMedicamento("Paracetamol");
        ejecutar(new HttpEnviarFichaCovid(app, ficha, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 3), "Registrado correctamente");
        // The central keeps the sheet as a JSON string in the record's "json" field, so it is
        // parsed a second time to read its fields.
        JsonObject guardada = JsonParser.parseString(central("registros", "FICHA_COVID").get(0).getAsJsonObject().get("json").getAsString())
                .getAsJsonObject();
        assertEquals("1001", guardada.get("idConductor").getAsString());
        assertTrue(guardada.get("respuesta2").getAsBoolean());
        // respuesta1 was never set and still reaches the central, as false.
        assertEquals(false, guardada.get("respuesta1").getAsBoolean());
        assertEquals("Paracetamol", guardada.get("detalleMedicamento").getAsString());
    }

    @Test
    public void elRechazoDeLaCentralQuedaComoError() throws Exception {
        BeanFichaConductor ficha = new BeanFichaConductor();
        // The central answers with a rejection for this unknown id, and ejecutar waits for that
        // message instead of the success text.
        ficha.setIdConductor("9999");
        HttpEnviarFichaCovid envio = ejecutar(new HttpEnviarFichaCovid(app, ficha, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 1),
                "Conductor no registrado");
        assertEquals(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, envio.getIdHttpResultado());
        // The rejected sheet leaves no FICHA_COVID record behind.
        assertEquals(0, central("registros", "FICHA_COVID").size());
    }

    /** Runs the request and waits for its result text; an answer read as OK unless said otherwise. */
    private static <T extends HttpConexion> T ejecutar(T peticion, String resultado) {
        peticion.execute();
        // Waits up to 15 s for the exact text. On failure the assertion message is the request's
        // current result.
        assertTrue(peticion.getHttpResultado(), Entorno.esperar(() -> resultado.equals(peticion.getHttpResultado())));
        // Only a success text is checked for OK_NOMSG; the caller checks the code of a rejection
        // itself.
        if (resultado.startsWith("Registrado")) {
            assertEquals(ConfiguracionLib.EnumServerResponse.OK_NOMSG, peticion.getIdHttpResultado());
        }
        // The generic type gives the caller back the concrete request, so it can read the result
        // code.
        return peticion;
    }
}
