package com.crm.rely.backend.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Rounding half up for display: 2 decimals unless a scale is given. NaN and infinities pass unchanged. */
public class FloatFormat {

    public static Float formatFloat(float value) {
        return formatFloat(value, 2);
    }

    public static Float formatFloat(float value, int scale) {
        return Float.valueOf(fixed(Float.toString(value), scale));
    }

    public static Double formatDouble(double value) {
        return formatDouble(value, 2);
    }

    public static Double formatDouble(double value, int scale) {
        return Double.valueOf(fixed(Double.toString(value), scale));
    }

    /** a percentage (a rate already multiplied by 100), e.g. 12.345 gives 12.35 */
    public static Float formatToPercent(float value) {
        return formatFloat(value, 2);
    }

    /** a percentage (a rate already multiplied by 100), e.g. 25.6049 gives 25.6 */
    public static Double formatDoubleToPercent(double value) {
        return formatDouble(value, 2);
    }

    private static String fixed(String value, int scale) {
        if (value.startsWith("NaN") || value.endsWith("Infinity")) {
            return value;
        }
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
