/*
 * Maps between County constants, their display labels and two integer numberings: each constant's
 * own code, and a separate numbering that getFromSmhi folds onto constants.
 * getStringAreaCodeFromSmhi chains the two. It parses a numeric string, maps it through
 * getFromSmhi, and returns that constant's own code as a string. fromInt reverses toInt by
 * searching the constants. getAllCountiesAsIntegerString exposes every constant's code as strings.
 */
package se.welravel.krisinformation.util;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Arrays;
import java.util.Collection;

import javax.annotation.Nullable;

public enum County {

    /**
     * Codes are unique across all constants but not contiguous, so numbers such as 2 or 11 belong
     * to no constant and fromInt rejects them; ALL uses 0.
     */
    ALL("Alla län", 0),
    StockholmsLän("Stockholms län", 1),
    UppsalaLän("Uppsala län", 3),
    SödermanlandsLän("Södermanlands län", 4),
    ÖstergötlandsLän("Östergötlands län", 5),
    JönköpingsLän("Jönköpings län", 6),
    KronobergsLän("Kronobergs län", 7),
    KalmarLän("Kalmar län", 8),
    GotlandsLän("Gotlands län", 9),
    BlekingeLän("Blekinge län", 10),
    SkåneLän("Skåne län", 12),
    HallandsLän("Hallands län", 13),
    VästraGötalandsLän("Västra Götalands län",14),
    VärmlandsLän("Värmlands län", 17),
    ÖrebroLän("Örebro län", 18),
    VästmanlandsLän("Västmanlands län", 19),
    DalarnasLän("Dalarnas län", 20),
    GävleborgsLän("Gävleborgs län", 21),
    VästernorrlandsLän("Västernorrlands län", 22),
    JämtlandsLän("Jämtlands län", 23),
    VästerbottensLän("Västerbottens län", 24),
    NorrbottensLän("Norrbottens län", 25),
    Nationella("Nationella händelser", 100),
    Internationella("Internationella händelser", 200),
    Sjörapporter("Sjörapporter", 300);

    /**
     * The label returned by toString and the code returned by toInt; both are set only in the
     * constructor.
     */
    private String stringValue;
    private int intValue;
    private County(String label, int code) {
        stringValue = label;
        intValue = code;
    }

    /**
     * Returns the label, not the constant name, so concatenation and String.valueOf show text such
     * as "Skåne län", while valueOf(String) still needs the constant name SkåneLän.
     */
    public String toString(){
        return stringValue;
    }
    public int toInt(){
        return intValue;
    }

    /**
     * Linear scan over values(); because codes are unique the first match is the only one.
     * fromInt(12) returns SkåneLän, while fromInt(2) matches nothing and throws
     * IllegalArgumentException.
     */
    public static County fromInt(int county){
        for (County b : County.values()) {
            if (county==b.intValue) {
                return b;
            }
        }
        throw new IllegalArgumentException(String.format("Error finding enum with string %s", county));
    }

    /**
     * Example: "23" parses to 23, getFromSmhi(23) gives SkåneLän, and its code 12 comes back as
     * "12". A non-numeric or null string throws NumberFormatException from Integer.valueOf. Any
     * number that parses gives a result, because getFromSmhi falls back to Nationella, which
     * yields "100".
     */
    public static String getStringAreaCodeFromSmhi(String countyNo) {
        int parsedCountyNo = Integer.valueOf(countyNo);
        County county = County.getFromSmhi(parsedCountyNo);
        return String.valueOf(county.intValue);
    }

    /**
     * Returns a lazy Guava view rather than a filled list, so the function runs again each time an
     * element is read, and the view supports no add. It covers every constant in declaration
     * order, ALL included, so it begins "0", "1", "3".
     */
    public static Collection<String> getAllCountiesAsIntegerString(){
        return Collections2.transform(Arrays.asList(County.values()), new Function<County, String>() {
            @Nullable
            @Override
            public String apply(@Nullable County input) {
                // input cannot be null here, because the backing list holds only enum constants.
                return String.valueOf(input.toInt());
            }
        });
    }

