package com.fenlero.driver.listener;

import java.util.Observable;

/**
 * Avisa a los observadores de la aplicacion los cambios del valor del push; el valor va como
 * argumento de update. Al cerrar la sesion se publica "".
 */
public class ObservableApp extends Observable {

    private static final ObservableApp soInstance = new ObservableApp();

    private ObservableApp() {
    }

    public static ObservableApp getInstance() {
        return soInstance;
    }

    public void updatePushValue(String psValue) {
        setChanged();
        notifyObservers(psValue == null ? "" : psValue);
    }
}
