/*
 * Registers the FollowSettingsService implementation as a Spring bean. Each getter returns null,
 * and each update method returns without reading its argument or changing anything.
 */
package com.crm.follow.service.impl;

import com.crm.follow.service.FollowSettingsService;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FollowSettingsServiceImpl implements FollowSettingsService {

    /**
     * The logger is not used by any method in this class.
     */
    private static final Logger log = LoggerFactory.getLogger(FollowSettingsServiceImpl.class);

    @Override
    public FollowJobsSettingDto getJobsSettings() {
        // Callers asking for jobs settings receive null, so they must handle a missing result.
        return null;
    }

    @Override
    public void updateJobsSettings(FollowJobsUpdateSettingEntity followJobsUpdateSettingEntity) {

    }

    @Override
    public FollowCalculationSettingDto getCalculationSettings(BaseFollowEntity baseFollowEntity) {
        // The entity argument is not read; the result is null for any input.
        return null;
    }

    @Override
    public void updateCalculationSettings(FollowCalculationSettingUpdateEntity followCalculationSettingUpdateEntity) {

    }

    @Override
    public FollowInstrumentsSettingDto getInstrumentsSettings() {
        // Callers asking for instruments settings receive null.
        return null;
    }

    @Override
    public void updateInstrumentsSettings(FollowInstrumentsSettingUpdateEntity followInstrumentsSettingUpdateEntity) {

    }

    @Override
    public FollowHomePageSettingDto getHomePageSettings() {
        // Callers asking for home-page settings receive null.
        return null;
    }

    @Override
    public void updateHomePageSettings(FollowHomePageSettingUpdateEntity followHomePageSettingUpdateEntity) {

    }

    @Override
    public FollowProfileSettingDto getProfileSettings(BaseFollowEntity baseFollowEntity) {
        // The entity argument is not read; null is returned for any input.
        return null;
    }

    @Override
    public void updateProfileSettings(FollowProfileSettingUpdateEntity followProfileSettingUpdateEntity) {

    }

}
