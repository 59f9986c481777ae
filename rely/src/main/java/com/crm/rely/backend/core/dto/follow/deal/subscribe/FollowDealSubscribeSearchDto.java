package com.crm.rely.backend.core.dto.follow.deal.subscribe;

import lombok.Data;

@Data
public class FollowDealSubscribeSearchDto {
}
