/*
 * Declares competition results: computing them for a competition, for one date of it, or for the
 * previous competition of a type relative to a date, plus a paged ranking search and removal by
 * competition id.
 */
package com.crm.follow.task.service;

import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.cpt.FollowCptResultDto;
import com.crm.rely.backend.core.entity.follow.cpt.FollowCptRankSearchEntity;

import java.util.Date;
import java.util.List;

public interface FollowCptResultService {

    void calcPrevResultByCurrentDateAndCptType(Date date, Integer cptType) throws Exception;

    void calcResultByCptId(Long cptId) throws Exception;

    void calcResultByCptIdAndDate(Long cptId, Date date) throws Exception;

    BaseResultWithPagerDto<List<FollowCptResultDto>> searchList(FollowCptRankSearchEntity entity) throws Exception;

    void removeByCptId(Long cptId) throws Exception;
}
