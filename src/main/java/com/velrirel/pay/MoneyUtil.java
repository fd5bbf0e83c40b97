/*
 * Holds an amount in fen (hundredths of a yuan); each arithmetic call returns a new instance, and
 * yuan convert by a factor of 100.
 */
package com.velrirel.pay;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class MoneyUtil {
    private BigDecimal rmbFen;

    private MoneyUtil(BigDecimal bigDecimal) {
        this.rmbFen = bigDecimal;
    }

    public static MoneyUtil createFromRMBFen(BigDecimal bigDecimal) {
        return new MoneyUtil(bigDecimal);
    }

    public static MoneyUtil createFromRMBYuan(BigDecimal bigDecimal) {
        // 12.34 yuan becomes 1234.00 fen.
        return new MoneyUtil(bigDecimal.multiply(new BigDecimal(100)));
    }

    public MoneyUtil divide(BigDecimal bigDecimal) {
        // DECIMAL128 rounds to 34 significant digits, so 100 / 3 does not throw for a
        // non-terminating quotient.
        return new MoneyUtil(rmbFen.divide(bigDecimal, MathContext.DECIMAL128));
    }

    public BigDecimal divide(MoneyUtil object) {
        MathContext mathContext = new MathContext(2, RoundingMode.HALF_DOWN);
        // Returns a plain ratio to two significant digits, HALF_DOWN: 1000 / 300 gives 3.3.
        return rmbFen.divide(object.rmbFen, mathContext);
    }

    public MoneyUtil multiply(BigDecimal bigDecimal) {
        return new MoneyUtil(rmbFen.multiply(bigDecimal));
    }

    public MoneyUtil substract(BigDecimal bigDecimal) {
        return new MoneyUtil(rmbFen.subtract(bigDecimal));
    }

    public BigDecimal valueOfRMBFen() {
        return rmbFen;
    }

    public BigDecimal valueOfRMBYuan() {
        return rmbFen.divide(new BigDecimal(100));
    }
}
