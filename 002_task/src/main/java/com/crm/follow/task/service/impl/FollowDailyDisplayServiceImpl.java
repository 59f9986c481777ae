/*
 * Builds performance summary rows for follow deals and stores them. calcAllDealer and
 * getDisplayByDealLogin both use calcByFollowDeal, which sums daily trade rows and deposit rows
 * from the approval day up to today. It then derives ratios such as income, drawdown, win rate and
 * averages, and calls genRecentData to add a seven-day drawdown and profit. calcAllFromView is a
 * separate path: for deals with the passed status it reads similar aggregates through
 * followDisplayMapper view queries, also keeps raw deposit, withdrawal, win, loss and equity
 * figures, and writes to a temp table in chunks. In both batch methods rows are built in memory
 * and saved only after the loop over deals finishes.
 */
package com.crm.follow.task.service.impl;

import com.crm.follow.task.dao.mapper.FollowDailyBalanceMapper;
import com.crm.follow.task.dao.mapper.FollowDailyDwMapper;
import com.crm.follow.task.dao.mapper.FollowDailyMapper;
import com.crm.follow.task.dao.mapper.FollowDealMapper;
import com.crm.follow.task.dao.mapper.FollowDisplayMapper;
import com.crm.follow.task.dao.mapper.TradeAccountMapper;
import com.crm.follow.task.service.FollowDailyDisplayService;
import com.crm.follow.task.util.ListSplitUtil;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.core.dto.follow.daily.FollowDisplayDto;
import com.crm.rely.backend.core.pojo.table.FollowDailyBalanceTable;
import com.crm.rely.backend.core.pojo.table.FollowDailyDwTable;
import com.crm.rely.backend.core.pojo.table.FollowDailyTable;
import com.crm.rely.backend.core.pojo.table.FollowDealTable;
import com.crm.rely.backend.core.pojo.table.FollowDisplayTable;
import com.crm.rely.backend.core.pojo.table.FollowDisplayTempTable;
import com.crm.rely.backend.util.DateUtil;
import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service("followDailyDisplayService")
public class FollowDailyDisplayServiceImpl implements FollowDailyDisplayService {
    private final Logger logger = LoggerFactory.getLogger(FollowDailyDisplayServiceImpl.class);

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
    @Autowired
    private TradeAccountMapper tradeAccountMapper;
    
    /**
     * Runs as one transaction rolled back on any exception, so a failure while computing or saving
     * leaves no partial display rows; the error is logged and rethrown to the caller.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcAllDealer() throws Exception{
        try {
            List<FollowDealTable> followDeals = followDealMapper.findAll();

            List<FollowDisplayTable> displayTables = Lists.newArrayList();
            for (FollowDealTable followDeal : followDeals) {
                // Deals without an approval time are skipped because calcByFollowDeal measures its
                // window from that time.
                if (followDeal == null || followDeal.getApproveTime() == null) {
                    continue;
                }

                FollowDisplayTable followDisplayTable = this.calcByFollowDeal(followDeal);
                // A null result means the deal was approved today or has no daily trade sums, and
                // such deals get no row.
                if (followDisplayTable == null) {
                    continue;
                }
                displayTables.add(followDisplayTable);
            }
            // batchSave is only called with a non-empty list.
            if (!CollectionUtils.isEmpty(displayTables)) {
                followDisplayMapper.batchSave(displayTables);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }

    @Override
    public void calcAllDealerByDate(Date date) throws Exception{
    }

    /**
     * Computes and stores one login's display row and returns a copy of it as a DTO, or null when
     * the deal is missing, has no history time, or calcByFollowDeal yields nothing. Unlike
     * calcAllDealer it carries no transactional annotation of its own.
     */
    @Override
    public FollowDisplayDto getDisplayByDealLogin(Long login) throws Exception{
        FollowDealTable followDeal = followDealMapper.findByDealLogin(login);
        if (followDeal == null || followDeal.getHistoryTime() == null) {
            return null;
        }
        FollowDisplayTable followDisplayTable = this.calcByFollowDeal(followDeal);
        if (followDisplayTable == null) {
            return null;
        }
        FollowDisplayDto displayDto = new FollowDisplayDto();
        // Spring copies properties by matching name and compatible type, so only fields shared
        // with FollowDisplayTable reach the DTO; the copy is taken before the row is saved.
        BeanUtils.copyProperties(followDisplayTable, displayDto);

        List<FollowDisplayTable> displayTables = Lists.newArrayList();
        displayTables.add(followDisplayTable);

        this.followDisplayMapper.batchSave(displayTables);
        return displayDto;
    }

