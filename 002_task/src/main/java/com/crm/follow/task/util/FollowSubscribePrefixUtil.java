package com.crm.follow.task.util;

public class FollowSubscribePrefixUtil {

    private static final String UNSUBSCRIBE_PREFIX = "UNSUBSCRIBE_PREFIX";

    private static final String UNSUBSCRIBE_LIST_PREFIX = "UNSUBSCRIBE_LIST_PREFIX";


    /**
     * 取消关注的条件记录 prefix
     *
     * */
    public static String genUnsubscribePrefix(Long id) throws Exception{
        return genAllPrefix(UNSUBSCRIBE_PREFIX,id);
    }

    /**
     * 取消关注记录列表 prefix
     */
    public static String genUnsubscribeListPrefix() throws Exception{
        // A single shared key with no id suffix.
        return UNSUBSCRIBE_LIST_PREFIX;
    }




    /**
     * 生成 "prefix_id" 形式的 key
     *
     * @param prefix
     * @param id
     */
    public static String genAllPrefix(String prefix, Long id) throws Exception {
        // E.g. prefix "UNSUBSCRIBE_PREFIX" and id 42 give "UNSUBSCRIBE_PREFIX_42".
        return String.format("%s_%d",prefix, id);
    }
}
