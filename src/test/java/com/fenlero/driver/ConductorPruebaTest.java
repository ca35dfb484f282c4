package com.fenlero.driver;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import com.fenlero.driver.activity.ActTesting;

/**
 * The developer test screen fetches hola.txt from the address of its setting and logs the reply.
 */
@RunWith(CorredorApp.class)
public class ConductorPruebaTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void elBotonTraeHolaYLoRegistra() throws Exception {
        ActTesting pantalla = Entorno.abrir(ActTesting.class, null);
        pantalla.findViewById(R.id.btnprueba).performClick();
        //BeanTest holds no field: a body read gives {}, none gives null
        assertTrue(Entorno.esperar(() -> ShadowLog.getLogsForTag("json").stream().anyMatch(l -> "{}".equals(l.msg))));
    }
}
