/*
 * Exercises library copies bundled with the app under plain JUnit. The barcode writers are checked
 * by reading their output back with zxing's own readers. The file also covers an int progression
 * iterator and lazy sequence helpers, a JSON converter that takes app model objects, an HTTP
 * header reader over an okio buffer, and a code point converter.
 */
package swv.ecc.ugm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.decoder.Decoder;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import app.barcode.MultiFormatWriter;
import app.http.headers.HeaderReader;
import app.json.JsonConverter;
import app.sequence.LimitedSequence;
import app.sequence.SequencesKt;
import app.util.CodePointConverter;
import e9.IntProgressionIterator;
import kotlin.sequences.Sequence;
import model.DataItem;
import model.DataObject;
import model.DataRecord;
import okhttp3.Headers;
import okio.Buffer;

/** The library copies of the first commit: barcode writers, ranges, sequences and converters (no Android needed). */
public class LibCopiesTest {

    /** Reads a barcode matrix back with zxing's own readers. */
    static Result read(BitMatrix matrix) throws Exception {
        // Each set module becomes an opaque black pixel and each clear one a white pixel, row by
        // row. A 200x200 matrix becomes 40000 ARGB ints.
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // The PURE_BARCODE hint tells zxing the image holds only the code, unrotated, so the
        // unscaled matrix can be read directly.
        return new MultiFormatReader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, true));
    }

    @Test
    public void barcodeWritersEncodeTheirText() throws Exception {
        MultiFormatWriter writer = new MultiFormatWriter();
        // The writer must keep the requested 200x200 size, which the width check relies on.
        BitMatrix qr = writer.encode("ECC UGM test call 42", BarcodeFormat.QR_CODE, 200, 200, null);
        assertEquals(200, qr.getWidth());
        assertEquals("ECC UGM test call 42", read(qr).getText());

        Result ean = read(writer.encode("5901234123457", BarcodeFormat.EAN_13, 190, 60, null));
        assertEquals(BarcodeFormat.EAN_13, ean.getBarcodeFormat());
        assertEquals("5901234123457", ean.getText());

        // The matrix goes straight to zxing's Data Matrix Decoder, which reads bits rather than an
        // image, so the read helper is not needed here.
        BitMatrix dataMatrix = new e7.DataMatrixWriter().encode("Rina Wulandari", BarcodeFormat.DATA_MATRIX, 0, 0, null);
        assertEquals("Rina Wulandari", new Decoder().decode(dataMatrix).getText());

        // formats without a writer are refused with IllegalArgumentException
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.MAXICODE, 10, 10, null));
    }

    @Test
    public void rangesAndSequencesGiveTheirElements() {
        // Start 1, end 7 and step 3 give 1, 4, 7. The end is reached exactly and included, and
        // after it nextInt must throw rather than wrap.
        IntProgressionIterator up = new IntProgressionIterator(1, 7, 3);
        List<Integer> seen = new ArrayList<>();
        while (up.hasNext()) seen.add(up.nextInt());
        assertEquals(Arrays.asList(1, 4, 7), seen);
        assertThrows(NoSuchElementException.class, up::nextInt);
        // An end below the start with a positive step gives an empty progression.
        assertFalse(new IntProgressionIterator(1, 0, 1).hasNext());

        Sequence<Integer> numbers = kotlin.sequences.SequencesKt.sequenceOf(1, 2, 3, 4, 5);
        AtomicInteger calls = new AtomicInteger();
        // map is lazy. Taking 2 of the 5 elements must call the mapper only twice, which the calls
        // counter proves.
        Sequence<String> labels = SequencesKt.map(numbers, n -> { calls.incrementAndGet(); return "#" + n; });
        assertEquals(Arrays.asList("#1", "#2"), SequencesKt.toList(SequencesKt.take(labels, 2)));
        assertEquals(2, calls.get());
        // mask bit 16: the default "..." for truncated
        assertEquals("[#1; #2; ...]", SequencesKt.joinToString(labels, "; ", "[", "]", 2, null, null, 16, null));
        // Mask 63 sets the low six default bits, so separator, prefix, postfix, limit, truncated
        // and transform all take Kotlin's defaults. That gives ", " between elements, with no
        // brackets and no limit.
        assertEquals("1, 2, 3, 4, 5", SequencesKt.joinToString(numbers, null, null, null, 0, null, null, 63, null));
        // Dropping 2 from 1..5 alone would leave 3, 4, 5. The result 4, 5 shows that the wrapper's
        // count of 1 adds to the drop, so three elements are skipped.
        assertEquals(Arrays.asList(4, 5), SequencesKt.toList(new LimitedSequence<>(numbers, 1).drop(2)));
    }

    @Test
    public void convertersReadAndWriteText() throws Exception {
        Map<String, Object> school = Map.of("city", "Yogyakarta");
        // The list mixes a string, a number and a null to check that each survives conversion.
        // DataRecord must become a nested object, and DataItem needs the serializer.
        DataObject profile = new DataObject(Map.of("name", "Rina", "skills", Arrays.asList("Java", 3, null),
                "school", new DataRecord(school), "photo", new DataItem()));
        // The serializer lambda supplies the entry for the DataItem value, and its result is
        // placed under the photo key.
        JSONObject json = JsonConverter.toJsonObject(profile, item -> new JSONObject(Map.of("kind", "photo")));
        assertEquals("Rina", json.getString("name"));
        assertEquals("[\"Java\",3,null]", json.getJSONArray("skills").toString());
        assertEquals("Yogyakarta", json.getJSONObject("school").getString("city"));
        assertEquals("photo", json.getJSONObject("photo").getString("kind"));
        // without a serializer the item's key is left out
        assertFalse(JsonConverter.toJsonObject(profile, null).has("photo"));
        // A plain Map is not among the values toJsonValue accepts, even when it is empty.
        assertThrows(IllegalArgumentException.class, () -> JsonConverter.toJsonValue(Map.of(), null));

        // The blank CRLF line ends the header block. The reader must stop there and leave the body
        // in the buffer, which the last assertion checks.
        Buffer source = new Buffer().writeUtf8("Content-Type: text/plain\r\nX-Member: rina\r\n\r\nbody");
        Headers headers = new HeaderReader(source).readHeaders();
        assertEquals(2, headers.size());
        assertEquals("rina", headers.get("X-Member"));
        assertEquals("body", source.readUtf8());

        // 0x1F600 lies above the Basic Multilingual Plane, so it must come out as the surrogate
        // pair D83D DE00, while the first three code points stay single chars.
        assertEquals("Hi \uD83D\uDE00", CodePointConverter.fromCodePoints(0x48, 0x69, 0x20, 0x1F600));
    }
}
