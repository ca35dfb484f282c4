/*
 * Stand-in for the push side of the taxi company's backend (the real central server cannot be
 * had): it publishes the central's push messages (BeanMensajePush JSON) to a driver's personal
 * MQTT topic on the broker, as the real dispatch does. Publishing goes through the Paho mqttv3
 * client, one short connection per message, on its own thread so a slow or absent broker never
 * holds an HTTP answer. Broker: system property servidor.mqtt (default tcp://127.0.0.1:1883).
 */
package servidor;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

final class Despacho {

    private static final Logger LOG = Logger.getLogger("servidor.Despacho");

    static final String PROPIEDAD_BROKER = "servidor.mqtt";
    private static final String BROKER_DEFECTO = "tcp://127.0.0.1:1883";

    private final String isBroker;
    private final ExecutorService ioHilo = Executors.newSingleThreadExecutor(r -> {
        Thread loHilo = new Thread(r, "servidor-despacho");
        loHilo.setDaemon(true);
        return loHilo;
    });

    Despacho() {
        isBroker = System.getProperty(PROPIEDAD_BROKER, BROKER_DEFECTO);
    }

    //Host del broker (el MQTT_HOST de la app)
    String fnHostBroker() {
        try {
            return new URI(isBroker).getHost();
        } catch (URISyntaxException ex) {
            return "127.0.0.1";
        }
    }

    /**
     * Publica psMensaje en psTopico (QoS 1, no retenido). poResultado recibe true si el broker lo
     * acepto, false si no se pudo publicar.
     */
    void subPublicar(final String psTopico, final String psMensaje, final Consumer<Boolean> poResultado) {
        ioHilo.execute(() -> poResultado.accept(fnPublicar(psTopico, psMensaje)));
    }

    private boolean fnPublicar(String psTopico, String psMensaje) {
        MqttClient loCliente = null;
        try {
            loCliente = new MqttClient(isBroker, MqttClient.generateClientId(), new MemoryPersistence());
            MqttConnectOptions loOpciones = new MqttConnectOptions();
            loOpciones.setCleanSession(true);
            loOpciones.setConnectionTimeout(5);
            loCliente.connect(loOpciones);
            MqttMessage loMensaje = new MqttMessage(psMensaje.getBytes(StandardCharsets.UTF_8));
            loMensaje.setQos(1);
            loMensaje.setRetained(false);
            loCliente.publish(psTopico, loMensaje);
            LOG.info("Push publicado en " + psTopico + ": " + psMensaje);
            return true;
        } catch (MqttException ex) {
            LOG.log(Level.WARNING, "No se pudo publicar en " + psTopico + " (" + isBroker + "): " + ex.getMessage());
            return false;
        } finally {
            if (loCliente != null) {
                try {
                    if (loCliente.isConnected()) {
                        loCliente.disconnect();
                    }
                    loCliente.close();
                } catch (MqttException ex) {
                    LOG.log(Level.FINE, "Cierre del cliente MQTT: " + ex.getMessage());
                }
            }
        }
    }

    void subDetener() {
        ioHilo.shutdown();
        try {
            ioHilo.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
