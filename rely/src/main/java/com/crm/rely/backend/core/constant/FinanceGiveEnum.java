package com.crm.rely.backend.core.constant;

/** source of a deposit give */
public enum FinanceGiveEnum {
    ACTIVITY
}
