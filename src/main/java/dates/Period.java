package dates;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A subscription period in ISO-8601 form (P1Y, P6M, P1W, P3D, or combined such as P1Y2M10D).
 * Weeks count as seven days.
 */
public final class Period {

    private static final Pattern ISO_PERIOD = Pattern.compile(
            "([-+]?)P(?:([-+]?\\d+)Y)?(?:([-+]?\\d+)M)?(?:([-+]?\\d+)W)?(?:([-+]?\\d+)D)?",
            Pattern.CASE_INSENSITIVE);

    private final int years;
    private final int months;
    private final int days;

    private Period(int years, int months, int days) {
        this.years = years;
        this.months = months;
        this.days = days;
    }

    /**
     * @throws IllegalArgumentException when the text is not an ISO-8601 period
     */
    public static Period parse(String text) {
        if (text == null) {
            throw new IllegalArgumentException("No period");
        }
        Matcher matcher = ISO_PERIOD.matcher(text.trim());
        if (!matcher.matches() || text.trim().length() < 3) {
            throw new IllegalArgumentException("Not an ISO-8601 period: " + text);
        }
        int sign = "-".equals(matcher.group(1)) ? -1 : 1;
        int years = number(matcher.group(2));
        int months = number(matcher.group(3));
        int weeks = number(matcher.group(4));
        int days = number(matcher.group(5));
        return new Period(sign * years, sign * months, sign * (weeks * 7 + days));
    }

    private static int number(String group) {
        return group == null ? 0 : Integer.parseInt(group);
    }

    public int getYears() {
        return years;
    }

    public int getMonths() {
        return months;
    }

    public int getDays() {
        return days;
    }
}
