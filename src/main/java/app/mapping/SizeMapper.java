/*
 * Holds a mode and a code, and maps the code to a category number through a fixed table.
 */
package app.mapping;

public final class SizeMapper {
  public int code;
  public int mode;

  public int getCategory() {
    switch (this.code) {
      case 2:
        return 10;
      case 5:
        return 11;
      case 22:
        return 1073741824;
      case 23:
        return 0x0f;
      case 29:
        return 12;
      case 42:
        return 16;
      default:
        return 0;
    }
  }

  public SizeMapper() {
  }

  /**
   * Parameter order is mode then code; swapping them changes what getCategory returns.
   */
  public SizeMapper(int mode, int code) {
    this.code = code;
    this.mode = mode;
  }
}
