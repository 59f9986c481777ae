/*
 * Declares a read and an update for each of five groups of follow settings: jobs, calculation,
 * instruments, home page and profile. Each getter returns its group's DTO. Each update takes a
 * matching update entity and returns nothing, so success is signalled only by the absence of an
 * exception.
 */
package com.crm.follow.service;

import com.crm.rely.backend.core.dto.follow.accountpro.setting.FollowCalculationSettingDto;
import com.crm.rely.backend.core.dto.follow.accountpro.setting.FollowHomePageSettingDto;
import com.crm.rely.backend.core.dto.follow.accountpro.setting.FollowInstrumentsSettingDto;
import com.crm.rely.backend.core.dto.follow.accountpro.setting.FollowJobsSettingDto;
import com.crm.rely.backend.core.dto.follow.accountpro.setting.FollowProfileSettingDto;
import com.crm.rely.backend.core.entity.follow.accountpro.BaseFollowEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.setting.FollowCalculationSettingUpdateEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.setting.FollowHomePageSettingUpdateEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.setting.FollowInstrumentsSettingUpdateEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.setting.FollowJobsUpdateSettingEntity;
import com.crm.rely.backend.core.entity.follow.accountpro.setting.FollowProfileSettingUpdateEntity;

/**
 * 功能描述：
 * FollowSettingsService
 */
public interface FollowSettingsService {

    /**
     * Takes no argument, unlike the calculation and profile getters, so these settings are not
     * read in the context of a BaseFollowEntity.
     */
    FollowJobsSettingDto getJobsSettings();

    void updateJobsSettings(FollowJobsUpdateSettingEntity oe);

    /**
     * Depends on a BaseFollowEntity argument for the calculation settings it returns.
     */
    FollowCalculationSettingDto getCalculationSettings(BaseFollowEntity oe);

    void updateCalculationSettings(FollowCalculationSettingUpdateEntity oe);

    FollowInstrumentsSettingDto getInstrumentsSettings();

    void updateInstrumentsSettings(FollowInstrumentsSettingUpdateEntity oe);

    FollowHomePageSettingDto getHomePageSettings();

    void updateHomePageSettings(FollowHomePageSettingUpdateEntity oe);

    /**
     * Like the calculation getter, reads its settings in the context of a BaseFollowEntity.
     */
    FollowProfileSettingDto getProfileSettings(BaseFollowEntity oe);

    void updateProfileSettings(FollowProfileSettingUpdateEntity oe);
}
