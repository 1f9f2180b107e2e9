/*
 * Computes calendar boundaries, differences, month and quarter starts, and formatted date lists,
 * all from java.util Calendar objects in the JVM default time zone and locale. Each call builds
 * its own Calendar or SimpleDateFormat, so no state is shared between calls. The yesterday and
 * tomorrow helpers start from getDayBegin or getDayEnd and shift by one day. The list builders
 * call getNextDay on the current date for each offset and format the results. getTimeList splits a
 * span of months into one list per month, each holding sampled dates.
 */
package com.valsadex.owner.utils.monitor

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object DateUtils {
    //去除小时分钟秒和毫秒hhmmssms和微妙
    fun getDayBegin(): Date {
        // A new GregorianCalendar starts at the current instant, so only the clock fields are
        // cleared and today's date stays.
        val c = GregorianCalendar()
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        var date = c.time

        return date
    }

    //得到今天的结束时间，只设置到秒，毫秒保持当前值
    fun getDayEnd(): Date {
        val c = GregorianCalendar()
        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.MINUTE] = 59
        c[Calendar.SECOND] = 59
        val date = c.time

        return date
    }

    //得到昨天的开始时间
    fun getBeginDayOfYesterday(): Date {
        val cal = GregorianCalendar()
        cal.time = getDayBegin()
        // Adding to DAY_OF_MONTH carries into the month and year, so on March 1 this gives the
        // last day of February.
        cal.add(Calendar.DAY_OF_MONTH, -1)
        var date = cal.time

        return date
    }

    //得到昨天的结束时间
    fun getEndDayOfYesterDay(): Date {
        val cal = GregorianCalendar()
        cal.time = getDayEnd()
        // Starts from getDayEnd, so the result keeps 23:59:59 and the current milliseconds, one
        // day earlier.
        cal.add(Calendar.DAY_OF_MONTH, -1)
        var date = cal.time

        return date
    }

    //  下一天的开始
    fun getBeginDayOfTomorrow(): Date {
        val cal = GregorianCalendar()
        cal.time = getDayBegin()
        cal.add(Calendar.DAY_OF_MONTH, +1)
        var date = cal.time

        return date
    }

    //得到明天的结束时间
    fun getEndDayOfTomorrow(): Date {
        val cal = GregorianCalendar()
        cal.time = getDayEnd()
        cal.add(Calendar.DAY_OF_MONTH, +1)
        var date = cal.time

        return date
    }


    //获取当前年
    fun getNowYear(): Int? {
        val date = Date()
        // Calendar.getInstance is cast to GregorianCalendar, which assumes the default locale
        // yields the Gregorian calendar.
        val gc = Calendar.getInstance() as GregorianCalendar
        gc.time = date
        return gc[Calendar.YEAR]
    }


    //获取当前月份
    fun getNowMonth(): Int {
        val date = Date()
        val gc = Calendar.getInstance() as GregorianCalendar
        gc.time = date
        // Calendar.MONTH is zero-based, so adding one gives 1 for January through 12 for December.
        return gc[Calendar.MONTH] + 1
    }


    //获取时间的差值，返回值为天数
    fun getDiffDays(beginDate: Date?, endDate: Date?): Int {
        if (beginDate == null || endDate == null) {
            throw IllegalArgumentException("getDiffDays param is null!")
        }
        // Divides the millisecond gap by 86,400,000 and truncates toward zero, so 36 hours gives 1
        // and minus 36 hours gives -1; the result is negative when endDate is earlier.
        val diff = (endDate.time - beginDate.time) / (1000 * 60 * 60 * 24)
        var days = diff.toInt()
        return days
    }


    /**
     * 取两个日期之间的差值
     *
     * @param beginDate 开始日期
     * @param endDate   结束日期
     * @return 两个日期的差值(毫秒数)
     */
    fun dateDiff(beginDate: Date, endDate: Date): Long {
        val bt = beginDate.time
        val et = endDate.time
        // Positive when endDate is later, negative when it is earlier.
        return et - bt
    }


    /**
     * 获取日期中的较大者
     *
     * @param beginDate 开始日期
     * @param endDate   结束日期
     * @return 较大的日期
     */
    fun max(beginDate: Date?, endDate: Date?): Date? {
        // A null side yields the other argument, so two nulls give null.
        if (beginDate == null) {
            return endDate
        }
        if (endDate == null) {
            return beginDate
        }
        // after is strict, so equal dates return endDate.
        return if (beginDate.after(endDate)) beginDate else endDate
    }

    /**
     * 获取日期中的较小者
     *
     * @param beginDate 开始日期
     * @param endDate   结束日期
     * @return 较小的日期
     */
    fun min(beginDate: Date?, endDate: Date?): Date? {
        if (beginDate == null) {
            return endDate
        }
        if (endDate == null) {
            return beginDate
        }
        // Equal dates return beginDate.
        return if (beginDate.after(endDate)) endDate else beginDate
    }


    //根据一定时间返回起始季节时间
    fun getFirstSeasonDate(date: Date): Date {
        val temp = Calendar.getInstance()
        // Maps each zero-based month to its quarter, 1 to 4.
        val SEASON = intArrayOf(1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4)
        temp.time = date
        val month = temp.get(Calendar.MONTH)
        val day = temp.get(Calendar.DAY_OF_MONTH)
        // MONTH is zero-based, so SEASON[month] * 3 - 3 gives 0, 3, 6 or 9. For example, May (4)
        // gives 3, which is April. The time of day is kept; the day is kept but capped at the month's length.
        temp.set(Calendar.DAY_OF_MONTH, 1)
        temp.set(Calendar.MONTH, SEASON[month] * 3 - 3)
        temp.set(Calendar.DAY_OF_MONTH, minOf(day, temp.getActualMaximum(Calendar.DAY_OF_MONTH)))
        return temp.time
    }


    /**
     * 获取指定日期之后第 i 天
     *
     * @param date 当前日期
     * @return 之后第 i 天
     */
    fun getNextDay(date: Date, i: Int): Date {
        val nextDay: Date
        val gc = GregorianCalendar()
        gc.time = date
        // The calendar is lenient, so an out-of-range day rolls over: January 30 plus 5 gives
        // February 4. A negative i moves backward, and the time of day is kept.
        gc.set(Calendar.DAY_OF_MONTH, gc.get(Calendar.DAY_OF_MONTH) + i)
        nextDay = gc.time
        return nextDay
    }

    /**
     * Only the two-digit forms "01" to "12" match, so "1" or "13" returns an empty string.
     */
    fun getMonthNumber(number: String): String {
        return when (number) {
            "01" -> "一"
            "02" -> "二"
            "03" -> "三"
            "04" -> "四"
            "05" -> "五"
            "06" -> "六"
            "07" -> "七"
            "08" -> "八"
            "09" -> "九"
            "10" -> "十"
            "11" -> "十一"
            "12" -> "十二"
            else -> ""
        }
    }

    /**
     * Returns 31 strings, today and the next 30 days, with the time dropped by the pattern.
     */
    fun getNextMonthDayList(): List<String> {
        val list = ArrayList<String>();
        var format = SimpleDateFormat("yyyy年MM月dd日")

        for (i in 0..30) {
            // The current date is read again on each pass, so a run across midnight can shift
            // later entries by a day.
            var date = getNextDay(gainCurrentDate(), i);

            var simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
            var tempDate = simpleDateFormat.format(date)

            list.add(tempDate)
        }
        return list
    }

    /**
     * 获取指定日期之前第 i 天
     *
     * @param date 当前日期
     * @return 之前第 i 天
     */
    fun getFrontDay(date: Date, i: Int): Date {
        val frontDay: Date
        val gc = GregorianCalendar()
        gc.time = date
        // Same rollover as getNextDay in the other direction: March 2 minus 3 gives February 27 or
        // 28.
        gc.set(Calendar.DAY_OF_MONTH, gc.get(Calendar.DAY_OF_MONTH) - i)
        frontDay = gc.time
        return frontDay
    }

    /**
     * 获取时间集合    考虑到了年份跨度  和两个月份不是同一年份 的情况
     * 每个月的时间点作为一个子集合
     * k 代表横坐标间隔的天数
     *
     * @param beginYear  开始年份
     * @param beginMonth 开始月份(从0开始)
     * @param endYear    结束年份
     * @param endMonth   结束月份(从0开始)
     * @param k          间隔天数
     * @return 按月分组的时间集合
     */
    fun getTimeList(beginYear: Int, beginMonth: Int, endYear: Int, endMonth: Int, k: Int): List<List<Date>> {
        // Months here are zero-based. For example, beginYear 2020, beginMonth 10 and endYear 2021,
        // endMonth 1 give four sublists: November, December, January and February. In a single
        // year, a beginMonth above endMonth gives an empty list.
        val list = ArrayList<List<Date>>()
        if (beginYear != endYear) {//跨年
            //1.选出第一年的时间
            for (month in beginMonth..11) {
                list.add(getTimeList(beginYear, month, k))
            }
            //2.选出 开始年和结束年之间的 时间
            for (year in beginYear + 1..endYear - 1) {
                for (month in 0..11) {
                    list.add(getTimeList(year, month, k))
                }
            }
            //3.选出最后一年的时间
            for (month in 0..endMonth) {
                list.add(getTimeList(endYear, month, k))
            }
        } else {
            //单年
            for (month in beginMonth..endMonth) {
                list.add(getTimeList(beginYear, month, k))
            }
        }

        return list
    }



    fun getTimeList(beginYear: Int, beginMonth: Int, k: Int): List<Date> {
        val list = ArrayList<Date>()
        // Starts at midnight on the first of the month.
        val calendar = GregorianCalendar(beginYear, beginMonth, 1)
        val maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // 从月初起每隔 k 天取一个时间点，最后补上月末
        var day = 1
        // With k of 7 in a 30-day month the points are days 1, 8, 15, 22 and 29, and day 30 is
        // added below. In a 29-day month, day 29 fails the test, so the month end is not added
        // twice.
        while (day < maxDate) {
            list.add(calendar.time)
            calendar.add(Calendar.DATE, k)
            day += k
        }

        val endDate = GregorianCalendar(beginYear, beginMonth, maxDate)
        list.add(endDate.time)

        return list
    }

    /**
     * If the pattern is invalid, the exception is printed and an empty string is returned.
     */
    fun formatDate(date: Date, type: String): String {
        var dateString = "";
        try {
            dateString = SimpleDateFormat(type).format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dateString
    }

    /*  日期型字符串转化为日期 格式 */
    fun getDate4StrDate(date: String?, format: String): Date? {
        if (date != null) {
            // Treats strings made only of characters up to the space code as blank, returning null
            // before any parsing.
            if (date.trim { it <= ' ' } == "") {
                return null
            }
            val sd = SimpleDateFormat(format)
            return try {
                sd.parse(date)
            } catch (e: ParseException) {
                null
            }
        } else return null
    }

    /**
     * 取得月的最后一天
     *
     * @param year  年份
     * @param month 月份(从1开始)
     * @return 该月的天数
     */
    fun getLastDayOfMonth(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        // Setting the day to 1 first stops a current day of 31 from carrying into the next month
        // when the target month is shorter.
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.YEAR] = year
        // Calendar对象默认一月为0,所以实际月份是输入月份减一
        cal[Calendar.MONTH] = month - 1
        val day: Int = cal.getActualMaximum(Calendar.DATE)
        cal[Calendar.DAY_OF_MONTH] = day
        return day
    }

    fun getYear(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date

        return calendar[Calendar.YEAR]
    }

    /**
     * 返回月份
     * @param date 日期
     * @return 月份(从1开始)
     */
    fun getMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar[Calendar.MONTH] + 1
    }

    fun formatDate2(str: String, days: Int): String {
        var weekDay = ""
        try {
            // Parses with the default locale's long date style. If the string does not match, the
            // exception is printed and weekDay stays empty.
            val currentDate = DateFormat.getDateInstance(DateFormat.LONG).parse(str)
            val iso8601Format = SimpleDateFormat("yyyy-MM-dd")
            val calendar = Calendar.getInstance()
            // Formatting to yyyy-MM-dd and parsing it back drops any time part before the day
            // shift.
            calendar.time = iso8601Format.parse(iso8601Format.format(currentDate))
            calendar.add(Calendar.DATE, days)
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to
            // 6.
            when (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
                0 -> weekDay = "星期日"
                1 -> weekDay = "星期一"
                2 -> weekDay = "星期二"
                3 -> weekDay = "星期三"
                4 -> weekDay = "星期四"
                5 -> weekDay = "星期五"
                6 -> weekDay = "星期六"
                else -> {}
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
        return weekDay
    }


    /**
     * 获取当前日期
     *
     * @return 当前时间
     */
    fun gainCurrentDate(): Date {
        return Date()
    }


    /**
     * Returns eight entries: today marked with a suffix, then the next seven days, each followed
     * by the weekday name from formatDate2.
     */
    fun getNextWeekDayList(): List<String> {
        val list = ArrayList<String>();
        var dateFormat = SimpleDateFormat("yyyy-MM-dd")

        list.add(dateFormat.format(gainCurrentDate()) + " 今天")

        for (i in 1..7) {
            var date = getNextDay(gainCurrentDate(), i);

            var format = SimpleDateFormat("yyyy年MM月dd日")

            var tempDay = dateFormat.format(date)

            var today =  format.format(gainCurrentDate())

            // formatDate2 re-parses today's formatted date and adds i days to find the weekday;
            // the result depends on whether that text parses in the default locale.
            list.add(tempDay + " " + DateUtils.formatDate2(today,i));
        }

        return list
    }

    /**
     * Produces 48 half-hour slots from "00:00" to "23:30". The first loop zero-pads hours below
     * 10, and the second uses the plain numbers 10 to 23.
     */
    fun getAllDateTime(): List<String> {
        val list = ArrayList<String>();

        var hour = mutableListOf("00", "01", "02", "03", "04", "05", "06", "07", "08", "09");
        var hourMin = mutableListOf("00", "30");

        for (i in 0 until hour.size) {
            for (j in 0..1) {
                list.add(hour[i] + ":" + hourMin[j])
            }
        }

        for (i in 10..23) {
            for (j in 0..1) {
                list.add(i.toString() + ":" + hourMin[j])
            }
        }


        return list
    }

    /**
     * Returns 1 when endTime is earlier than startTime, 2 when they are equal, 3 when it is later,
     * and 0 when either string fails to parse as yyyy-MM-dd HH:mm.
     */
    fun timeCompare(startTime: String, endTime: String): Int {
        var data = 0;
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        try {
            val d1 = format.parse(startTime)
            val d2 = format.parse(endTime)

            if (d2.time < d1.time) {
                data = 1
            }else if (d2.time == d1.time) {
                data = 2
            }else if (d2.time > d1.time) {
                data = 3
            }
        } catch (e: Exception) {

        }
        return data
    }



}
