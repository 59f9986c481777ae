/*
 * Builds a customer's account dropdown by asking FollowAccountMapper once per platform in
 * PLATFORMS order, MT4 then MT5. Every returned view is copied into a FollowAccountDropdownDto,
 * giving one flat list with all MT4 entries ahead of the MT5 ones. A platform with no rows adds
 * nothing, so a customer with none on either platform yields an empty list, never null.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.FollowAccountMapper;
import com.crm.follow.service.FollowAccountService;
import com.crm.rely.backend.core.dto.follow.account.FollowAccountDropdownDto;
import com.crm.rely.backend.core.pojo.view.FollowAccountInfoView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class FollowAccountServiceImpl implements FollowAccountService {

    private static final String[] PLATFORMS = {"MT4", "MT5"};

    @Autowired
    private FollowAccountMapper followAccountMapper;

    @Override
    public List<FollowAccountDropdownDto> dropdownList(Long customId) throws ServiceException {
        List<FollowAccountDropdownDto> dtos = new ArrayList<>();
        for (String platform : PLATFORMS) {
            List<FollowAccountInfoView> views = followAccountMapper.dropdownList(customId, platform);
            if (CollectionUtils.isEmpty(views)) {
                continue;
            }
            for (FollowAccountInfoView view : views) {
                FollowAccountDropdownDto dto = new FollowAccountDropdownDto();
                // copyProperties copies each property whose name and type match from the view into
                // the new DTO; view properties the DTO lacks are dropped.
                BeanUtils.copyProperties(view, dto);
                dtos.add(dto);
            }
        }
        return dtos;
    }
}
