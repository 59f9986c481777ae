/*
 * Takes a snapshot of the current balance and equity of each dealer and subscriber account on the
 * MT4 and MT5 platforms, and saves it as today's daily balance row. calc puts today's date at
 * midnight into reportDate. It then collects the accounts, removes repeated logins, builds one row
 * per account and splits the rows into batches of 200. The batches are saved through the
 * self-injected proxy so that all batches share one transaction. The result is 200 on success and
 * 400 after any exception, which is logged and not rethrown.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDailyBalanceMapper;
import com.crm.follow.task.dao.mapper.FollowDataSourceMapper;
import com.crm.follow.task.service.FollowDailyService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.pojo.table.FollowDailyBalanceTable;
import com.crm.rely.backend.core.pojo.view.FollowDailyAccountView;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 每日账户余额与净值记录
 * 
 *
 */
@Service("followDailyAccountService")
public class FollowDailyAccountServiceImpl  implements FollowDailyService {
	private final Logger logger = LoggerFactory.getLogger(FollowDailyAccountServiceImpl.class);
	/**
	 * Shared instance state: calc sets it, and findAccountBalanceBatchList reads it while building
	 * rows, so rows must be built only after calc has set it.
	 */
	private Date reportDate;
	@Autowired
	private FollowDataSourceMapper followDataSourceMapper;
	@Autowired
	private FollowDailyBalanceMapper followDailyBalanceMapper;
	@Autowired
	@Lazy
	private FollowDailyAccountServiceImpl followDailyAccountService;

	@Override
	public Integer calc() throws Exception {
		try {
			this.reportDate = DateUtil.getPureDate(new Date());
			List<List<FollowDailyBalanceTable>> tables = findAccountBalanceBatchList();
			// If any batch fails, the transaction rolls back every batch, and the exception
			// reaches the catch below, which returns 400.
			followDailyAccountService.saveNew(tables);
			return 200;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
		return 400;
	}


	/**
	 * 分批保存账户余额记录
	 *
	 * @param tables
	 * @throws Exception
	 */
	@Transactional(rollbackFor = {Exception.class})
	public void saveNew(List<List<FollowDailyBalanceTable>> tables) throws Exception {
		// With a null or empty list nothing is written and no mapper call is made.
		if(CollectionUtils.isEmpty(tables)) {
			return;
		}
		for(List<FollowDailyBalanceTable> list:tables) {
			followDailyBalanceMapper.batchSave(list);
		}
	}

	/**
	 * 根据 跟单员 订阅员MT4 MT5账号 跟单账号MT4 MT5账号 生成余额记录，并按200条分批
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<List<FollowDailyBalanceTable>> findAccountBalanceBatchList() throws Exception {
		List<FollowDailyAccountView> views = findAccounts();

		List<FollowDailyBalanceTable> tables = Lists.newArrayList();
		// 每个账号的当前余额和净值同时作为开始值和结束值
		for(FollowDailyAccountView view:views) {
			FollowDailyBalanceTable table = new FollowDailyBalanceTable();
			tables.add(table);
			table.setLogin(view.getLogin());
			table.setStartBalance(view.getBalance());
			table.setEndBalance(view.getBalance());
			table.setStartEquity(view.getEquity());
			table.setEndEquity(view.getEquity());
			table.setDate(this.reportDate);
		}
		
		// With 450 accounts this gives batches of 200, 200 and 50 rows.
		return ListSplitUtil.split(tables, 200);
	}
	
	private List<FollowDailyAccountView> findAccounts() throws Exception {

		// Lists are appended in order: dealer MT4, dealer MT5, subscriber MT4, subscriber MT5. A
		// null or empty result from any query is skipped.
		List<FollowDailyAccountView> views = Lists.newArrayList();
		List<FollowDailyAccountView> accounts = followDataSourceMapper.findDealAccount("MT4");
		if (!CollectionUtils.isEmpty(accounts)) {
			views.addAll(accounts);
		}
		accounts = followDataSourceMapper.findDealAccount("MT5");
		if (!CollectionUtils.isEmpty(accounts)) {
			views.addAll(accounts);
		}
		accounts = followDataSourceMapper.findSubscribeAccount("MT4");
		if (!CollectionUtils.isEmpty(accounts)) {
			views.addAll(accounts);
		}
		accounts = followDataSourceMapper.findSubscribeAccount("MT5");
		if (!CollectionUtils.isEmpty(accounts)) {
			views.addAll(accounts);
		}

		// Keeps the first view seen for each login. An account that is both a dealer and a
		// subscriber gets one row, taken from its dealer view. The check is a linear scan, so the
		// cost grows with the square of the account count.
		List<FollowDailyAccountView> distinctViews = Lists.newArrayList();
		for(FollowDailyAccountView view:views) {
			boolean exists = false;
			for(FollowDailyAccountView distinctView:distinctViews) {
				if(distinctView.getLogin().equals(view.getLogin())){
					exists = true;
					break;
				}
			}
			if(!exists) {
				distinctViews.add(view);
			}
		}

		return distinctViews;
	}
}
