/*
 * One order line for a login: cmd as a String, volume, open and close times, and profit,
 * commission, storage and totalProfit; getInstance leaves all null.
 */
package com.crm.rely.backend.core.dto.follow.deal.trade;

import lombok.Data;

import java.util.Date;

@Data
public class FollowDealOrderRecordListDto {
    private Long login;
    private String cmd;
    private Float volume;
    private Date openTime;
    private Date closeTime;
    private Float profit;
    private Float commission;
    private Float storage;
    private Float totalProfit;

    public static FollowDealOrderRecordListDto getInstance() {
        return new FollowDealOrderRecordListDto();
    }
}
