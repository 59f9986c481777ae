package com.crm.rely.backend.core.constant;

public final class Constants {

    /** follow_deal.status: application waiting for approval */
    public static final Integer APPLY_STATUS = 1;
    /** follow_deal.status: approved, an active signal provider */
    public static final Integer PASSED_STATUS = 2;
    public static final Integer REJECTED_STATUS = 3;
    public static final Integer CANCEL_STATUS = 4;

    /** follow_deal.master_status: master password check sent, and the password-check results */
    public static final Integer MANAGER_PROCESSING_STATUS = 1;
    public static final Integer MANAGER_COMPLETED_STATUS = 2;
    public static final Integer MANAGER_FAIL_STATUS = 3;

    /** follow_deal_subscribe.clear: commission not settled yet */
    public static final Integer FOLLOW_UNCLEAR = 0;

    /** deposit-give type of a credit granted by the back office */
    public static final Integer MANAGER_CREDIT = 2;

    /** rows per batch insert */
    public static final Integer MAX_INSERT_SIZE = 500;

    /** least holding time, in milliseconds, of a trade that counts for a competition's volume */
    public static final Long VALID_VOLUME_INTERVAL = 3 * 60 * 1000L;

    private Constants() {
    }
}
