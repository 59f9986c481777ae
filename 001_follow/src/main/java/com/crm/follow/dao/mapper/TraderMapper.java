package com.crm.follow.dao.mapper;

import java.util.Date;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 交易记录查询
 */
@Component
public interface TraderMapper {
    /**
     * 根据订单时间、账号和平台获取订单数量
     *
     * @param time 时间
     * @param login 账号
     * @param platform 平台
     * @return 数量
     */
    Integer countOrderByTimeAndLogin(@Param("time") Date time,@Param("login") Long login,@Param("platform") String platform);


    /**
     * 根据账号和平台获取交易数量
     *
     * @param login 账号
     * @param platform 平台
     * @return 数量
     */
    Integer getTraderNumber(@Param("login") Long login,@Param("platform") String platform);
}
