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

    FollowJobsSettingDto getJobsSettings();

    /**
     * Every settings update returns void, so no affected count comes back. Calling the matching
     * getter is the only way to read the stored result.
     */
    void updateJobsSettings(FollowJobsUpdateSettingEntity oe);

    /**
     * Calculation and profile settings are read with a BaseFollowEntity argument. Jobs,
     * instruments and home page settings take no argument.
     */
    FollowCalculationSettingDto getCalculationSettings(BaseFollowEntity oe);

    void updateCalculationSettings(FollowCalculationSettingUpdateEntity oe);

    FollowInstrumentsSettingDto getInstrumentsSettings();

    void updateInstrumentsSettings(FollowInstrumentsSettingUpdateEntity oe);

    FollowHomePageSettingDto getHomePageSettings();

    void updateHomePageSettings(FollowHomePageSettingUpdateEntity oe);

    /**
     * Takes the same BaseFollowEntity type as getCalculationSettings.
     */
    FollowProfileSettingDto getProfileSettings(BaseFollowEntity oe);

    void updateProfileSettings(FollowProfileSettingUpdateEntity oe);
}
