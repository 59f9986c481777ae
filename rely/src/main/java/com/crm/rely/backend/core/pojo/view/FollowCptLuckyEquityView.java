/*
 * Carries an id, a login, a customId and two Float figures, equity and priceAmount, with no logic.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowCptLuckyEquityView {
    private Long id;
    private Long login;
    private Long customId;
    private Float equity;
    private Float priceAmount;
}
