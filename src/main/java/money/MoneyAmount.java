package money;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount of money split into its whole part and its two-digit fraction (4.99 gives 4 and 99).
 */
public final class MoneyAmount {

    private final BigDecimal amount;

    private MoneyAmount(BigDecimal amount) {
        this.amount = amount.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Reads an amount such as "4.99", "4,99" or "€ 1.234,50": every character but digits and the
     * last separator is dropped.
     *
     * @throws NumberFormatException when the text holds no digits
     */
    public static MoneyAmount fromString(String text) {
        if (text == null) {
            throw new NumberFormatException("No amount");
        }
        String cleaned = text.replaceAll("[^0-9.,-]", "");
        int separator = Math.max(cleaned.lastIndexOf('.'), cleaned.lastIndexOf(','));
        String whole = separator >= 0 ? cleaned.substring(0, separator) : cleaned;
        String fraction = separator >= 0 ? cleaned.substring(separator + 1) : "";
        whole = whole.replaceAll("[.,]", "");
        if (whole.isEmpty() || "-".equals(whole)) {
            whole = whole + "0";
        }
        String normalized = fraction.isEmpty() ? whole : whole + "." + fraction;
        return new MoneyAmount(new BigDecimal(normalized));
    }

    public String wholePart() {
        String whole = amount.setScale(0, RoundingMode.DOWN).toPlainString();
        return amount.signum() < 0 && !whole.startsWith("-") ? "-" + whole : whole;
    }

    public String fractionPart() {
        BigDecimal fraction = amount.abs().subtract(amount.abs().setScale(0, RoundingMode.DOWN));
        return String.format("%02d", fraction.movePointRight(2).intValue());
    }
}
