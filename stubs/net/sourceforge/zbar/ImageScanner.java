// Stand-in for ZBar's Java API (net.sourceforge.zbar), whose native library can't run here:
// the scanner, which hands the decoding of each grey frame on to ZXing core.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    /** ZBar's symbol type numbers and the ZXing formats that read them. */
    private static final Map<Integer, BarcodeFormat> TYPES = new LinkedHashMap<Integer, BarcodeFormat>();
    static {
        TYPES.put(64, BarcodeFormat.QR_CODE);
        TYPES.put(13, BarcodeFormat.EAN_13);
        TYPES.put(8, BarcodeFormat.EAN_8);
        TYPES.put(12, BarcodeFormat.UPC_A);
        TYPES.put(9, BarcodeFormat.UPC_E);
        TYPES.put(39, BarcodeFormat.CODE_39);
        TYPES.put(93, BarcodeFormat.CODE_93);
        TYPES.put(128, BarcodeFormat.CODE_128);
        TYPES.put(38, BarcodeFormat.CODABAR);
        TYPES.put(25, BarcodeFormat.ITF);
        TYPES.put(57, BarcodeFormat.PDF_417);
    }

    private final Set<Integer> enabled = new HashSet<Integer>(TYPES.keySet());
    private SymbolSet results = new SymbolSet();

    /**
     * Symbol 0 stands for every type. Only ENABLE is kept: the scan densities are left to ZXing.
     */
    public void setConfig(int symbol, int config, int value) {
        if (config != Config.ENABLE) {
            return;
        }
        Set<Integer> types = symbol == 0 ? TYPES.keySet() : Collections.singleton(symbol);
        if (value == 0) {
            enabled.removeAll(types);
        } else {
            enabled.addAll(types);
        }
    }

    /** Returns the number of codes found; getResults() then holds them. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        for (Integer type : enabled) {
            if (TYPES.containsKey(type)) {
                formats.add(TYPES.get(type));
            }
        }
        if (formats.isEmpty()) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        PlanarYUVLuminanceSource grey = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(grey)), hints);
            for (Map.Entry<Integer, BarcodeFormat> type : TYPES.entrySet()) {
                if (type.getValue() == result.getBarcodeFormat()) {
                    results.symbols.add(new Symbol(result.getText(), type.getKey()));
                }
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return results.symbols.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
