package com.crm.rely.backend.core.entity.finance.follow.transfer;

public class FinanceFollowWithdrawAddEntity {
}
