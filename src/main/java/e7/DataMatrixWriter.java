/*
 * Encodes text as a Data Matrix ECC200 symbol. encode checks its arguments, reads the shape and
 * size hints, high-level encodes the text into codewords, picks the symbol size, appends error
 * correction and places the bits in the data area. encodeLowLevel then draws the region edges
 * around those bits, and convertByteMatrixToBitMatrix turns the grid into the returned BitMatrix.
 * The result has one cell per module: the requested width and height are only checked for being
 * negative and do not scale it.
 */
package e7;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

public final class DataMatrixWriter implements Writer {

  /**
   * Copies the byte grid into a bit matrix of the same size; only cells holding exactly 1 become
   * set, and every other value stays unset.
   */
  private static BitMatrix convertByteMatrixToBitMatrix(ByteMatrix grid) {
    // Both sizes come from the grid, so the result always has the symbol's own dimensions.
    int symbolWidth = grid.getWidth();
    int symbolHeight = grid.getHeight();
    BitMatrix matrix = new BitMatrix(symbolWidth, symbolHeight);
    matrix.clear();
    for (int x = 0; x < symbolWidth; x++) {
      for (int y = 0; y < symbolHeight; y++) {
        if (grid.get(x, y) == 1) {
          matrix.set(x, y);
        }
      }
    }
    return matrix;
  }

  // Lays the placed data bits out region by region, adding the solid and alternating edges around each region.
  private static BitMatrix encodeLowLevel(DefaultPlacement placement, SymbolInfo symbolInfo) {
    // The data sizes count only the data modules, without the edge rows and columns that the grid
    // adds around each region.
    int dataWidth = symbolInfo.getSymbolDataWidth();
    int dataHeight = symbolInfo.getSymbolDataHeight();
    // The grid has the full symbol size with edges included, and gridX and gridY point at the next
    // cell to write in it.
    ByteMatrix placedGrid = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    int gridX = 0;
    int gridY = 0;
    // Example: a 10 by 10 symbol with one 8 by 8 region has dataHeight 8; at y 0 the top edge
    // fills gridY 0, data rows land at gridY 1 to 8, and the bottom edge after y 7 fills gridY 9.
    for (int y = 0; y < dataHeight; y++) {
      // Each band of region rows opens with a top edge across the full symbol width, set on even
      // columns only.
      if (y % symbolInfo.matrixHeight == 0) {
        gridX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          placedGrid.set(gridX, gridY, x % 2 == 0);
          gridX++;
        }
        gridY++;
      }
      // Every data row restarts at the left edge of the symbol.
      gridX = 0;
      // gridX runs ahead of x by two columns for every finished region. Example: with 8-wide
      // regions, x 8 lands at gridX 11, after column 9 (the first region's right edge) and column
      // 10 (the second region's left edge).
      for (int x = 0; x < dataWidth; x++) {
        // A solid left edge comes before each region's first data column and an alternating right
        // edge after its last, so each region adds two columns. Example: one 8-wide region fills
        // columns 0 to 9 of a 10-wide symbol.
        if (x % symbolInfo.matrixWidth == 0) {
          placedGrid.set(gridX, gridY, true);
          gridX++;
        }
        placedGrid.set(gridX, gridY, placement.getBit(x, y));
        gridX++;
        if (x % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
          // The right edge alternates by data row parity, not by grid row.
          placedGrid.set(gridX, gridY, y % 2 == 0);
          gridX++;
        }
      }
      gridY++;
      // A solid bottom edge closes each region after its last data row, and gridY moves past it so
      // the next band starts below.
      if (y % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
        gridX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          placedGrid.set(gridX, gridY, true);
          gridX++;
        }
        gridY++;
      }
    }

    // ByteMatrix stores true as 1 and false as 0, so the true cells written here become the set
    // bits.
    return convertByteMatrixToBitMatrix(placedGrid);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    // Null hints leave the shape unconstrained and the size unbounded.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int reqWidth,
                          int reqHeight,
                          Map<EncodeHintType,?> hints) {

    // Empty contents are rejected before the format is checked, and null contents throw
    // NullPointerException here.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero passes this check for either size.
    if (reqWidth < 0 || reqHeight < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions are too small: " + reqWidth + 'x' + reqHeight);
    }

    // Without hints, or with a hint absent, the shape is unconstrained and no size bounds apply.
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    // A key that is absent from the hints map reads as null, which keeps the default set above.
    if (hints != null) {
      // Hint values are cast directly, so a value of the wrong type throws ClassCastException.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }

    // The result holds one character per codeword, so its length is the data codeword count that
    // the size lookup needs; because that lookup is called with fail set to true, it throws when
    // no symbol fits the shape and bounds.
    String preprocessedContents = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

    // The symbol size is picked from the codeword count after high-level encoding, with the same
    // shape and bounds the encoder used.
    SymbolInfo symbolInfo = SymbolInfo.lookup(preprocessedContents.length(),
                                              shape,
                                              minSize,
                                              maxSize,
                                              true);

    // Error correction is appended before placement, and placement fills only the data area,
    // without region edges.
    String encodedCodewords = ErrorCorrection.encodeECC200(preprocessedContents, symbolInfo);
    DefaultPlacement placement = new DefaultPlacement(encodedCodewords,
                                                      symbolInfo.getSymbolDataWidth(),
                                                      symbolInfo.getSymbolDataHeight());
    // Bits must be placed before encodeLowLevel reads them.
    placement.place();

    // Both sizes passed on must come from the same symbolInfo, so that the placed bits and the
    // edges line up.
    return encodeLowLevel(placement, symbolInfo);
  }

}