    /**
     * Several inputs share one constant: 3, 4 and 13 all give JämtlandsLän, 1, 19 and 20 give
     * NorrbottensLän, and every number from 41 through 58 gives Sjörapporter.
     */
    public static County getFromSmhi(int countyNo){
        County county;
        switch (countyNo) {
            case 1:
                county = NorrbottensLän;
                break;
            case 2:
                county = VästerbottensLän;
                break;
            case 3:
                county = JämtlandsLän;
                break;
            case 4:
                county = JämtlandsLän;
                break;
            case 5:
                county = DalarnasLän;
                break;
            case 6:
                county = BlekingeLän;
                break;
            case 7:
                county = VästraGötalandsLän;
                break;
            case 8:
                county = DalarnasLän;
                break;
            case 9:
                county = VästraGötalandsLän;
                break;
            case 10:
                county = GotlandsLän;
                break;
            case 11:
                county = GävleborgsLän;
                break;
            case 12:
                county = HallandsLän;
                break;
            case 13:
                county = JämtlandsLän;
                break;
            case 14:
                county = JönköpingsLän;
                break;
            case 15:
                county = JönköpingsLän;
                break;
            case 16:
                county = KalmarLän;
                break;
            case 17:
                county = KronobergsLän;
                break;
            case 18:
                county = KronobergsLän;
                break;
            case 19:
                county = NorrbottensLän;
                break;
            case 20:
                county = NorrbottensLän;
                break;
            case 21:
                county = StockholmsLän;
                break;
            case 22:
                county = VästraGötalandsLän;
                break;
            case 23:
                county = SkåneLän;
                break;
            case 24:
                county = GävleborgsLän;
                break;
            case 25:
                county = StockholmsLän;
                break;
            case 26:
                county = JönköpingsLän;
                break;
            case 27:
                county = VästraGötalandsLän;
                break;
            case 28:
                county = SödermanlandsLän;
                break;
            case 29:
                county = UppsalaLän;
                break;
            case 30:
                county = UppsalaLän;
                break;
            case 31:
                county = VärmlandsLän;
                break;
            case 32:
                county = VästerbottensLän;
                break;
            case 33:
                county = VästerbottensLän;
                break;
            case 34:
                county = VästernorrlandsLän;
                break;
            case 35:
                county = VästmanlandsLän;
                break;
            case 36:
                county = VästraGötalandsLän;
                break;
            case 37:
                county = KalmarLän;
                break;
            case 38:
                county = ÖrebroLän;
                break;
            case 39:
                county = ÖstergötlandsLän;
                break;
            case 40:
                county = SkåneLän;
                break;
            case 41:
                county = Sjörapporter;
                break;
            case 42:
                county = Sjörapporter;
                break;
            case 43:
                county = Sjörapporter;
                break;
            case 44:
                county = Sjörapporter;
                break;
            case 45:
                county = Sjörapporter;
                break;
            case 46:
                county = Sjörapporter;
                break;
            case 47:
                county = Sjörapporter;
                break;
            case 48:
                county = Sjörapporter;
                break;
            case 49:
                county = Sjörapporter;
                break;
            case 50:
                county = Sjörapporter;
                break;
            case 51:
                county = Sjörapporter;
                break;
            case 52:
                county = Sjörapporter;
                break;
            case 53:
                county = Sjörapporter;
                break;
            case 54:
                county = Sjörapporter;
                break;
            case 55:
                county = Sjörapporter;
                break;
            case 56:
                county = Sjörapporter;
                break;
            case 57:
                county = Sjörapporter;
                break;
            case 58:
                county = Sjörapporter;
                break;

            // Any number outside 1 to 58, such as 0, 59 or a negative value, lands here, so the
            // method never throws and never returns null.
            default:
                county = County.Nationella;
        }
        return county;
    }


}
