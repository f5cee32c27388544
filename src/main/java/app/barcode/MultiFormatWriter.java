package app.barcode;

import common.BitMatrix;

import datamatrix.DataMatrixWriter;

import linear.CodabarWriter;
import linear.Code128Writer;
import linear.Code39Writer;
import linear.Ean13Writer;
import linear.Ean8Writer;
import linear.ItfWriter;
import linear.UpcAWriter;
import linear.UpcEWriter;

import pdf417.Pdf417Writer;

import java.util.Map;

/**
 * This class generates barcodes from string and specified format.
 */
public final class MultiFormatWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) throws WriterException {
    // A new format-specific writer is built per call and receives every argument unchanged, hints
    // included.
    Writer writer = switch (format) {
      case EAN_8 -> new Ean8Writer();
      case UPC_E -> new UpcEWriter();
      case EAN_13 -> new Ean13Writer();
      case UPC_A -> new UpcAWriter();
      case QR_CODE -> new qrcode.QrCodeWriter();
      case CODE_39 -> new Code39Writer();
      case CODE_93 -> new linear.Code93Writer();
      case CODE_128 -> new Code128Writer();
      case ITF -> new ItfWriter();
      case PDF_417 -> new Pdf417Writer();
      case CODABAR -> new CodabarWriter();
      case DATA_MATRIX -> new DataMatrixWriter();
      case AZTEC -> new aztec.AztecWriter();
      // Unlisted formats throw the unchecked IllegalArgumentException, not WriterException, so a
      // caller catching only WriterException will not see it.
      default -> throw new IllegalArgumentException("No encoder available for format " + format);
    };
    return writer.encode(contents, format, width, height, hints);
  }

}
