/*
 * Turns durations, calendars and timestamps into text. convertMilisecToreadable builds an
 * hours:minutes:seconds string, and formatCalendar assembles time and date parts from Calendar
 * fields and the MONTH names. The remaining methods wrap SimpleDateFormat or return GMT calendars
 * shifted by an hour offset.
 */
package com.ixvodex.media.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    /**
     * Leftover milliseconds are dropped and each part is zero-padded, so 65000 gives "00:01:05"
     * and anything under 1000 gives "00:00:00".
     */
    fun convertMilisecToreadable(millis: Int): String {
        var remaining = millis
        val mili = remaining % 1000
        var sec = -1
        var min = -1
        var hour = -1
        val sb = StringBuilder()
        remaining /= 1000
        if (remaining > 0) {
            sec = remaining % 60
            sb.insert(0, String.format("%02d", sec))
            remaining /= 60
            if (remaining > 0) {
                min = remaining % 60
                sb.insert(0, String.format("%02d:", min))
                remaining /= 60
                if (remaining > 0) {
                    hour = remaining % 60
                    sb.insert(0, String.format("%02d:", hour))
                } else sb.insert(0, "00:")
            } else sb.insert(0, "00:00:")
        } else
            sb.insert(0, "00:00:00")
        return sb.toString()
    }
    fun formatCalendar(c:Calendar, showTime:Boolean, showDate:Boolean, eng:Boolean):String{
        var sTime = ""
        if(showTime)
            // HOUR runs 0 to 11 and AM_PM is 1 after noon, so 3 PM gives 3 + 12 = 15, printed as
            // "15:07".
            sTime = String.format("%02d:%02d", c.get(Calendar.HOUR) + c.get(Calendar.AM_PM)*12, c.get(Calendar.MINUTE))
        var sDate = ""
        if(showDate){
            if(eng){
                // Calendar.MONTH is zero-based and indexes MONTH directly. The English form puts
                // the month first, the other puts the day first.
                sDate = String.format("%s-%d-%d", MONTH[c.get(Calendar.MONTH)],c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR))
            } else{
                sDate = String.format("%d-%s-%d", c.get(Calendar.DAY_OF_MONTH), MONTH[c.get(Calendar.MONTH)], c.get(Calendar.YEAR))
            }
        }
        if(showTime){
            if(showDate) return sTime + ", " + sDate
            return sTime
        } else if(showDate) return sDate
        return ""
    }
    fun formatTime(formatS:String, time:Long):String {
        return SimpleDateFormat(formatS).format(Date(time))
    }
    /**
     * The calendar keeps the GMT zone, so its fields read as local time at the offset.
     */
    fun getTimeByfOffsetGMT(offsetHours:Float):Calendar{
        val c = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        // offsetHours is an offset in hours and may be fractional; for example, 5.5 adds 19800
        // seconds to the GMT fields.
        c.add(Calendar.SECOND, (offsetHours*3600).toInt())
        return c
    }
    fun getTimeByfOffsetGMT(time:Long, offsetHours:Float):Calendar{
        val c = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        c.setTime(Date(time))
        c.add(Calendar.SECOND, (offsetHours*3600).toInt())
        return c
    }
    val MONTH = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
    /**
     * One formatter is shared by every quickDateOnlyFormat call, and Locale.US keeps month names
     * in English. The other formatters are made per call with the default locale and time zone.
     */
    private val fmt = SimpleDateFormat("MMM dd, yyyy", Locale.US)
    fun quickDateOnlyFormat(time:Long):String{
        return fmt.format(Date(time))
    }
    fun quickTimeOnlyFormat(time:Long):String{
        return SimpleDateFormat("HH:mm:ss").format(Date(time))
    }
    fun quickFullFormat(time:Long):String{
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))
    }
    fun quickFullFormat(time:Long, tz:String):String{
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone(tz)
        return sdf.format(Date(time))
    }
}
