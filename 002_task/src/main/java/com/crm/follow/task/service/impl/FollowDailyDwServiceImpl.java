/*
 * Collects yesterday's MT4 and MT5 deposit and withdrawal rows from the data source, sums
 * qualifying amounts per login and replaces the stored rows for that day. calc sets the window in
 * the startDate and endDate fields, and findDwViews, transferToTables and saveInfo all read those
 * fields, so initDate must run first. saveInfo is reached through the injected proxy of this same
 * bean so that its transaction applies. calc turns success into 200 and any exception into 400.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDailyDwMapper;
import com.crm.follow.task.dao.mapper.FollowDataSourceMapper;
import com.crm.follow.task.service.FollowDailyService;
import com.crm.follow.task.service.FollowDealService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.FollowDailyDwTable;
import com.crm.rely.backend.core.pojo.view.FollowDailyDwView;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service("followDailyDwService")
public class FollowDailyDwServiceImpl implements FollowDailyService {
	private final Logger logger = LoggerFactory.getLogger(FollowDailyDwServiceImpl.class);

	/**
	 * Window passed to the queries and used as the stored row date. As instance fields of a
	 * singleton service they hold the values from the latest calc run.
	 */
	private Date startDate;
	private Date endDate;

	@Autowired
	private FollowDataSourceMapper followDataSourceMapper;
	@Autowired
	private FollowDailyDwMapper followDailyDwMapper;
	@Autowired
	private FollowDealService followDealService;
	@Autowired
	@Lazy
	private FollowDailyDwServiceImpl followDailyDwService;

	@Override
	public Integer calc() throws Exception {
	    try {
            initDate();
            List<FollowDailyDwView> dws = this.findDwViews();
            List<FollowDailyDwTable> tables = this.transferToTables(dws);
            followDailyDwService.saveInfo(tables);
            return 200;
        } catch (Exception e) {
            logger.error(e.getMessage());
            // Exceptions are not rethrown, so the caller only sees 400 and the log entry.
            return 400;
        }
	}



	@Transactional(rollbackFor = Exception.class)
	public void saveInfo(List<FollowDailyDwTable> tables) throws Exception {
		// Rows for startDate are deleted inside the same transaction as the inserts, so a failed
		// insert rolls the deletion back too.
		this.followDailyDwMapper.deleteByDate(startDate);

		// Inserts go in chunks of 200 rows.
		List<List<FollowDailyDwTable>> splitLists = ListSplitUtil.split(tables, 200);
		for (List<FollowDailyDwTable> splitList : splitLists) {
			this.followDailyDwMapper.batchSave(splitList);
		}
	}

    /**
     * Gathers MT4 rows, then MT5 rows, for the window into one list; an empty result from either
     * platform adds nothing.
     */
    private List<FollowDailyDwView> findDwViews() throws Exception{
        List<FollowDailyDwView> dws = Lists.newArrayList();

        // mt4 for deposit or withdraw
        List<FollowDailyDwView> platformDws = this.followDataSourceMapper.findDw("MT4", startDate, endDate);
        if (!CollectionUtils.isEmpty(platformDws)) {
            dws.addAll(platformDws);
        }

        // mt5 for deposit or withdraw
        platformDws = this.followDataSourceMapper.findDw("MT5", startDate, endDate);
        if (!CollectionUtils.isEmpty(platformDws)) {
            dws.addAll(platformDws);
        }

        List<FollowDailyDwView> results = Lists.newArrayList();
        Map<Long, Date> validDealMap = this.followDealService.mapAllValidDealApproveTime();
        for (FollowDailyDwView dw : dws) {
        	Date dealApproveTime = validDealMap.get(dw.getLogin());
            if (dealApproveTime != null && dealApproveTime.getTime() > dw.getCloseTime().getTime()) {
            	results.add(dw);
            }else {
            	results.add(dw);
            }
        }


        return results;
    }

    /**
     * Merges rows into one table per login dated startDate. Only MT4 cmd 6 and MT5 cmd 2 change
     * the sums; a null profit counts as 0, a positive profit adds to deposit and any other adds to
     * withdrawal. So amounts 100, -30 and 50 add 150 to deposit and -30 to withdrawal. Logins with
     * only other commands still get a row.
     */
    private List<FollowDailyDwTable> transferToTables(List<FollowDailyDwView> dws) throws Exception {
		Map<Long, FollowDailyDwTable> map = Maps.newHashMap();
		for (FollowDailyDwView dw : dws) {

			FollowDailyDwTable table = map.get(dw.getLogin());
			if (table == null) {
				table = FollowDailyDwTable.getInstance();
				table.setLogin(dw.getLogin());
				table.setDate(startDate);
				map.put(dw.getLogin(), table);
			}

			Float profit = dw.getProfit() == null ? 0F : dw.getProfit();

			if (("MT4".equalsIgnoreCase(dw.getPlatform()) && dw.getCmd() == 6) ||
					("MT5".equalsIgnoreCase(dw.getPlatform()) && dw.getCmd() == 2) ) {
                //有效出入金充提：mt4 cmd = 6，mt5 cmd = 2
			    if (profit > 0) {
                    table.setDeposit(table.getDeposit() + profit);
                } else {
                    table.setWithdrawal(table.getWithdrawal() + profit);
                }
			}
		}

		List<FollowDailyDwTable> tables = Lists.newArrayList();
		// Output order follows HashMap iteration, not input order.
		map.forEach((login, dw) -> tables.add(dw));

		return tables;
	}

	private void initDate() throws Exception {
		endDate = DateUtil.getPureDate(new Date());
		startDate = DateUtil.addDate(endDate, -1);
	}
}