    /**
     * Builds an unsaved display row for one deal, covering the period from its approval day
     * (startDate) up to today (endDate), and stamps it with yesterday's date. Returns null when
     * that period is zero days long or the daily sum query returns nothing; any exception is
     * logged and rethrown.
     */
    @Override
    public FollowDisplayTable calcByFollowDeal(FollowDealTable followDeal) throws Exception {
        try {
            Date endDate = DateUtil.getPureDate(new Date());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date date = calendar.getTime();

            Date startDate = DateUtil.getPureDate(followDeal.getApproveTime());
            // A zero-day window (approved today) is rejected here, which also keeps the avgAmount
            // division below from dividing by zero.
            Integer dateBetween = DateUtil.getDateBetween(startDate, endDate);
            if (dateBetween == 0) {
                return null;
            }
            FollowDailyDwTable followDailyDwTable = followDailyDwMapper.sumByLoginAndDateBetween(followDeal.getDealLogin(), startDate, endDate);
            // Missing deposit sums fall back to a fresh FollowDailyDwTable so the income step can
            // still read a deposit value.
            if (followDailyDwTable == null) {
                followDailyDwTable = FollowDailyDwTable.getInstance();
            }
            FollowDailyTable followDailyTable = followDailyMapper.sumByLoginAndDateBetween(followDeal.getDealLogin(), startDate, endDate);
            if (followDailyTable == null) {
                return null;
            }

            FollowDisplayTable displayTable = FollowDisplayTable.getInstance();
            displayTable.setLogin(followDeal.getDealLogin());
            displayTable.setDate(date);
            displayTable.setHistoryTime(followDeal.getHistoryTime());

            displayTable.setAmount(followDailyTable.getOrderAmount());
            displayTable.setTotalProfit(followDailyTable.getProfit());

            // Income is profit relative to deposit plus the deal's equity: profit 50, deposit 400
            // and equity 600 give 50 / 1000 = 0.05. It stays unset when the denominator is zero.
            if (followDailyDwTable.getDeposit() + followDeal.getEquity() != 0) {
                displayTable.setIncome(followDailyTable.getProfit() / (followDailyDwTable.getDeposit() + followDeal.getEquity()));
            }

            // Drawdown is the fall from max to min equity as a share of max: max 1200 and min 900
            // give 300 / 1200 = 0.25. It is skipped when max is null or not positive.
            if (followDailyTable.getMaxEquity() != null && followDailyTable.getMaxEquity() > 0) {
                displayTable.setDrawDown((followDailyTable.getMaxEquity() - followDailyTable.getMinEquity()) / followDailyTable.getMaxEquity());
            }

            // Win rate is computed in float, so 3 winning orders out of 4 give 0.75 rather than an
            // integer quotient.
            if (followDailyTable.getOrderAmount() != 0) {
                displayTable.setWinRate(followDailyTable.getWinOrderAmount().floatValue() / followDailyTable.getOrderAmount().floatValue());
            }

            displayTable.setTotalVolume(followDailyTable.getVolume());
            if (followDailyTable.getOrderAmount() != 0) {
                displayTable.setAvgVolume(followDailyTable.getVolume() / followDailyTable.getOrderAmount());
            }

            // Average win and loss are per unit of winning or losing volume, each guarded against
            // a zero volume.
            if (followDailyTable.getWinVolume() != 0) {
                displayTable.setAvgWin(followDailyTable.getWin()/followDailyTable.getWinVolume());
            }
            if (followDailyTable.getLossVolume() != 0) {
                displayTable.setAvgLoss(followDailyTable.getLoss()/followDailyTable.getLossVolume());
            }
            displayTable.setMaxVolume(followDailyTable.getMaxVolume());
            displayTable.setMaxWinVolume(followDailyTable.getMaxWinVolume());
            displayTable.setMaxLossVolume(followDailyTable.getMaxLossVolume());

            displayTable.setMaxWin(followDailyTable.getMaxWin());
            displayTable.setMaxLoss(followDailyTable.getMaxLoss());

            // Profit rate is the absolute ratio of win to loss, so win 300 and loss -150 give 2.0.
            // With no loss it is fixed at 1.0 rather than dividing by zero.
            if (followDailyTable.getLoss() == 0){
                displayTable.setProfitRate(1.0F);
            } else {
                displayTable.setProfitRate(Math.abs(followDailyTable.getWin()/followDailyTable.getLoss()));
            }
            // Average orders per day over the window: 30 orders over 10 days give 3.0.
            displayTable.setAvgAmount(followDailyTable.getOrderAmount() / (float)dateBetween);

            displayTable.setMaxWinTime(followDailyTable.getMaxWinTime());
            displayTable.setMaxLossTime(followDailyTable.getMaxLossTime());

            // This query takes the deal login as dealer rather than as its own account, and its
            // profit becomes followIncome. When it returns null, followIncome keeps whatever
            // getInstance set.
            FollowDailyTable followProfit = followDailyMapper.sumByDealerLoginAndDateBetween(followDeal.getDealLogin(),startDate,endDate);
            if (followProfit != null) {
                displayTable.setFollowIncome(followProfit.getProfit());
            }

            // Recent fields are filled last and stay unset if genRecentData finds no balance row
            // or no daily sums.
            genRecentData(displayTable, endDate, followDeal.getDealLogin());

            return displayTable;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw e;
        }
    }
    
