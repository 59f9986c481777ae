/*
 * Carries a login with an Integer amount; Lombok @Data generates the accessors, equals, hashCode
 * and toString.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class FollowCptLoginJoinOtherActivityView {
    private Long login;
    private Integer amount;
}
