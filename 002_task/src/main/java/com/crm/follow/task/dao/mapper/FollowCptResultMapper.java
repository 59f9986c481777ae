/*
 * MyBatis mapper for follow_cpt_result rows, keyed by competition and date. Rows are batch-saved,
 * counted or removed for one competition on one date, and removed for a whole competition. They
 * are also read back for a list of logins and searched with the rank search entity.
 * getMaxDateByCptId gives the latest date stored for a competition.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.cpt.FollowCptRankSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptResultTable;
import com.crm.rely.backend.core.pojo.view.FollowCptResultView;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FollowCptResultMapper {
    void batchSave(@Param("list") List<FollowCptResultTable> resultTables);

    Integer countSearch(FollowCptRankSearchEntity searchEntity);

    List<FollowCptResultView> listSearch(FollowCptRankSearchEntity searchEntity);

    void removeByCptId(Long cptId);

    /**
     * Deletes every row of that competition on that exact date and leaves other dates untouched,
     * unlike removeByCptId.
     */
    @Delete("delete from follow_cpt_result where cpt_id=#{cptId} and `date`=#{date}")
    void removeByCptIdAndDate(@Param("cptId") Long cptId, @Param("date") Date date);

    /**
     * count(id) gives 0, not null, when the competition has no rows on that date.
     */
    @Select("select count(id) from follow_cpt_result where cpt_id=#{cptId} and `date`=#{date}")
    Integer countByCptIdAndDate(@Param("cptId") Long cptId, @Param("date") Date date);

    /**
     * The logins list is bound under the name logins, alongside the competition id and date.
     */
    List<FollowCptResultTable> getByCptIdAndDateAndLoginIn(@Param("cptId") Long cptId, @Param("date") Date date, @Param("logins") List<Long> logins);

    /**
     * max over no rows yields null, so callers get null before any result exists.
     */
    @Select("select max(`date`) from follow_cpt_result where cpt_id=#{cptId}")
    Date getMaxDateByCptId(@Param("cptId") Long cptId);
}
