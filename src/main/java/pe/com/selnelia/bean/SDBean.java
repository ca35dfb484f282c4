package pe.com.selnelia.bean;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base de los beans. No declara campos propios, porque los beans se serializan con Gson.
 */
public class SDBean {

    /**
     * Reemplaza por "" cada campo String en null de la clase concreta y de sus superclases, para
     * que se pueda usar trim() o equals() sobre ellos sin comprobar null.
     */
    public void setDefaults() {
        Class<?> loClass = getClass();
        while (loClass != null && loClass != SDBean.class && loClass != Object.class) {
            for (Field loField : loClass.getDeclaredFields()) {
                int liModifiers = loField.getModifiers();
                if (loField.getType() != String.class || Modifier.isStatic(liModifiers) || Modifier.isFinal(liModifiers)) {
                    continue;
                }
                try {
                    loField.setAccessible(true);
                    if (loField.get(this) == null) {
                        loField.set(this, "");
                    }
                } catch (Exception e) {
                    Log.e("SDBean", "setDefaults " + loField.getName() + ": " + e.getMessage());
                }
            }
            loClass = loClass.getSuperclass();
        }
    }
}
