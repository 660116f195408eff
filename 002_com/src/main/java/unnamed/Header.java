/*
 * Mutable holder of two byte flags, one short and two ints, with no logic.
 */
package unnamed;

public final class Header {
  public byte flagA;
  public byte flagB;
  public short shortValue;
  public int intValueD;
  public int intValueE;
}
