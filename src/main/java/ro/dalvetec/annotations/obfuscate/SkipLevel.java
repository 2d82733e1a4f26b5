package ro.dalvetec.annotations.obfuscate;

/**
 * The members of a kind that are kept unchanged when the code is obfuscated.
 */
public enum SkipLevel {
  /**
   * Nothing is requested, the obfuscator decides.
   */
  NOT_SPECIFIED,
  /**
   * All the members are kept, private ones too.
   */
  PRIVATE,
  /**
   * Only the public members are kept.
   */
  PUBLIC
}
