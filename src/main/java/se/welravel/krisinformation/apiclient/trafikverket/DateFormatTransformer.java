/*
 * Adapts a java.text.DateFormat to Simple XML's Transform, so date text is parsed by read and
 * written back by write in the one format given.
 */
package se.welravel.krisinformation.apiclient.trafikverket;

import org.simpleframework.xml.transform.Transform;

import java.text.DateFormat;
import java.util.Date;

/**
 * Reads and writes dates in Simple XML with the given format.
 */
public class DateFormatTransformer implements Transform<Date> {
    private final DateFormat dateFormat;

    public DateFormatTransformer(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public Date read(String value) throws Exception {
        // parse throws ParseException for text that does not fit the format, and that exception
        // reaches the Simple deserializer.
        return dateFormat.parse(value);
    }

    @Override
    public String write(Date value) throws Exception {
        return dateFormat.format(value);
    }
}
