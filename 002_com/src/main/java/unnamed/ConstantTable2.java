/*
 * Holds nine int constants taken from indexes 0 to 8 of the provider's value array, set once when
 * the interface is first initialized.
 */
package unnamed;

interface ConstantTable2 {
  /**
   * The array must have at least nine elements.
   */
  int entry0 = Provider.getInstance().getValues()[0];
  int entry1 = Provider.getInstance().getValues()[1];
  int entry2 = Provider.getInstance().getValues()[2];
  int entry3 = Provider.getInstance().getValues()[3];
  int entry4 = Provider.getInstance().getValues()[4];
  int entry5 = Provider.getInstance().getValues()[5];
  int entry6 = Provider.getInstance().getValues()[6];
  int entry7 = Provider.getInstance().getValues()[7];
  int entry8 = Provider.getInstance().getValues()[8];
}
