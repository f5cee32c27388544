/*
 * Routes each encode request to a new ZXing writer chosen by barcode format, so callers get one
 * entry point for thirteen formats; contents, size and hints pass through unchanged and the chosen
 * writer does the actual encoding.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.DataMatrixWriter;

import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;

import com.google.zxing.pdf417.PDF417Writer;

import java.util.Map;

/**
 * This class generates barcodes from string and specified format.
 */
public final class MultiFormatWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    // Same as the five-argument form, called with null hints.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) throws WriterException {
    // A fresh writer is created on every call, so no writer state is shared between encodes.
    Writer writer = switch (format) {
      case EAN_8 -> new EAN8Writer();
      case UPC_E -> new UPCEWriter();
      case EAN_13 -> new EAN13Writer();
      case UPC_A -> new UPCAWriter();
      case QR_CODE -> new com.google.zxing.qrcode.QRCodeWriter();
      case CODE_39 -> new Code39Writer();
      case CODE_93 -> new com.google.zxing.oned.Code93Writer();
      case CODE_128 -> new Code128Writer();
      case ITF -> new ITFWriter();
      case PDF_417 -> new PDF417Writer();
      case CODABAR -> new CodaBarWriter();
      case DATA_MATRIX -> new DataMatrixWriter();
      case AZTEC -> new com.google.zxing.aztec.AztecWriter();
      // Any other format value throws IllegalArgumentException here, before any writer is created.
      default -> throw new IllegalArgumentException("No encoder available for format " + format);
    };
    // Exceptions from the chosen writer, including WriterException, propagate unchanged to the
    // caller.
    return writer.encode(contents, format, width, height, hints);
  }

}
