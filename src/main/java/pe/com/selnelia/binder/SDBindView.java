package pe.com.selnelia.binder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca un campo de una actividad con el id de su vista. SDCompactActivity.setContentView asigna
 * findViewById(value) a cada campo marcado.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SDBindView {
    int value();
}
