package ro.dalvetec.annotations.obfuscate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type whose names must be kept when the code is obfuscated.
 */
@Target(ElementType.TYPE)
public @interface SkipObfuscate {
  /**
   * @return The level for the type and its inner classes.
   */
  SkipLevel classes();

  /**
   * @return The level for the fields.
   */
  SkipLevel fields();

  /**
   * @return The level for the methods.
   */
  SkipLevel methods();
}
