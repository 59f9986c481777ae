/*
 * Cuts lists into fixed-size chunks (the one-argument split uses Constants.MAX_INSERT_SIZE), or
 * buckets items by the yyyyMM of their close time in the server's time zone.
 */
package com.crm.rely.backend.util;

import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ListSplitUtil {

    /** consecutive chunks of at most maxSize elements (subList views of list) */
    public static <T> List<List<T>> split(List<T> list, Integer maxSize) {
        // maxSize must be at least 1, or the loop would never advance; for example 5 elements with
        // maxSize 2 give [0,2), [2,4) and [4,5), and an empty list gives no chunks.
        Preconditions.checkArgument(maxSize > 0, "maxSize must be positive");
        List<List<T>> result = Lists.newArrayList();
        for (int from = 0; from < list.size(); from += maxSize) {
            // Chunks share storage with list, so structurally changing list afterwards leaves them
            // undefined.
            result.add(list.subList(from, Math.min(from + maxSize, list.size())));
        }
        return result;
    }

    /** chunks of Constants.MAX_INSERT_SIZE, for batch inserts */
    public static <T> List<List<T>> split(List<T> list) {
        return split(list, Constants.MAX_INSERT_SIZE);
    }

    /** the views by the yyyyMM of their close time */
    public static Map<String, List<DailyHistoryTradeView>> splitByDate(List<DailyHistoryTradeView> views) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state; a
        // null close time throws NullPointerException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Map<String, List<DailyHistoryTradeView>> map = Maps.newHashMap();
        for (DailyHistoryTradeView view : views) {
            map.computeIfAbsent(sdf.format(view.getCloseTime()), ym -> Lists.newArrayList()).add(view);
        }
        return map;
    }

    /** the elements by the yyyyMM of their public getCloseTime() */
    public static <T> Map<String, List<T>> splitByDateCommon(List<T> views) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Map<String, List<T>> map = Maps.newHashMap();
        for (T view : views) {
            // getMethod also finds inherited public getters; a class without one throws
            // NoSuchMethodException, and format accepts only a Date or Number result.
            String ym = sdf.format(view.getClass().getMethod("getCloseTime").invoke(view));
            map.computeIfAbsent(ym, key -> Lists.newArrayList()).add(view);
        }
        return map;
    }
}
