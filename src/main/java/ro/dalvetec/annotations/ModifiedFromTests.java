package ro.dalvetec.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a field that tests change, so they must put it back afterwards.
 */
@Target(ElementType.FIELD)
public @interface ModifiedFromTests {
}
