/*
 * Manages one wallet per customer, holding a wallet balance and a frozen balance. Lookups by id or
 * customer id end in getWallet, which saves a new zero-balance wallet when the customer exists but
 * has none yet. Paged search counts rows through the mapper first and loads a page only when that
 * count is positive. update changes balances by record type and frozen code, records some
 * movements through the history service and then saves the wallet, all in one transaction, so an
 * exception from the history write or the final save undoes the other writes.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.FollowWalletMapper;
import com.crm.follow.dao.repository.CustomInfoRepository;
import com.crm.follow.dao.repository.FollowWalletRepository;
import com.crm.follow.service.FollowWalletHistoryService;
import com.crm.follow.service.FollowWalletService;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.dto.base.ResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.wallet.FollowWalletSearchDto;
import com.crm.rely.backend.core.entity.follow.wallet.FollowWalletSearchEntity;
import com.crm.rely.backend.core.entity.follow.wallet.FollowWalletUpdateEntity;
import com.crm.rely.backend.core.entity.follow.wallet.history.FollowWalletHistoryAddEntity;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.FollowWalletTable;
import com.crm.rely.backend.exception.ServiceException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FollowWalletServiceImpl implements FollowWalletService {

    @Autowired
    private FollowWalletRepository repository;

    @Autowired
    private FollowWalletMapper mapper;

    @Autowired
    private FollowWalletHistoryService historyService;

    @Autowired
    private CustomInfoRepository customInfoRepository;

    /**
     * Returns the stored table entity rather than a DTO and throws info_not_found when no row has
     * this id.
     */
    @Override
    public FollowWalletTable getById(Long id) throws ServiceException {
        FollowWalletTable table = repository.getFirstById(id);
        if (table == null) {
            throw new ServiceException("info_not_found");
        }

        return table;
    }

    /**
     * Throws info_not_found for an unknown wallet id. For a found row, getWallet receives a
     * non-null table and only copies it into a DTO, so no wallet is created here.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public FollowWalletSearchDto getWalletById(Long id) throws ServiceException {
        FollowWalletTable table = repository.findFirstById(id);
        if (table == null) {
            throw ServiceException.exception("info_not_found");
        }
        return getWallet(table, table.getCustomId());
    }

    /**
     * The page data is built before the count is checked. When the count is null or zero, the page
     * query is skipped and the result carries paging data with no rows.
     */
    @Override
    public BaseResultWithPagerDto<FollowWalletSearchDto> searchPageList(FollowWalletSearchEntity entity) throws ServiceException {
        Integer count = mapper.countList(entity);
        PageDto pageDto = PageDto.format(entity, count);
        if (count != null && count > 0) {
            List<FollowWalletSearchDto> dtos = pageSearchList(entity);
            return ResultWithPagerDto.success(pageDto, dtos);
        }
        return ResultWithPagerDto.success(pageDto);
    }

    /**
     * Copies each mapped row into a DTO by matching property names. Returns null, not an empty
     * list, when the mapper yields no rows.
     */
    @Override
    public List<FollowWalletSearchDto> pageSearchList(FollowWalletSearchEntity entity) throws ServiceException {
        List<FollowWalletTable> tables = mapper.pageList(entity);
        if (tables != null && tables.size() > 0) {
            List<FollowWalletSearchDto> dtos = new ArrayList<>(tables.size());
            for (FollowWalletTable followWalletTable : tables) {
                FollowWalletSearchDto dto = new FollowWalletSearchDto();
                BeanUtils.copyProperties(followWalletTable, dto);
                dtos.add(dto);
            }
            return dtos;
        }
        return null;
    }

    /**
     * Transactional because getWallet may insert a new wallet. customId is passed on so the
     * customer can be looked up when no wallet row exists.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public FollowWalletSearchDto getWalletByCustomId(Long customId) throws ServiceException {
        FollowWalletTable table = repository.findFirstByCustomId(customId);
        return getWallet(table, customId);
    }

    /**
     * Lookup or create: a null table requires an existing customer record, otherwise it throws
     * info_not_found. A new wallet is saved with both balances zero before being converted to a
     * DTO.
     */
    private FollowWalletSearchDto getWallet(FollowWalletTable table, Long customId) throws ServiceException {
        if (table == null) {
            CustomInfoTable customInfoTable = customInfoRepository.getFirstById(customId);
            if (customInfoTable == null) {
                throw ServiceException.exception("info_not_found");
            }
            //钱包创建
            table = new FollowWalletTable();
            table.setCustomId(customInfoTable.getId());
            table.setCId(customInfoTable.getCId());
            table.setWalletAmount(BigDecimal.ZERO);
            table.setFrozenAmount(BigDecimal.ZERO);
            table.setAddTime(new Date());
            // The creating address is fixed to loopback, and the customer's own id is recorded as
            // the creating user.
            table.setAddIp("127.0.0.1");
            table.setAddUser(customInfoTable.getId());
            repository.save(table);
        }
        FollowWalletSearchDto dto = new FollowWalletSearchDto();
        BeanUtils.copyProperties(table, dto);
        return dto;
    }

    /**
     * 操作跟随钱包
     *
     * @param entity
     * @throws ServiceException
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update(FollowWalletUpdateEntity entity) throws ServiceException {
        //操作钱包
        FollowWalletTable table = repository.findFirstByCustomId(entity.getCustomId());
        // A customer without a wallet gets one in memory with zero balances, built from the
        // entity's cId and customId. It is persisted only by the save at the end, and unlike
        // getWallet no customer record is checked.
        if (table == null) {
            table = new FollowWalletTable();
            table.setFrozenAmount(BigDecimal.ZERO);
            table.setWalletAmount(BigDecimal.ZERO);
            table.setCId(entity.getCId());
            table.setCustomId(entity.getCustomId());
        }
        // Record type 2 is routed by the frozen code. Any other record type adds the amount
        // straight to the wallet balance.
        if (entity.getRecordType() == 2) { //交易
            // A frozen code other than 0, 1 or 2 matches no case, so the balances stay unchanged
            // but the wallet is still saved.
            switch (entity.getFrozen()) {
                case 0: //冻结
                    // Freeze adds the signed amount to the frozen balance only and rejects a
                    // result below zero. Example: frozen 30 with amount -40 gives -10 and throws,
                    // while amount 20 gives frozen 50. The wallet balance is not touched.
                    if (table.getFrozenAmount().add(entity.getAmount()).compareTo(BigDecimal.ZERO) < 0) {
                        throw ServiceException.exception("follow_transfer_amount_shortage");
                    }
                    table.setFrozenAmount(table.getFrozenAmount().add(entity.getAmount()));

                    // Freeze is the only trade case that writes a history row. The row holds the
                    // amount and record type but not the frozen code.
                    FollowWalletHistoryAddEntity history = new FollowWalletHistoryAddEntity();
                    history.setAmount(entity.getAmount());
                    history.setCId(table.getCId());
                    history.setCustomId(table.getCustomId());
                    history.setRecordType(entity.getRecordType());
                    historyService.add(history);

                    break;
                // Unfreeze moves the amount from frozen to wallet. The frozen balance must cover the
                // amount, and a negative amount the wallet balance. Example: wallet 100, frozen 30,
                // amount 30 gives wallet 130, frozen 0. No history row is written.
                case 1: //解冻
                    if (table.getFrozenAmount().compareTo(entity.getAmount()) < 0
                            || (entity.getAmount().compareTo(BigDecimal.ZERO) < 0 && table.getWalletAmount().add(entity.getAmount()).compareTo(BigDecimal.ZERO) < 0)) {
                        throw ServiceException.exception("follow_transfer_amount_shortage");
                    }
                    // A negative amount runs the move the other way. With wallet 100 and frozen
                    // 30, amount -10 passes both checks and gives wallet 90 and frozen 40.
                    table.setWalletAmount(table.getWalletAmount().add(entity.getAmount()));
                    table.setFrozenAmount(table.getFrozenAmount().add(entity.getAmount().negate()));
                    break;
                // Close position adds the amount to frozen and takes it from wallet, the reverse
                // of unfreeze for the same sign. Only the frozen result is checked. Example:
                // wallet 100, frozen 50, amount -20 gives frozen 30 and wallet 120, while amount
                // -60 would give frozen -10 and throws. No history row is written.
                case 2: //平仓
                    if (table.getFrozenAmount().add(entity.getAmount()).compareTo(BigDecimal.ZERO) < 0) {
                        throw ServiceException.exception("follow_transfer_amount_shortage");
                    }
                    table.setWalletAmount(table.getWalletAmount().add(entity.getAmount().negate()));
                    table.setFrozenAmount(table.getFrozenAmount().add(entity.getAmount()));
                    break;
            }
        } else { //流水
            // A negative amount is rejected only if it would take the wallet below zero: with
            // wallet 50, amount -60 throws and amount -50 leaves zero. Positive amounts pass
            // unchecked. Each accepted movement is recorded through the history service.
            if (entity.getAmount().compareTo(BigDecimal.ZERO) < 0 && table.getWalletAmount().add(entity.getAmount()).compareTo(BigDecimal.ZERO) < 0) {
                throw ServiceException.exception("follow_transfer_amount_shortage");
            }
            table.setWalletAmount(table.getWalletAmount().add(entity.getAmount()));

            FollowWalletHistoryAddEntity history = new FollowWalletHistoryAddEntity();
            history.setAmount(entity.getAmount());
            history.setCId(table.getCId());
            history.setCustomId(table.getCustomId());
            history.setRecordType(entity.getRecordType());
            historyService.add(history);

        }
        // Saves both updated and newly created wallets. Because the method is one transaction, an
        // exception here also rolls back any history row added above.
        repository.save(table);
    }
}
