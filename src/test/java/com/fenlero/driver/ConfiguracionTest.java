package com.fenlero.driver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The server's driver-state ids map to the shift keys; any other id to "". */
public class ConfiguracionTest {

    @Test
    public void estadoConductorMapeaSoloUnoQuinceYTrece() {
        assertEquals("inicioJornada", Configuracion.EstadoConductor.getEstado(1));
        assertEquals("ocupadoJornada", Configuracion.EstadoConductor.getEstado(15));
        assertEquals("finJornada", Configuracion.EstadoConductor.getEstado(13));
        assertEquals("", Configuracion.EstadoConductor.getEstado(2));
        assertEquals("", Configuracion.EstadoConductor.getEstado(3));
    }
}
