/*
 * Builds each approved dealer's cumulative display row for one day by adding that day's trade
 * summary, deposit and withdrawal sums, and follower profit to the row saved for the day before.
 * It then scores and ranks all rows and saves them in one batch. calcAllDealerByDate loads three
 * maps keyed by login and calls calcByFollowDeal once per approved deal. calcScore then sorts the
 * shared list several times to set four position-based scores, a weighted total and a ranking.
 * calcAllDealer runs this for yesterday. The whole run is one transaction, and any exception is
 * logged, rethrown and rolls back the save.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDailyBalanceMapper;
import com.crm.follow.task.dao.mapper.FollowDailyDwMapper;
import com.crm.follow.task.dao.mapper.FollowDailyMapper;
import com.crm.follow.task.dao.mapper.FollowDealMapper;
import com.crm.follow.task.dao.mapper.FollowDisplayMapper;
import com.crm.rely.backend.core.enums.FollowDealScorePeriodTypeEnum;
import com.crm.rely.backend.core.pojo.table.FollowDailyDwTable;
import com.crm.rely.backend.core.pojo.table.FollowDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.table.FollowDisplayTable;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 以前一天的展示数据为基础，累加计算指定日期的展示数据
 */
@Service("followDailyDisplayByPrevService")
public class FollowDailyDisplayByPrevServiceImpl  extends FollowDailyDisplayServiceImpl  {
	private final Logger logger = LoggerFactory.getLogger(FollowDailyDisplayByPrevServiceImpl.class);


	@Autowired
	private FollowDealMapper followDealMapper;

	@Autowired
	private FollowDailyDwMapper followDailyDwMapper;

	@Autowired
	private FollowDailyBalanceMapper followDailyBalanceMapper;

	@Autowired
	private FollowDailyMapper followDailyMapper;
	@Autowired
	private FollowDisplayMapper followDisplayMapper;


