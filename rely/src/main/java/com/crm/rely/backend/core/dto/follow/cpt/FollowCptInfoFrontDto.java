/*
 * Reduced cpt view with the date windows, signAmount, currentLottery and a list of
 * FollowCptLuckyFrontDto entries; that list starts null until set.
 */
package com.crm.rely.backend.core.dto.follow.cpt;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class FollowCptInfoFrontDto {
    private Float currentLottery;
    private Date signStartDate;
    private Date signEndDate;
    private Date startDate;
    private Date endDate;
    private Integer signAmount;
    private List<FollowCptLuckyFrontDto> luckyLogins;
}
