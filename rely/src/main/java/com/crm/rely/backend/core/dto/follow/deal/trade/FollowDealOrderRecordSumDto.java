/*
 * Totals matching the five Float columns of FollowDealOrderRecordListDto, without login, cmd or
 * times; getInstance returns all null.
 */
package com.crm.rely.backend.core.dto.follow.deal.trade;

import lombok.Data;

@Data
public class FollowDealOrderRecordSumDto {
    private Float volume;
    private Float profit;
    private Float commission;
    private Float storage;
    private Float totalProfit;

    public static FollowDealOrderRecordSumDto getInstance() {
        return new FollowDealOrderRecordSumDto();
    }
}