	@Override
	@Transactional(rollbackFor = Exception.class)
	public void calcAllDealer() throws Exception {

		// 计算昨天的数据
		Date prevDate = DateUtil.addDate(DateUtil.getPureDate(new Date()), - 1);

		// The day being computed is yesterday; its previous-row base is the day before yesterday.
		this.calcAllDealerByDate(prevDate);

	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void  calcAllDealerByDate(Date prevDate) throws Exception {
		try {


			// Previous rows come from the day before prevDate; the deposit/withdrawal and trade
			// summaries come from prevDate itself.
			Map<Long, FollowDisplayTable> displayTableMap = this.mapDisplay(prevDate);
			Map<Long, FollowDailyDwTable> dwTableMap = this.mapDw(prevDate);
			Map<Long, FollowDailyTable> dailyTableMap = this.mapDaily(prevDate);



			// 获取所有的申请
			List<FollowDealTable> all = followDealMapper.findAll();
			// Rows to save; null results from calcByFollowDeal are left out.
			List<FollowDisplayTable> tables = Lists.newArrayList();
			for (FollowDealTable followDealTable : all) {
				if (followDealTable != null) {
					// Deals with no approve time are skipped and get no row.
					if (followDealTable.getApproveTime() != null) {
						Long dealLogin = followDealTable.getDealLogin();
						// Logins missing from a map are passed as null; calcByFollowDeal replaces
						// null previous and deposit/withdrawal rows with blank instances.
						FollowDisplayTable table = this.calcByFollowDeal(followDealTable, displayTableMap.get(dealLogin), dwTableMap.get(dealLogin), dailyTableMap.get(dealLogin), prevDate);
						if (table != null) {
							tables.add(table);
						}
					}
				}
			}
			if (!CollectionUtils.isEmpty(tables)) {
				// Scoring needs the whole list. It reorders the list, so rows are saved in ranking
				// order.
				calcScore(tables);
				followDisplayMapper.batchSave(tables);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Rethrown so the @Transactional rollback happens and the caller sees the failure.
			throw e;
		}

	}


	/**
	 * Each score step re-sorts the same list. calcTotalScore needs all four scores, and rankingAll
	 * must come last so its order is the one kept.
	 */
	private void calcScore(List<FollowDisplayTable> tables) {
		calcIncomeScore(tables);
		calcWinRateScore(tables);
		calcFollowIncomeScore(tables);
		calcTotalVolumeScore(tables);
		calcTotalScore(tables);
		rankingAll(tables);
	}

	private void rankingAll(List<FollowDisplayTable> tables) {
		// Sorts highest total first. Collections.sort is stable, so equal totals keep their order
		// from the total-volume sort. Ranks run 1..n without shared places.
		Collections.sort(tables, (t1, t2) -> t2.getTotalScore().compareTo(t1.getTotalScore()));
		for (int i = 0; i < tables.size(); i++) {
			FollowDisplayTable table = tables.get(i);
			int order = i + 1;
			table.setRanking(order);
		}
	}

	private void calcTotalScore(List<FollowDisplayTable> tables) {
		for (FollowDisplayTable table : tables) {
			// The weights sum to 1, so the total stays in the same range as the four scores. With
			// scores 100, 50, 100 and 50, the total is 55 + 10 + 10 + 7.5 = 82.5.
			table.setTotalScore(table.getIncomeScore() * 0.55F + table.getWinRateScore() * 0.2F + table.getFollowIncomeScore() * 0.1F + table.getTotalVolumeScore() * 0.15F);
		}
	}

	private void calcFollowIncomeScore(List<FollowDisplayTable> tables) {
		for (FollowDisplayTable table : tables) {
			// Nulls become 0 so the comparator cannot fail on unboxing.
			if (table.getFollowIncome() == null) {
				table.setFollowIncome(0F);
			}
		}
		Collections.sort(tables, (t1, t2) -> t2.getFollowIncome().compareTo(t1.getFollowIncome()));
		float size = tables.size();
		for (int i = 0; i < tables.size(); i++) {
			FollowDisplayTable table = tables.get(i);
			float order = i + 1;
			// Linear score by sorted position. With 4 rows, the first gets (4+1-1)/4*100 = 100 and
			// the last gets 25. Equal values still get different scores by position, and the
			// lowest score is 100/size, never 0.
			Float score = (size + 1 - order) / size * 100;
			table.setFollowIncomeScore(score);
		}
	}

	private void calcWinRateScore(List<FollowDisplayTable> tables) {
		for (FollowDisplayTable table : tables) {
			if (table.getWinRate() == null) {
				table.setWinRate(0F);
			}
		}

		// Same position scoring as the follow-income score, ordered by win rate.
		Collections.sort(tables, (t1, t2) -> t2.getWinRate().compareTo(t1.getWinRate()));
		float size = tables.size();
		for (int i = 0; i < tables.size(); i++) {
			FollowDisplayTable table = tables.get(i);
			float order = i + 1;
			Float score = (size + 1 - order) / size * 100;
			table.setWinRateScore(score);
		}
	}

	private void calcTotalVolumeScore(List<FollowDisplayTable> tables) {
		for (FollowDisplayTable table : tables) {
			if (table.getTotalVolume() == null) {
				table.setTotalVolume(0F);
			}
		}

		// Same position scoring, ordered by total volume.
		Collections.sort(tables, (t1, t2) -> t2.getTotalVolume().compareTo(t1.getTotalVolume()));
		float size = tables.size();
		for (int i = 0; i < tables.size(); i++) {
			FollowDisplayTable table = tables.get(i);
			float order = i + 1;
			Float score = (size + 1 - order) / size * 100;
			table.setTotalVolumeScore(score);
		}
	}

	private void calcIncomeScore(List<FollowDisplayTable> tables) {
		for (FollowDisplayTable table : tables) {
			if (table.getIncome() == null) {
				table.setIncome(0F);
			}
		}

		// Same position scoring, ordered by income.
		Collections.sort(tables, (t1, t2) -> t2.getIncome().compareTo(t1.getIncome()));
		float size = tables.size();
		for (int i = 0; i < tables.size(); i++) {
			FollowDisplayTable table = tables.get(i);
			float order = i + 1;
			Float score = (size + 1 - order) / size * 100;
			table.setIncomeScore(score);
		}
	}


	@Override
	public FollowDisplayTable calcByFollowDeal(FollowDealTable followDeal) throws Exception {
		// Returns null; calcAllDealerByDate uses the five-argument overload instead.
		return null;
	}

	/**
	 * Returns a new row holding the previous totals plus the day's figures. If the day has no
	 * trade summary, it returns the mutated previous row. It returns null when the deal was
	 * approved after prevDate. Any exception, such as unboxing a null total, is caught and handled
	 * at the end.
	 */
	public FollowDisplayTable calcByFollowDeal(FollowDealTable followDeal, FollowDisplayTable prevDisplay, FollowDailyDwTable dwTable, FollowDailyTable dailyTable, Date prevDate) throws Exception {
		FollowDisplayTable table = FollowDisplayTable.getInstance();


		try {

			// 指定日期和后一天
			// The row is dated with the date passed to calcAllDealerByDate, whose day ends at endDate.
			Date endDate = DateUtil.addDate(prevDate, 1);

			// Approval day at midnight, the first day counted in days.
			Date startDate = DateUtil.getPureDate(followDeal.getApproveTime());

			Integer days = DateUtil.getDateBetween(startDate, endDate);
			// A deal approved after prevDate has no full trading day yet. It gets no row, and the
			// division by days below is never by zero.
			if (days <= 0) {
				return null;
			}
			if (prevDisplay == null) {
				prevDisplay = FollowDisplayTable.getInstance();
			}
			if (dwTable == null) {
				dwTable = FollowDailyDwTable.getInstance();
			}
			// 当天无交易数据时，只累加充提
			if (dailyTable == null) {

				// The previous row itself is changed and returned. Its trading totals carry over,
				// and only date, login, history time, deposit, withdrawal and average amount are
				// updated.
				prevDisplay.setDate(prevDate);
				prevDisplay.setLogin(followDeal.getDealLogin());
				prevDisplay.setHistoryTime(followDeal.getHistoryTime());
				prevDisplay.setDeposit((prevDisplay.getDeposit() == null ? 0F : prevDisplay.getDeposit()) + dwTable.getDeposit());
				prevDisplay.setWithdrawal((prevDisplay.getWithdrawal() == null ? 0F : prevDisplay.getWithdrawal()) + dwTable.getWithdrawal());
				//进行界面显示数据填充
				// 交易日
				prevDisplay.setAvgAmount((prevDisplay.getAmount() == null ? 0F : prevDisplay.getAmount()) / days);

				return prevDisplay;
			}

			// From here the previous values are unboxed without null checks, so a null field
			// throws and goes to the catch block.
			table.setLogin(followDeal.getDealLogin());
			table.setDate(prevDate);
			table.setHistoryTime(followDeal.getHistoryTime());
			table.setDealId(followDeal.getId());
			table.setPeriodId(1L);
			table.setPeriodType(FollowDealScorePeriodTypeEnum.ALL.getCode());
			//交易总单数 = 从前一天的总数 + 日志的交易数
			table.setAmount(prevDisplay.getAmount() + dailyTable.getOrderAmount());
			// 交易总利润 = 前一天的总数 + 当天的利润
			table.setTotalProfit(prevDisplay.getTotalProfit() + dailyTable.getProfit());
			// Deposit and withdrawal totals grow by the day's sums; a login with no sums adds the
			// blank instance's values.
			table.setDeposit(prevDisplay.getDeposit() + dwTable.getDeposit());
			table.setWithdrawal(prevDisplay.getWithdrawal() + dwTable.getWithdrawal());
			// 收益率 = 总利润 / (总入金 + 净值)
			if (table.getDeposit() + followDeal.getEquity() != 0F) {
				// Example: total profit 50, total deposit 900 and equity 100 give 50 / 1000 =
				// 0.05.
				table.setIncome(table.getTotalProfit() / (table.getDeposit() + followDeal.getEquity()));
			} else {
				table.setIncome(0F);
			}
			// 净值 取最大的值
			table.setMaxEquity(prevDisplay.getMaxEquity() >= dailyTable.getMaxEquity() ? prevDisplay.getMaxEquity() : dailyTable.getMaxEquity());
			// 最小净值
			// A previous row without equity (blank, max 0) has no low either: the day's own low is the minimum.
			if (prevDisplay.getMaxEquity() <= 0F) prevDisplay.setMinEquity(dailyTable.getMinEquity());
			// Keeps the lower of the previous low and the day's low.
			table.setMinEquity(prevDisplay.getMinEquity() <= dailyTable.getMinEquity() ? prevDisplay.getMinEquity() : dailyTable.getMinEquity());
			//资金回撤比例
			if (table.getMaxEquity() != null) {
				if (table.getMaxEquity() > 0) {

					// Example: max 1000 and min 800 give (1000 - 800) / 1000 = 0.2.
					table.setDrawDown((table.getMaxEquity() - table.getMinEquity()) / table.getMaxEquity());
					//实际净值都需要加上充提
					Float dw = table.getDeposit() + table.getWithdrawal();
					if (table.getMinEquity() > 0) {
						// Adding dw to both equities cancels out, so the result equals drawDown.
						// When the minimum is not positive, the previous value carries over.
						table.setDrawDownTemp((table.getMaxEquity() + dw - (table.getMinEquity() + dw)) / table.getMaxEquity());
					}else {
						table.setDrawDownTemp(prevDisplay.getDrawDownTemp());
				 	}
				}
			}


			// 获利交易单量 总数
			table.setWinOrderAmount(prevDisplay.getWinOrderAmount() + dailyTable.getWinOrderAmount());
			//胜率 = 获利交易单量/交易总单数
			if (table.getAmount() != 0) {
				// The float cast keeps the ratio fractional: 3 winning orders of 4 give 0.75.
				table.setWinRate(table.getWinOrderAmount() / (float) table.getAmount());
			}
			// With zero orders the win rate is never set, so it defaults to 0 for scoring.
			if (table.getWinRate() == null) {
				table.setWinRate(0F);
			}

			// 总量 = 从前一天累加到当天的总数
			table.setTotalVolume(prevDisplay.getTotalVolume() + dailyTable.getVolume());
			//平均每单交易量 = 总量/交易总单数
			if (table.getAmount() != 0) {
				// With zero orders avgVolume is left unset.
				table.setAvgVolume(table.getTotalVolume() / table.getAmount());
			}
			// 盈利交易量 = 从前一天累加到当天的总数
			table.setWinVolume(prevDisplay.getWinVolume() + dailyTable.getWinVolume());
			// 盈利 从前一天累加到当天的总数
			table.setWin(prevDisplay.getWin() + dailyTable.getWin());
			// 平均盈利 = 盈利 / 盈利交易量
			if (table.getWinVolume() != 0F) {
				// Average win is left unset when there is no winning volume; average loss below is
				// left unset in the same way.
				table.setAvgWin(table.getWin() / table.getWinVolume());
			}
			// 损失交易量 累加
			table.setLossVolume(prevDisplay.getLossVolume() + dailyTable.getLossVolume());
			// 损失 累加
			table.setLoss(prevDisplay.getLoss() + dailyTable.getLoss());
			// 平均损失 = 损失 /  损失交易量
			if (table.getLossVolume() != 0F) {
				table.setAvgLoss(table.getLoss() / table.getLossVolume());
			}
			// 最大单量 取最大
			table.setMaxVolume(prevDisplay.getMaxVolume() >= dailyTable.getMaxVolume() ? prevDisplay.getMaxVolume() : dailyTable.getMaxVolume());
			// 最大盈利量 取最大
			table.setMaxWinVolume(prevDisplay.getMaxWinVolume() >= dailyTable.getMaxWinVolume() ? prevDisplay.getMaxWinVolume() : dailyTable.getMaxWinVolume());
			// 最大亏损量 取最大
			table.setMaxLossVolume(prevDisplay.getMaxLossVolume() >= dailyTable.getMaxLossVolume() ? prevDisplay.getMaxLossVolume() : dailyTable.getMaxLossVolume());
			// 最大盈利 取最大
			table.setMaxWin(prevDisplay.getMaxWin() >= dailyTable.getMaxWin() ? prevDisplay.getMaxWin() : dailyTable.getMaxWin());
			// 最大亏损 取最小（亏损为负数）
			table.setMaxLoss(prevDisplay.getMaxLoss() <= dailyTable.getMaxLoss() ? prevDisplay.getMaxLoss() : dailyTable.getMaxLoss());
			// 盈亏比 = 盈利 / 损失
			if (table.getLoss() == 0F) {
				// With no loss at all the ratio is fixed at 1.
				table.setProfitRate(1F);
			} else {
				table.setProfitRate(table.getWin() / table.getLoss());
			}
			// Losses are negative, so win / loss is negative; it is flipped so that 300 / -150
			// gives 2.
			if (table.getProfitRate() < 0) {
				table.setProfitRate(table.getProfitRate() * -1F);
			}
			// 进行界面显示数据填充
			// 交易日
			table.setAvgAmount(table.getAmount() / (float) days);

			// Both times keep the later of the previous and the day's value.
			table.setMaxWinTime(prevDisplay.getMaxWinTime() >= dailyTable.getMaxWinTime() ? prevDisplay.getMaxWinTime() : dailyTable.getMaxWinTime());
			table.setMaxLossTime(prevDisplay.getMaxLossTime() >= dailyTable.getMaxLossTime() ? prevDisplay.getMaxLossTime() : dailyTable.getMaxLossTime());

			// 跟单收益
			FollowDailyTable followDailyTable = followDailyMapper.sumByDealerLoginAndDate(followDeal.getDealLogin(), prevDate);
			if (followDailyTable != null) {
				// The day's follower profit for this dealer is added to the running total. When
				// no summary row exists, the total is carried over.
				table.setFollowIncome(prevDisplay.getFollowIncome() + followDailyTable.getProfit());
			} else {
				table.setFollowIncome(prevDisplay.getFollowIncome());
			}
			// Receives endDate, the day after prevDate, rather than prevDate.
			this.genRecentData(table, endDate, followDeal.getDealLogin());
			return table;

		} catch (Exception e) {

			// 单个账号出错只记录日志并跳过，不影响其他账号
			// Its previous row is carried to this day, so its running totals don't restart from zero.
			logger.error("calcByFollowDeal:" + table + "," + e.getMessage());
			// A blank default previous row has no login, so such a deal gets no row when an error
			// occurs.
			if (prevDisplay != null && prevDisplay.getLogin() != null) {
				prevDisplay.setDate(prevDate);
				return prevDisplay;
			}
		}

		// Reached only after an exception with no usable previous row.
		return null;
	}



	private Map<Long, FollowDisplayTable> mapDisplay(Date prevDate) throws Exception {
		// 前前天的数据
		List<FollowDisplayTable> prevDisplays = followDisplayMapper.findByDate(DateUtil.addDate(prevDate, - 1));
		// One row per login; if a login appears twice, the later row wins.
		Map<Long, FollowDisplayTable> map = Maps.newHashMap();
		for (FollowDisplayTable prevDisplay : prevDisplays) {
			map.put(prevDisplay.getLogin(), prevDisplay);
		}
		return map;
	}

	private Map<Long, FollowDailyDwTable> mapDw(Date prevDate) throws Exception {
		// The day's summed deposits and withdrawals per login.
		List<FollowDailyDwTable> dwTables = followDailyDwMapper.sumByDate(prevDate);
		Map<Long, FollowDailyDwTable> map = Maps.newHashMap();
		for (FollowDailyDwTable table : dwTables) {
			map.put(table.getLogin(), table);
		}
		return map;
	}

	private Map<Long, FollowDailyTable> mapDaily(Date prevDate) throws Exception {
		// The day's trade summary per login; a login with no entry is handled as a day without
		// trades.
		List<FollowDailyTable> dailyTables = followDailyMapper.sumByDate(prevDate);
		Map<Long, FollowDailyTable> map = Maps.newHashMap();
		for (FollowDailyTable table : dailyTables) {
			map.put(table.getLogin(), table);
		}
		return map;
	}


}
