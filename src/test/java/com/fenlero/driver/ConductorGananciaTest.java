/*
 * Checks the weekly earnings screen for an activated driver. It covers counts and sums per payment
 * type, the week label, and how moving between weeks with the arrow buttons clears or warns when
 * there are no services. Expected labels come from semana, computed from today's date.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ConductorHistorialTest.activar;
import static com.fenlero.driver.ConductorHistorialTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import com.fenlero.driver.activity.ActHistorialServiciosGanancia;

/**
 * What the driver earned in the week, by payment type (api/service/wmServicioGanancia).
 */
@RunWith(CorredorApp.class)
public class ConductorGananciaTest {

    /**
     * The exact snackbar text searched for among the screen's texts.
     */
    private static final String SIN_SERVICIOS = "No se encontraron servicios para esta fecha";

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void sumaLoGanadoEnLaSemanaPorTipoDePago() throws Exception {
        // Driver TR1001 has two services this week: one cash and one vale.
        activar("TR1001");
        ActHistorialServiciosGanancia pantalla = Entorno.abrir(ActHistorialServiciosGanancia.class, null);

        assertTrue(Entorno.esperar(() -> "2".equals(texto(pantalla, R.id.ahsg_txvTotalServicios))));
        assertEquals(semana(LocalDate.now()), texto(pantalla, R.id.ahsg_txvMonth));
        assertEquals("1", texto(pantalla, R.id.ahsg_txvCantEfectivo));
        assertEquals("1", texto(pantalla, R.id.ahsg_txvCantVale));
        assertEquals("0", texto(pantalla, R.id.ahsg_txvCantCredito));
        // Worked numbers: 12.00 cash plus 21.50 vale gives the 33.50 produced, and the 3.35
        // commission is a tenth of that. The two labels format the amount differently, with and
        // without a space after S/.
        assertEquals("S/ 12.00", texto(pantalla, R.id.ahsg_txvGananciaEfectivo));
        assertEquals("S/ 21.50", texto(pantalla, R.id.ahsg_txvGananciaVale));
        assertEquals("S/ 0.00", texto(pantalla, R.id.ahsg_txvGananciaCredito));
        assertEquals("S/3.35", texto(pantalla, R.id.ahsg_txvGananciaComision));
        assertEquals("S/33.50", texto(pantalla, R.id.ahsg_txvTotalProducido));
        assertFalse(Entorno.textos(pantalla).contains(SIN_SERVICIOS));

        //a week back: nothing there, said in the snackbar; the last week's figures are cleared
        pantalla.findViewById(R.id.ahsg_imbPrevious).performClick();
        assertTrue(Entorno.esperar(() -> Entorno.textos(pantalla).contains(SIN_SERVICIOS)));
        assertEquals(semana(LocalDate.now().minusDays(7)), texto(pantalla, R.id.ahsg_txvMonth));
        assertEquals("", texto(pantalla, R.id.ahsg_txvTotalServicios));
        assertEquals("", texto(pantalla, R.id.ahsg_txvTotalProducido));
    }

    @Test
    public void sinServiciosAlAbrirSeAvisaYAlMoverLaSemana() throws Exception {
        // Driver TR1002 has no services, so even the first answer brings the snackbar without
        // closing the screen.
        activar("TR1002");
        ActHistorialServiciosGanancia pantalla = Entorno.abrir(ActHistorialServiciosGanancia.class, null);

        //the first answer (empty) is said in the snackbar too
        assertTrue(Entorno.esperar(() -> Entorno.textos(pantalla).contains(SIN_SERVICIOS)));
        assertFalse(pantalla.isFinishing());

        pantalla.findViewById(R.id.ahsg_imbNext).performClick();
        assertTrue(Entorno.esperar(() -> Entorno.textos(pantalla).contains(SIN_SERVICIOS)));
        assertEquals(semana(LocalDate.now().plusDays(7)), texto(pantalla, R.id.ahsg_txvMonth));
    }

    /** "dd MMM - dd MMM" of the Monday-to-Sunday week holding the day. */
    private static String semana(LocalDate dia) {
        // Worked example: a Thursday has value 4, so 3 days are taken off to reach Monday, and the
        // label runs to six days later.
        LocalDate lunes = dia.minusDays(dia.getDayOfWeek().getValue() - 1);
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd MMM", Locale.getDefault());
        return formato.format(lunes) + " - " + formato.format(lunes.plusDays(6));
    }
}
