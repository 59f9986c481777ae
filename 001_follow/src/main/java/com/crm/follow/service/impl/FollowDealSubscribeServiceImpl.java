package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.FollowDealSubscribeMapper;
import com.crm.follow.dao.repository.FollowDealSubscribeRepository;
import com.crm.follow.service.FollowDealSubscribeService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeInfoDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeLoginSearchDto;
import com.crm.rely.backend.core.dto.follow.deal.subscribe.FollowDealSubscribeSearchDto;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeActivityHundredUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeAddEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeDeleteEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeInfoEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeLoginSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeSearchListEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealSubscribeUpdateEntity;
import com.crm.rely.backend.core.entity.follow.deal.subscribe.FollowDealUnSubscribeActivityHundredUpdateEntity;
import com.crm.rely.backend.core.pojo.table.FollowDealSubscribeTable;
import com.crm.rely.backend.core.pojo.view.FollowDealSubscribeSearchView;
import com.crm.rely.backend.exception.ServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FollowDealSubscribeServiceImpl implements FollowDealSubscribeService {

    private static final List<Integer> LIVE_STATUS = Arrays.asList(0, 1);

    @Autowired
    private FollowDealSubscribeRepository repository;

    @Autowired
    private FollowDealSubscribeMapper mapper;

    @Override
    public boolean existSubscribeByDealLoginAndFollowLogin(Long dealLogin, Long followLogin) throws ServiceException {
        return repository.existsByDealLoginAndFollowLoginAndStatusIn(dealLogin, followLogin, LIVE_STATUS);
    }

    @Override
    public boolean existSubscribeByDealLogin(Long dealLogin) throws ServiceException {
        return repository.existsByDealLoginAndStatusIn(dealLogin, LIVE_STATUS);
    }

    @Override
    public boolean existSubscribeByFollowLogin(Long followLogin) throws ServiceException {
        return repository.existsByFollowLoginAndStatusIn(followLogin, LIVE_STATUS);
    }

    @Override
    public void existSubscribeByFollowLogins(Long dealLogin, List<Long> followLogin) throws ServiceException {
        if (followLogin == null || followLogin.isEmpty()) return;
        if (repository.existsByDealLoginAndFollowLoginInAndStatusIn(dealLogin, followLogin, LIVE_STATUS)) {
            throw ServiceException.exception("follow_deal_subscribe_exist");
        }
    }

    @Override
    public void existSubscribeByDealLogins(List<Long> dealLogin) throws ServiceException {
        if (dealLogin == null || dealLogin.isEmpty()) return;
        if (repository.existsByDealLoginInAndStatusIn(dealLogin, LIVE_STATUS)) {
            throw ServiceException.exception("follow_deal_subscribe_exist");
        }
    }

    @Override
    public BaseResultDto<FollowDealSubscribeSearchDto> searchSingle(Long id) throws ServiceException {
        FollowDealSubscribeTable table = getById(id);
        FollowDealSubscribeSearchDto dto = new FollowDealSubscribeSearchDto();
        BeanUtils.copyProperties(table, dto);
        return BaseResultDto.success(dto);
    }

    @Override
    public FollowDealSubscribeTable getById(Long id) throws ServiceException {
        FollowDealSubscribeTable table = id == null ? null : repository.getFirstById(id);
        if (table == null) throw ServiceException.exception("info_not_found");
        return table;
    }

    @Override
    public List<FollowDealSubscribeSearchDto> pageSearchList(FollowDealSubscribeSearchListEntity entity) throws ServiceException {
        List<FollowDealSubscribeSearchDto> dtos = new ArrayList<>();
        for (FollowDealSubscribeSearchView view : mapper.pageList(entity)) {
            FollowDealSubscribeSearchDto dto = new FollowDealSubscribeSearchDto();
            BeanUtils.copyProperties(view, dto);
            dtos.add(dto);
        }
        return dtos;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResultWithPagerDto<FollowDealSubscribeSearchDto> pageSearchPageList(FollowDealSubscribeSearchListEntity entity) throws ServiceException {
        Integer total = mapper.countList(entity);
        PageDto pager = PageDto.format(entity, total);
        if (total == null || total == 0) return ResultWithPagerDto.success(pager, new ArrayList<>());
        return ResultWithPagerDto.success(pager, pageSearchList(entity));
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResultWithPagerDto<FollowDealSubscribeLoginSearchDto> searchList(FollowDealSubscribeLoginSearchListEntity entity) throws ServiceException {
        Integer total = mapper.countLoginList(entity);
        PageDto pager = PageDto.format(entity, total);
        List<FollowDealSubscribeLoginSearchDto> dtos = new ArrayList<>();
        if (total != null && total > 0) {
            for (FollowDealSubscribeTable table : mapper.loginList(entity)) {
                FollowDealSubscribeLoginSearchDto dto = new FollowDealSubscribeLoginSearchDto();
                BeanUtils.copyProperties(table, dto);
                dtos.add(dto);
            }
        }
        return ResultWithPagerDto.success(pager, dtos);
    }

    @Override
    public void add(FollowDealSubscribeAddEntity addEntity) throws ServiceException {
        FollowDealSubscribeTable table = new FollowDealSubscribeTable();
        BeanUtils.copyProperties(addEntity, table);
        Date now = new Date();
        table.setStartTime(now);
        table.setAddTime(now);
        table.setModifyTime(now);
        repository.save(table);
    }

    @Override
    public void update(FollowDealSubscribeUpdateEntity updateEntity) throws ServiceException {
        FollowDealSubscribeTable table = getById(updateEntity.getId());
        table.setStatus(updateEntity.getStatus());
        table.setProtect(updateEntity.getProtect());
        table.setProtectType(updateEntity.getProtectType());
        table.setProtectAmount(updateEntity.getProtectAmount());
        table.setProtectRatio(updateEntity.getProtectRatio());
        if (updateEntity.getEndTime() != null) table.setEndTime(updateEntity.getEndTime());
        table.setModifyTime(new Date());
        repository.save(table);
    }

    @Override
    public void update(FollowDealSubscribeActivityHundredUpdateEntity updateEntity) throws ServiceException {
    }

    @Override
    public void update(FollowDealUnSubscribeActivityHundredUpdateEntity updateEntity) throws ServiceException {
    }

    @Override
    public void delete(FollowDealSubscribeDeleteEntity deleteEntity) throws ServiceException {
    }

    @Override
    public List<FollowDealSubscribeInfoDto> info(FollowDealSubscribeInfoEntity infoEntity) throws ServiceException {
        return new ArrayList<>();
    }

    @Override
    public BaseResultDto<Object> restoreAccountPermissions(Long account) throws ServiceException {
        return BaseResultDto.success();
    }
}
