/*
 * Date helpers in one stateless object. They truncate dates by formatting them to text and parsing
 * back, give field-by-field calendar differences and whole-day spans, pick the later of two dates,
 * format dates to text, and compare two moments as codes 1 to 3. Each call builds its own
 * SimpleDateFormat or Calendar in the default time zone, so calls share no state and can come in
 * any order.
 */
package com.valsadex.owner.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {
    fun getNowTime(): Date {
        val nowDate = Date()
        var date: Date? = Date(nowDate.time)
        // Formatting with only the date pattern and parsing back drops the clock, so the result is
        // local midnight of today.
        date = formatDate("yyyy-MM-dd", date)
        return date
    }

    /**
     *  格式化时间
     * @param formatStyle 时间格式
     * @param date 时间
     * @return 返回时间
     */
    fun formatDate(formatStyle: String, date: Date?): Date {
        if (date != null) {
            // The format-then-parse round trip keeps only the fields the pattern shows: with
            // "yyyy-MM", a time on the 17th comes back as the 1st at midnight. A null date, or a
            // parse failure, yields the current moment instead.
            val sdf = SimpleDateFormat(formatStyle)
            val s = sdf.format(date)
            try {
                return sdf.parse(s)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } else {
            return Date()
        }
        return Date()
    }

    data class DayCompare(val year: Int, val month: Int, val day: Int)

    /**
     * @param fromDate 开始时间
     * @param toDate 结束时间
     * @return DayCompare
     * @description 精确到天的时间比较
     */
    fun dayComparePrecise(fromDate: Date?, toDate: Date?): DayCompare {
        // 暂时不对fromDate，toDate判空，调用前需要先对入参判空
        val from = Calendar.getInstance()
        from.time = fromDate
        val to = Calendar.getInstance()
        to.time = toDate
        val fromYear = from[Calendar.YEAR]
        val fromMonth = from[Calendar.MONTH]
        val fromDay = from[Calendar.DAY_OF_MONTH]
        val toYear = to[Calendar.YEAR]
        val toMonth = to[Calendar.MONTH]
        val toDay = to[Calendar.DAY_OF_MONTH]
        /**
         * Each field is subtracted on its own, with no borrowing: from 31 Dec to 1 Jan of the next
         * year gives year 1, month -11, day -30.
         */
        return DayCompare(toYear - fromYear, toMonth - fromMonth, toDay - fromDay)
    }

    fun formatDate(date: Long): String {

        val sim = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sim.format(Date(date))
    }

    fun max(beginDate: Date?, endDate: Date?): Date? {
        if (beginDate == null) {
            return endDate
        }
        if (endDate == null) {
            return beginDate
        }

        // When both dates are equal, endDate is returned.
        return if ((beginDate.after(endDate))) {
            beginDate
        } else endDate
    }

    fun getDiffDays(beginDate: Date?, endDate: Date?): Int {
        if (beginDate == null || endDate == null) {
            throw IllegalArgumentException("getDiffDays param is null!")
        }

        // Whole days by millisecond difference, truncated toward zero: 47 hours gives 1, and -47
        // hours gives -1.
        val diff = (endDate.time - beginDate.time) / (1000 * 60 * 60 * 24)

        return diff.toInt()
    }

    /**
     * 将日期按照某种格式转换成字符串
     *
     * @param date
     * @param type
     * @return
     */
    fun formatDateTime(date: Date, type: String): String {
        try {
            val sdf = SimpleDateFormat(type)
            return sdf.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    fun timeCompare(startTime: String, endTime: String): Int {

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var i = 0
        // If either string fails to parse, the exception is swallowed and 0 is returned.
        try {
            val date1 = sdf.parse(startTime)
            val date2 = sdf.parse(endTime)
            if (date2.time < date1.time)
                i = 1
            else if (date2.time == date1.time)
                i = 2
            else if (date2.time > date1.time)
                i = 3
        } catch (e: Exception) {
        }

        return i
    }

    // 1：endTime 早于 startTime，2：相等，3：endTime 晚于 startTime

    fun timeCompare(startTime: Date, endTime: Date): Int {

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var i = 0
        try {
            if (endTime.time < startTime.time)
                i = 1
            else if (endTime.time == startTime.time)
                i = 2
            else if (endTime.time > startTime.time)
                i = 3
        } catch (e: Exception) {
        }

        return i
    }
}
