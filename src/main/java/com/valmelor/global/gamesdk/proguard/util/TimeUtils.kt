/*
 * Counts calendar-day differences in the default time zone and tests for the first day index.
 */
package com.valmelor.global.gamesdk.proguard.util

import java.util.Calendar

internal object TimeUtils {

    /**
     * Calendar days from the day of [fromMillis] to the day of [toMillis] in the default time zone,
     * so 23:59 and 00:01 of the next day are one day apart.
     */
    fun daysBetween(fromMillis: Long, toMillis: Long): Int {
        return (dayNumber(toMillis) - dayNumber(fromMillis)).toInt()
    }

    private fun dayNumber(millis: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        val offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
        // At UTC+8 the offset is 28,800,000 ms, so 16:01 UTC becomes 00:01 local and lands on the
        // next day; floorDiv keeps times before 1970 on the right day.
        return Math.floorDiv(millis + offset, 24 * 60 * 60 * 1000L)
    }

    /**
     * Day index 0 is the first day.
     */
    fun isFirstDay(dayIndex: Int): Boolean = dayIndex == 0
}
