/*
 * Exposes GET endpoints under /follow/task/manual that run the scheduled calculations on demand,
 * one service call per endpoint. Each handler catches every exception. The first group prints the
 * stack trace and returns 400 in the body, or 200 on success; the rest return SUCCESS or the
 * exception message as text. These are body values, so the HTTP status is 200 whenever the handler
 * returns.
 */
package com.crm.follow.task.controller;

import com.crm.follow.task.service.FollowCommissionService;
import com.crm.follow.task.service.FollowCptLuckyService;
import com.crm.follow.task.service.FollowCptResultService;
import com.crm.follow.task.service.FollowCptTaskService;
import com.crm.follow.task.service.FollowDailyDisplayService;
import com.crm.follow.task.service.FollowDailyService;
import com.crm.follow.task.service.FollowDealSignalService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/task/manual")
public class ManualController {

    /**
     * Three fields share the FollowDailyService type. If several beans implement it, Spring picks
     * the one whose bean name matches the field name, so renaming these fields can change which
     * calculation an endpoint runs.
     */
    @Autowired
    private FollowDailyService followDailyTradeService;

    @Autowired
    private FollowDailyService followDailyAccountService;

    @Autowired
    private FollowDailyService followDailyDwService;

    @Autowired
    private FollowCommissionService followCommissionService;

    @Autowired
    private FollowDailyDisplayService followDailyDisplayService;

    @Autowired
    private FollowCptTaskService followCptTaskService;

    @Autowired
    private FollowCptResultService followCptResultService;

    @Autowired
    private FollowCptLuckyService followCptLuckyService;

    /**
     * This is a second FollowCptTaskService field, resolved by name like the other fields that
     * share a type. The score endpoints call it instead of followCptTaskService.
     */
    @Autowired
    private FollowCptTaskService followDealScoreServiceTask;

    /**
     * Used only by /display, which calls calcAllDealer; /calcDisplayFromView goes through
     * followDailyDisplayService instead.
     */
    @Autowired
    private FollowDailyDisplayService followDailyDisplayByPrevService;

    @Autowired
    private FollowDealSignalService followDealSignalService;

    @GetMapping("/dw")
    public Integer dw() {
        try {
            followDailyDwService.calc();
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            return 400;
        }
    }

    @GetMapping("/display")
    public Integer display() {
        try {
            followDailyDisplayByPrevService.calcAllDealer();
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            return 400;
        }
    }

    @GetMapping("/balance")
    public Integer balance() {
        try {
            followDailyAccountService.calc();
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            return 400;
        }
    }

    @GetMapping("/daily")
    public Integer daily() {
        try {
            followDailyTradeService.calc();
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            return 400;
        }
    }

    @GetMapping("/commission")
    public Integer commission() {
        try {
            followCommissionService.checkSubscribeAndCalcCommission();
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            return 400;
        }
    }

    @GetMapping("/calcDisplayFromView")
    public Integer calcDisplayFromView() throws Exception {
        try {
            followDailyDisplayService.calcAllFromView();
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            return 400;
        }
    }

    /**
     * On failure the body is the exception message, which is null for exceptions created without
     * one.
     */
    @GetMapping("/cpt")
    public String calculateCpt() {
        try {
            followCptTaskService.calculate();
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/cptEquity")
    public String cptEquity() {
        try {
            followCptTaskService.saveSignEquitySnapshotToRedis();
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Both query parameters are required, and the date must match yyyy-MM-dd. A parse failure
     * returns the parser's message without calling the service. The parser is lenient by default,
     * so an out-of-range month or day rolls over instead of failing.
     */
    @GetMapping("/cptResult")
    public String cptResult(@RequestParam(name = "cptId") Long cptId, @RequestParam(name = "date") String dateString) {
        try {
            // A new SimpleDateFormat is created on each call because instances are not safe to
            // share across request threads.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            followCptResultService.calcResultByCptIdAndDate(cptId, date);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/cptLucky")
    public String cptLucky(@RequestParam(name = "cptId") Long cptId, @RequestParam(name = "date") String dateString) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            followCptLuckyService.pickCptLucky(cptId, date);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * The path date uses the compact yyyyMMdd pattern, unlike the dashed query dates of the cpt
     * endpoints; the parsed date goes to the one-off score run.
     */
    @GetMapping("/score/all/{date}")
    public String scoreAll(@PathVariable(name = "date") String dateString) {
        try {
            Date date = new SimpleDateFormat("yyyyMMdd").parse(dateString);
            followDealScoreServiceTask.calculateOnceCptScore(date);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/score/weekly/{date}")
    public String scoreWeekly(@PathVariable(name = "date") String dateString) {
        try {
            Date date = new SimpleDateFormat("yyyyMMdd").parse(dateString);
            followDealScoreServiceTask.calculateWeeklyScore(date);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/score/monthly/{date}")
    public String scoreMonthly(@PathVariable(name = "date") String dateString) {
        try {
            Date date = new SimpleDateFormat("yyyyMMdd").parse(dateString);
            followDealScoreServiceTask.calculateMonthlyScore(date);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @GetMapping("/initSignal")
    public String initSignal() {
        try {
            // Locking on the service bean makes concurrent calls to this endpoint run init one
            // after another. calcSignal takes no such lock, so it can overlap an init.
            synchronized (followDealSignalService) {
                followDealSignalService.init();
            }
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Uses the same yyyyMMdd path format as the score endpoints, passing the parsed date to
     * calcByDate.
     */
    @GetMapping("/calcSignal/{date}")
    public String calcSignal(@PathVariable(name = "date") String dateString) {
        try {
            Date date = new SimpleDateFormat("yyyyMMdd").parse(dateString);
            followDealSignalService.calcByDate(date);
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
