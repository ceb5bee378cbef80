/*
 * Stores the grid as one byte array per row, so every access indexes bytes[y][x], and toString
 * renders cells valued 0 or 1 as text, one line per row.
 */
package app.util.matrix;

/**
 * A grid of bytes addressed by x (column) and y (row).
 */
public final class ByteMatrix {

  public final byte[][] bytes;
  public final int width;
  public final int height;

  public ByteMatrix(int width, int height) {
    // Rows come first: a matrix 3 wide and 2 high holds 2 arrays of 3 bytes, and any x or y
    // outside the grid throws ArrayIndexOutOfBoundsException.
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public byte get(int x, int y) {
    return bytes[y][x];
  }

  public void set(int x, int y, int value) {
    // The cast keeps only the low 8 bits: 257 stores 1, and 255 stores -1.
    bytes[y][x] = (byte) value;
  }

  public void setFlag(int x, int y, boolean value) {
    bytes[y][x] = (byte) (value ? 1 : 0);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] bytesY = bytes[y];
      for (int x = 0; x < width; ++x) {
        switch (bytesY[x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            // Any other value is printed as a blank cell.
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
