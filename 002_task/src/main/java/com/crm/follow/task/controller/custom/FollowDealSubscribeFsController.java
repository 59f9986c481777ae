/*
 * Manages follow subscriptions: a summary report, single and batch unsubscribes, and new
 * subscriptions, each delegated to FollowDealSubscribeService. A single removal also appends the
 * id to a list of pending unsubscribes kept in Redis under a key from FollowSubscribePrefixUtil.
 * That append happens while holding the lock in FollowUnsubscribeLock, so the list's
 * read-modify-write is not interleaved with other holders of the lock. remove, removes and add
 * catch any exception and return BaseResultDto.error(), so callers see a failure only in the
 * result.
 */
package com.crm.follow.task.controller.custom;

import com.crm.follow.task.configuration.FollowUnsubscribeLock;
import com.crm.follow.task.service.FollowDealSubscribeService;
import com.crm.follow.task.util.FollowSubscribePrefixUtil;
import com.crm.rely.backend.core.constant.FeignClientAnnotation;
import com.crm.rely.backend.core.dto.base.BaseReportResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummaryListDto;
import com.crm.rely.backend.core.dto.follow.report.FollowDealSubscribeSummarySumDto;
import com.crm.rely.backend.core.entity.base.BaseIbReportListEntity;
import com.crm.rely.backend.core.entity.base.LongEntitys;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.follow.subscribe.FollowDealSubscribeRedisEntity;
import com.crm.rely.backend.service.RedisService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * customService
 * @Description 跟单订阅[FollowDealSubscribe]c-api
 **/
@RestController
@RequestMapping("/follow/service/follow/subscribe")
public class FollowDealSubscribeFsController {

    @Autowired
    private FollowDealSubscribeService followDealSubscribeService;
    @Autowired
    private RedisService redisService;
    /**
     * Its lock field guards the Redis unsubscribe list while remove reads and rewrites it.
     */
    @Autowired
    private FollowUnsubscribeLock followUnsubscribeLock;

    @PostMapping("/summary")
    public BaseReportResultDto<List<FollowDealSubscribeSummaryListDto>, FollowDealSubscribeSummarySumDto> summary(@RequestBody BaseIbReportListEntity entity) throws Exception {
        return followDealSubscribeService.summary(entity);
    }

    @PostMapping("/remove")
    @FeignClientAnnotation
    public BaseResultDto<Object> remove(@RequestBody SingleLongEntity entity) throws Exception {
        // The lock is taken before the try, so the unlock in finally runs only after the lock was
        // actually acquired.
        followUnsubscribeLock.lock.lock();
        try {
            // Runs before the Redis append. If it throws, the id is never queued and the caller
            // gets error().
            followDealSubscribeService.loggerById(entity.getId());
            refreshUnsubscribeList(entity.getId());
            return BaseResultDto.success();
        } catch (Exception e) {
            // Any failure, whether in the service or in Redis, becomes a generic error result. The
            // exception is neither logged nor rethrown here.
            return BaseResultDto.error();
        } finally {
            followUnsubscribeLock.lock.unlock();
        }
    }

    // 将待退订的id追加到redis中的退订列表
    private void refreshUnsubscribeList(Long id) throws Exception {
        String prefix = FollowSubscribePrefixUtil.genUnsubscribeListPrefix();
        // Reads the whole list, appends, and writes it back, which is why the caller holds the
        // lock. Without it, two appends of 7 and 9 to a stored [5] could each read [5], and the
        // last save would leave [5, 9], losing 7.
        List<Long> ids = redisService.getList(prefix, Long.class);
        // A missing or empty list starts fresh. Duplicates are not checked, so removing id 7 twice
        // leaves 7 in the list twice.
        if (CollectionUtils.isEmpty(ids)) ids = new ArrayList<>();
        ids.add(id);
        redisService.save(prefix, ids);
    }

    @PostMapping("/removes")
    @FeignClientAnnotation
    public BaseResultDto<Object> removes(@RequestBody LongEntitys entity) throws Exception {
        try {
            // The batch path goes straight to the service and does not use the lock or the Redis
            // list that remove maintains.
            followDealSubscribeService.unsubscribe(entity.getIds());
            return BaseResultDto.success();
        } catch (Exception e) {
            return BaseResultDto.error();
        }
    }

    @PostMapping("/add")
    public BaseResultDto<Object> add(@RequestBody FollowDealSubscribeRedisEntity entity) throws Exception {
        try {
            // The service receives the Redis-shaped entity as sent, since the body has no
            // @Validated check.
            followDealSubscribeService.subscribe(entity);
            return BaseResultDto.success();
        } catch (Exception e) {
            return BaseResultDto.error();
        }
    }

}
