package com.ixvodex.media.setting.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampConverter {
    public static String TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The pattern is captured once at class load, so reassigning TIME_STAMP_FORMAT later leaves df
     * unchanged. SimpleDateFormat is not thread-safe, so both converters lock the class.
     */
    private static DateFormat df = new SimpleDateFormat(TIME_STAMP_FORMAT);

    public static synchronized Date fromTimestamp(String value) {
        if (value != null) {
            try {
                return df.parse(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public static synchronized String dateToTimestamp(Date date) {
        if (date == null) {
            return null;
        } else {
            return df.format(date);
        }
    }
}
