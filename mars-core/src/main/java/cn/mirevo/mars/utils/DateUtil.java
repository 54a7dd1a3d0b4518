/*
 * Formats a Date by a pattern such as yyyy-MM-dd. It builds a new SimpleDateFormat on each call,
 * because one instance shared across threads can corrupt results.
 */
package cn.mirevo.mars.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String dateToDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
