package pe.com.selnelia.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Conversion de objetos a JSON y de JSON a objetos con Gson.
 */
public class BeanMapper {

    private static final Gson ioGson = new Gson();
    private static final Gson ioGsonFormateado = new GsonBuilder().setPrettyPrinting().create();

    public static String toJson(Object poObject) {
        return ioGson.toJson(poObject);
    }

    /**
     * pbFormateado: true devuelve el JSON con saltos de linea e indentacion.
     */
    public static String toJson(Object poObject, boolean pbFormateado) {
        return pbFormateado ? ioGsonFormateado.toJson(poObject) : ioGson.toJson(poObject);
    }

    public static <T> T fromJson(String psJson, Class<T> poClass) {
        return ioGson.fromJson(psJson, poClass);
    }

    /**
     * Para tipos genericos, por ejemplo new TypeToken&lt;ArrayList&lt;X&gt;&gt;(){}.getType().
     */
    public static <T> T fromJson(String psJson, Type poType) {
        return ioGson.fromJson(psJson, poType);
    }
}