    /**
     * Builds temp display rows for every deal with PASSED_STATUS from the view queries. Any
     * per-deal or save exception is logged and rethrown, which rolls back the transaction; because
     * saving happens only after the loop, an error in any one deal means no rows are saved.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calcAllFromView() throws Exception {
    	Date endDate = DateUtil.getPureDate(new Date());
        Date date = DateUtil.addDate(endDate, -1);
        List<FollowDisplayTempTable> displayTables = Lists.newArrayList();
        List<FollowDealTable> followDeals = followDealMapper.findAllDealApproveInfoByStatus(Constants.PASSED_STATUS);
        for (FollowDealTable followDeal : followDeals) {
        	try {
        		Date startDate = DateUtil.getPureDate(followDeal.getApproveTime());
        		Integer dateBetween = DateUtil.getDateBetween(startDate, endDate);
        		// Deals approved today or later are skipped, since their window is empty and
        		// avgAmount divides by dateBetween.
        		if (dateBetween <= 0) {
                    continue;
                }
        		FollowDisplayTempTable displayTable = FollowDisplayTempTable.getInstance();
                displayTable.setLogin(followDeal.getDealLogin());
                displayTable.setDate(date);
                displayTable.setHistoryTime(followDeal.getHistoryTime());
                
                // trade data since approval
                FollowDailyTable followDailyTable = followDisplayMapper.findAllFromView(startDate, endDate, followDeal.getDealLogin(), followDeal.getDealPlatform());
                // Without trade aggregates (null or no login) the deal is skipped. The deposit and
                // equity data below are optional and fall back to empty instances.
                if (followDailyTable == null || followDailyTable.getLogin() == null) {
                	continue;
                }
                
                // deposit withdraw data
                FollowDailyTable followDailyDwTable = this.followDisplayMapper.findEquityFromDw(startDate, endDate, followDeal.getDealLogin(), followDeal.getDealPlatform());
                if (followDailyDwTable == null || followDailyDwTable.getLogin() == null) {
                	followDailyDwTable = FollowDailyTable.getInstance();
                }
                
                // equity daily data
                FollowDailyTable equityTable = this.followDisplayMapper.findEquityFromDaily(startDate, endDate, followDeal.getDealLogin());
                if (equityTable == null || equityTable.getLogin() == null) {
                	equityTable = FollowDailyTable.getInstance();
                }
                
                displayTable.setAmount(followDailyTable.getOrderAmount());
                displayTable.setTotalProfit(followDailyTable.getProfit());
                displayTable.setDeposit(followDailyDwTable.getDeposit());
                displayTable.setWithdrawal(followDailyDwTable.getWithdrawal());
                
                // Same income formula as calcByFollowDeal, but using the deposit already copied
                // onto the temp row.
                if (displayTable.getDeposit() + followDeal.getEquity() != 0) {
                    displayTable.setIncome(displayTable.getTotalProfit() / (displayTable.getDeposit() + followDeal.getEquity()));
                }
                
                displayTable.setMaxEquity(equityTable.getMaxEquity());
                displayTable.setMinEquity(equityTable.getMinEquity());
                if (displayTable.getMaxEquity() != null && displayTable.getMaxEquity() > 0) {
                    displayTable.setDrawDown((displayTable.getMaxEquity() - displayTable.getMinEquity()) / displayTable.getMaxEquity());
                }

                displayTable.setWinOrderAmount(followDailyTable.getWinOrderAmount());
                if (displayTable.getAmount() != 0) {
                    displayTable.setWinRate(displayTable.getWinOrderAmount().floatValue() / displayTable.getAmount().floatValue());
                }

                displayTable.setTotalVolume(followDailyTable.getVolume());
                if (displayTable.getAmount() != 0) {
                    displayTable.setAvgVolume(displayTable.getTotalVolume() / displayTable.getAmount());
                }
                displayTable.setWinVolume(followDailyTable.getWinVolume());
                displayTable.setWin(followDailyTable.getWin());
                if (displayTable.getWinVolume() != 0) {
                    displayTable.setAvgWin(displayTable.getWin()/displayTable.getWinVolume());
                }
                displayTable.setLossVolume(followDailyTable.getLossVolume());
                displayTable.setLoss(followDailyTable.getLoss());
                if (displayTable.getLossVolume() != 0) {
                    displayTable.setAvgLoss(displayTable.getLoss()/displayTable.getLossVolume());
                }
                displayTable.setMaxVolume(followDailyTable.getMaxVolume());
                displayTable.setMaxWinVolume(followDailyTable.getMaxWinVolume());
                displayTable.setMaxLossVolume(followDailyTable.getMaxLossVolume());
                displayTable.setMaxWin(followDailyTable.getMaxWin());
                displayTable.setMaxLoss(followDailyTable.getMaxLoss());
                if (displayTable.getLoss() == 0){
                    displayTable.setProfitRate(1.0F);
                } else {
                    displayTable.setProfitRate(displayTable.getWin()/displayTable.getLoss());
                }
                // A negative ratio from a negative loss is flipped, so 300 / -150 = -2.0 becomes
                // 2.0, matching the Math.abs used in calcByFollowDeal.
                if (displayTable.getProfitRate() < 0) {
                	displayTable.setProfitRate(displayTable.getProfitRate() * -1);
                }
                displayTable.setAvgAmount(displayTable.getAmount() / (float)dateBetween);
                displayTable.setMaxWinTime(followDailyTable.getMaxWinTime());
                displayTable.setMaxLossTime(followDailyTable.getMaxLossTime());

                FollowDailyTable subscribeProfit = followDisplayMapper.sumProfitByDealLogin(startDate, endDate, followDeal.getDealLogin());
                // A missing subscriber profit sum is stored as 0 rather than left unset.
                displayTable.setFollowIncome(subscribeProfit == null ? 0F :subscribeProfit.getProfit());
                
                displayTables.add(displayTable);
        	}catch(Exception e) {
        		// The failing deal is logged before the message so the offending row can be
        		// identified.
        		logger.error("dealTableError:" + followDeal.toString());
        		logger.error(e.getMessage());
        		throw e;
        	}
        }
        try {
        	if (!CollectionUtils.isEmpty(displayTables)) {
        		// Rows are written in chunks from ListSplitUtil.split's default size rather than
        		// in one statement.
        		List<List<FollowDisplayTempTable>> splitLists = ListSplitUtil.split(displayTables);
        		for (List<FollowDisplayTempTable> splitList : splitLists) {
        			followDisplayMapper.batchSaveTemp(splitList);
        		}
            }
        }catch (Exception e) {
        	logger.error("batchSaveTempError:" + e.getMessage());
            throw e;
		}
    }

    /**
     * Fills recent drawdown and recent profit from the seven days before endDate. If endDate is
     * day D, a balance row must exist for D-7, otherwise nothing is set. The daily sum then runs
     * from D-7 to D+1, so day D itself falls inside the range, and drawdown uses the same
     * max-minus-min over max rule as the full period.
     */
    void genRecentData(FollowDisplayTable displayTable, Date endDate, Long login) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        Date startDate = calendar.getTime();

        FollowDailyBalanceTable followDailyBalance = followDailyBalanceMapper.findFirstByDateAndLogin(startDate, login);
        if (followDailyBalance == null) {
            return;
        }

        endDate = DateUtil.addDate(endDate, 1);

        FollowDailyTable followDailyTable = followDailyMapper.sumByLoginAndDateBetween(login, startDate, endDate);
        if (followDailyTable == null) {
            return;
        }
        if (followDailyTable.getMaxEquity() != null && followDailyTable.getMaxEquity() > 0) {
            displayTable.setRecentDrawDown((followDailyTable.getMaxEquity() - followDailyTable.getMinEquity()) / followDailyTable.getMaxEquity());
        }
        displayTable.setRecentProfit(followDailyTable.getProfit());
    }
}
