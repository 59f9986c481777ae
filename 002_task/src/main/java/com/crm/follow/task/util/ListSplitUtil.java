/*
 * Splits lists into consecutive fixed-size chunks, and groups records into per-month lists keyed
 * by the yyyyMM form of their close time. The one-argument split uses a shared default size. The
 * two grouping methods differ only in reading the close time directly or by reflection.
 */
package com.crm.follow.task.util;

import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.pojo.view.DailyHistoryTradeView;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ListSplitUtil {

    /**
     * 列表切分
     * @param list
     * @param maxSize
     */
    public static <T> List<List<T>> split(List<T> list, Integer maxSize) {


        // Chunk count is the ceiling of size/maxSize, e.g. 25 items at 10 give 3 chunks of 10, 10
        // and 5.
        int size = list.size() % maxSize == 0 ?  list.size()/maxSize : list.size()/maxSize + 1;

        // A list shorter than the chunk size becomes a single chunk of its own length. An empty
        // list yields no chunks. A zero maxSize throws ArithmeticException in the modulo above.
        if(list.size() < maxSize){
            maxSize = list.size();
        }
        List<List<T>> result = Lists.newArrayList();
        for (int i = 0; i < size; i++) {

            int fromIndex = i * maxSize;
            // The last chunk is clamped to the list end: with 25 items at size 10, the third chunk
            // spans indices 20 to 25.
            int toIndex = i * maxSize + maxSize > list.size() ? list.size() :
                    i * maxSize + maxSize;

            // Chunks are subList views backed by the input list, not copies.
            result.add(list.subList(fromIndex, toIndex));
        }
        return result;
    }

    /**
     * 列表切分
     * @param list
     * @param <T>
     */
    public static <T> List<List<T>> split(List<T> list) {
        return split(list,  Constants.MAX_INSERT_SIZE);
    }


    /**
     * 列表按日期(年月)切分
     * @param views
     */
    public static Map<String, List<DailyHistoryTradeView>> splitByDate(List<DailyHistoryTradeView> views){

        // Keys are six-digit year-month strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

        Map<String, List<DailyHistoryTradeView>> map = Maps.newHashMap();

        List<DailyHistoryTradeView> tradeHistoryViews;

        for (DailyHistoryTradeView view : views) {
            String ym = sdf.format(view.getCloseTime());

            // The first record of a month creates that month's list and later ones append to it,
            // so input order holds within each month.
            if((tradeHistoryViews = map.get(ym)) == null){
                tradeHistoryViews = Lists.newArrayList();
                map.put(ym, tradeHistoryViews);

            }
            tradeHistoryViews.add(view);
        }
        return map;
    }



    /**
     * 列表按日期(年月)切分, 通过反射调用元素的 getCloseTime
     * @param views
     */
    public static <T> Map<String, List<T>> splitByDateCommon(List<T> views) throws Exception{

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

        Map<String, List<T>> map = Maps.newHashMap();

        List<T> monthViews;

        for (T view : views) {
            // Each element needs a public no-argument getCloseTime method; otherwise the
            // reflective lookup throws, and the exception propagates to the caller.
            String ym = sdf.format(view.getClass().getMethod("getCloseTime").invoke(view));

            if((monthViews = map.get(ym)) == null){
                monthViews = Lists.newArrayList();
                map.put(ym, monthViews);

            }
            monthViews.add(view);
        }
        return map;
    }
}
