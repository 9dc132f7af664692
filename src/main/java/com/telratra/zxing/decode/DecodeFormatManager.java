/*
 * Holds three fixed sets of zxing barcode formats: one-dimensional codes, QR Code and Data Matrix.
 * CaptureActivityHandler joins all three when it is given no formats.
 */
package com.telratra.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

/**
 * The code formats a scan looks for, by kind.
 */
public final class DecodeFormatManager {

    /**
     * Each set is wrapped unmodifiable, so add or remove on it throws. A caller that needs to
     * change a set copies it into its own collection first.
     */
    public static final Collection<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableCollection(
            new Vector<>(Arrays.asList(
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR)));

    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableCollection(
            new Vector<>(Collections.singletonList(BarcodeFormat.QR_CODE)));

    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableCollection(
            new Vector<>(Collections.singletonList(BarcodeFormat.DATA_MATRIX)));

    private DecodeFormatManager() {
    }
}
