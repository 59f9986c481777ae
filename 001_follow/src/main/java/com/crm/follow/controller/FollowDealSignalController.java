/*
 * Serves follow-signal data through the signal service: a paged list search, a single lookup,
 * equity and profit-and-loss chart series for a login, and the refresh date. Only the list search
 * prepares its input. initSearchEntity turns numeric sort codes into a column name and direction,
 * then copies the caller's agent id and display permission onto the entity before the service
 * call. List search also converts every failure into an error result instead of throwing; the
 * other endpoints pass the service result or exception straight through.
 */
package com.crm.follow.controller;

import com.crm.follow.service.FollowDealSignalService;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.core.dto.base.BaseResultWithPagerDto;
import com.crm.rely.backend.core.dto.follow.signal.FollowDealSignalInfoDto;
import com.crm.rely.backend.core.dto.follow.signal.FollowDealSignalListDto;
import com.crm.rely.backend.core.entity.base.SingleLoginEntity;
import com.crm.rely.backend.core.entity.base.SingleLongEntity;
import com.crm.rely.backend.core.entity.custom.chart.CustomChartDto;
import com.crm.rely.backend.core.entity.custom.info.InfoEntity;
import com.crm.rely.backend.core.entity.follow.signal.FollowDealSignalListEntity;
import com.crm.rely.backend.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/follow/deal/signal")
public class FollowDealSignalController {

    @Autowired
    private FollowDealSignalService followDealSignalService;

    @PostMapping("/search/list")
    public BaseResultWithPagerDto<List<FollowDealSignalListDto>> searchList(@RequestBody FollowDealSignalListEntity entity,
                                                                            InfoEntity infoEntity) throws ServiceException {
        // Every exception is caught and returned as an error pager result carrying the message,
        // with null pager fields. This includes the system_error raised by initSearchEntity, so
        // this endpoint never propagates a failure despite its throws clause.
        try {
            initSearchEntity(entity,infoEntity);
            return followDealSignalService.searchList(entity);
        }catch (Exception e){
            return BaseResultWithPagerDto.error(e.getMessage(),null,null);
        }
    }

    @PostMapping("/search/single")
    public BaseResultDto<FollowDealSignalInfoDto> searchSingle(@RequestBody SingleLongEntity entity) throws ServiceException {
        return followDealSignalService.searchSingle(entity);
    }

    @PostMapping("/equityChart")
    public BaseResultDto<List<CustomChartDto>> equityChart(@RequestBody SingleLoginEntity entity) throws ServiceException {
        return followDealSignalService.getEquityChart(entity.getLogin());
    }

    @PostMapping("/plChart")
    public BaseResultDto<List<CustomChartDto>> plChart(@RequestBody SingleLoginEntity entity) throws ServiceException {
        return followDealSignalService.getPlChart(entity.getLogin());
    }


    @PostMapping("/refreshDate")
    public BaseResultDto<String> refreshDate() throws ServiceException {
        return followDealSignalService.getRefreshDate();
    }


    /**
     * Fills the sort and scoping fields that the query entity carries to searchList, so it must
     * run before the service call.
     */
    private void initSearchEntity(FollowDealSignalListEntity entity,InfoEntity infoEntity) throws ServiceException {
        try {
            // Null or non-positive codes fall back to 1. For example, orderColumn 0 becomes 1
            // (pl_rate) and orderType -3 becomes 1 (descending).
            int orderColumn =  Optional.ofNullable(entity.getOrderColumn()).filter(v -> v > 0).orElse(1);
            int orderType = Optional.ofNullable(entity.getOrderType()).filter(v -> v > 0).orElse(1);
            entity.setOrderColumn(orderColumn);
            entity.setOrderType(orderType);
            // Only these fixed column names can reach the sort field. A positive code outside
            // 1..7, such as 9, passes the fallback above and stays stored as 9, but getOrDefault
            // resolves its name to pl_rate.
            Map<Integer,String> columnMap = new HashMap<>();
            columnMap.put(1,"pl_rate");
            columnMap.put(2,"pl");
            columnMap.put(3,"volume");
            columnMap.put(4,"win_rate");
            columnMap.put(5,"max_dd_rate");
            columnMap.put(6,"activity");
            columnMap.put(7,"follows");
            entity.setOrderColumnName(columnMap.getOrDefault(orderColumn,"pl_rate"));
            // Only code 2 means ascending; 1 and every other positive code give descending.
            entity.setOrderTypeName(orderType == 2 ? "asc" : "desc");

            // Agent id and display permission come from the caller's customer info, not from the
            // request.
            entity.setCustomAgentId(infoEntity.getCustomInfo().getAgentId());
            entity.setPermissionDisplay(infoEntity.getCustomInfo().getPermissionDisplay());
            // A customer with no permissionDisplay value is treated as 1.
            if(entity.getPermissionDisplay() == null) entity.setPermissionDisplay(1);

        }catch (Exception e){
            // Any failure, such as a null customInfo, is replaced by a generic system_error and
            // the original cause is dropped.
            throw  new ServiceException("system_error");
        }
    }

}
