/*
 * Converts epoch-millisecond strings and date strings to and from text, using a new
 * SimpleDateFormat per call in the JVM default time zone; beforeAfterDate builds on getStrTime.
 */
package com.example.mamizhiyi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    //时间戳转字符串
    public static String getStrTime(String cc_time, String format) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Read as milliseconds; non-numeric input throws NumberFormatException.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time ));
        return re_StrTime;
    }



    /*
    * 将字符串转为日期
    */
    public static Date stringToDate(String dateString,String format) throws ParseException {
        SimpleDateFormat sdf= new SimpleDateFormat(format);
        Date date = sdf.parse(dateString);
        return date;
    }

    //当前日期前后i天的日期，格式yyyy-MM-dd
    public static String beforeAfterDate(int i){
        // Long literals keep this from int overflow: i = 1 adds 86,400,000 ms.
        long InMillis = System.currentTimeMillis() + i * 24L * 60L * 60L * 1000L;
        String time = getStrTime(String.valueOf(InMillis), "yyyy-MM-dd");
        return time;

    }
}
