/*
 * MyBatis mapper for follow_cpt_lucky rows, which link to a competition through cpt_id. It inserts
 * rows, updates their status with the modifying time and user, and reads rows by id, competition,
 * or competition and price date. Other methods return views for search, for one id, and for a
 * lookup by competition, platform and status.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.cpt.FollowCptLuckySearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptLuckyTable;
import com.crm.rely.backend.core.pojo.view.FollowCptLuckyEquityView;
import com.crm.rely.backend.core.pojo.view.FollowCptLuckyView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface FollowCptLuckyMapper {
    void insert(FollowCptLuckyTable lucky);

    /**
     * Writes status, modify_time and modify_user from the passed row, so only id, status,
     * modifyTime and modifyUser need to be set. updateCreditCutById runs the identical statement.
     */
    @Update("update follow_cpt_lucky set `status`=#{status},modify_time=#{modifyTime},modify_user=#{modifyUser} where id=#{id}")
    void updateStatusById(FollowCptLuckyTable lucky);

    Integer countSearch(FollowCptLuckySearchEntity searchEntity);

    List<FollowCptLuckyView> listSearch(FollowCptLuckySearchEntity searchEntity);

    /**
     * Returns one login per row, so a login appears once for each row it has in the competition.
     */
    @Select("select login from follow_cpt_lucky where cpt_id=#{cptId}")
    List<Long> getAllLoginByCptId(@Param("cptId") Long cptId);

    /**
     * This returns a list, but "limit 1" caps it at one element.
     */
    @Select("select * from follow_cpt_lucky where cpt_id=#{cptId} and `price_date`=#{priceDate} limit 1")
    List<FollowCptLuckyTable> getByCptIdAndPriceDate(@Param("cptId") Long cptId, @Param("priceDate") Date priceDate);

    @Select("select * from follow_cpt_lucky where id=#{id}")
    FollowCptLuckyTable getById(@Param("id") Long id);

    /**
     * Unlike getById, which returns the raw row, this returns the view type.
     */
    FollowCptLuckyView getViewById(@Param("id") Long id);

    List<FollowCptLuckyEquityView> getEquityViewByCptIdAndPlatformNotEqStatus(@Param("cptId") Long cptId, @Param("platform") String platform, @Param("status") Integer status);

    @Update("update follow_cpt_lucky set `status`=#{status},modify_time=#{modifyTime},modify_user=#{modifyUser} where id=#{id}")
    void updateCreditCutById(FollowCptLuckyTable lucky);
}
