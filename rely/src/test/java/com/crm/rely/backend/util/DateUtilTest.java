package com.crm.rely.backend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.crm.rely.backend.core.entity.base.DateIntervalEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The day and period arithmetic the 001/002 jobs build their windows with. */
public class DateUtilTest {

    private static Date at(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
    }

    @Test
    public void dayWindows() throws Exception {
        // daily trade window of the cpt/score jobs: yesterday 00:00 to today 00:00, across a month end
        DateIntervalEntity yesterday = DateUtil.generateYesterdayInterval(at("2024-03-01 09:30"));
        assertEquals(at("2024-02-29 00:00"), yesterday.getStartDate());
        assertEquals(at("2024-03-01 00:00"), yesterday.getEndDate());
        // day offsets keep the time of day and cross month/year ends
        assertEquals(at("2023-12-31 09:30"), DateUtil.operationDay(at("2024-01-01 09:30"), -1));
        assertEquals(at("2024-03-01 09:30"), DateUtil.addDate(at("2024-02-29 09:30"), 1));
        // first settlement period of a subscription: midnight `cycle` days after today
        assertEquals(at("2024-03-07 00:00"), DateUtil.operationDay(DateUtil.getPureDate(at("2024-02-29 15:45")), 7));
        // days between ignore the time of day (display/signal averages divide by it)
        assertEquals(1, (int) DateUtil.getDateBetween(at("2024-02-28 23:59"), at("2024-02-29 00:01")));
        assertEquals(0, (int) DateUtil.getDateBetween(at("2024-02-29 00:00"), at("2024-02-29 23:59")));
        assertEquals(-2, (int) DateUtil.getDateBetween(at("2024-03-01 08:00"), at("2024-02-28 20:00")));
    }

    @Test
    public void periodStarts() throws Exception {
        assertTrue(DateUtil.isMonday(at("2024-03-04 00:00")));
        assertFalse(DateUtil.isMonday(at("2024-03-03 23:59")));
        assertTrue(DateUtil.isMonthStart(at("2024-03-01 00:00")));
        assertFalse(DateUtil.isMonthStart(at("2024-02-29 23:59")));
        // lucky draw's trading days are 3..7: Tuesday..Saturday (Sunday 1)
        assertEquals(1, DateUtil.getDayOfWeek(at("2024-03-03 12:00")));
        assertEquals(3, DateUtil.getDayOfWeek(at("2024-03-05 12:00")));
        assertEquals(7, DateUtil.getDayOfWeek(at("2024-03-09 12:00")));
        // a monthly score period ends one month after its start
        assertEquals(at("2024-04-01 00:00"), DateUtil.addMonth(at("2024-03-01 00:00"), 1));
    }
}
