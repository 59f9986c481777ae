/*
 * Declares the per-day competition rows: building the starting rows for a date and competition
 * from a map of sign-up equity views keyed by Long, saving rows in batches, and reading them back
 * by competition id, by date, or by both, plus the paged ranking search.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptDailyDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptRankSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptDailyTable;
import com.crm.rely.backend.core.pojo.view.FollowCptSignEquityView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface FollowCptDailyService {

    /**
     * Takes the same two keys as getByCptIdAndDate but in the opposite order, date first, so keep
     * the argument order straight when calling either one.
     */
    List<FollowCptDailyTable> findByDateAndCptId(Date date, Long cptId) throws Exception;

    void createDailyStartInfo(Date date, Long cptId, Map<Long, FollowCptSignEquityView> equityViewMap) throws Exception;

    void batchSave(List<FollowCptDailyTable> followCptDailies) throws Exception;

    List<FollowCptDailyTable> findByCptId(Long cptId) throws Exception;

    List<FollowCptDailyTable> sumByCptId(Long cptId) throws Exception;

    // 竞赛排行
    BaseResultWithPagerDto<List<FollowCptDailyDto>> searchList(FollowCptRankSearchEntity entity) throws Exception;

    List<FollowCptDailyTable> getByCptIdAndDate(Long cptId, Date date) throws Exception;

}
