/*
 * Lucky entry holding luckyLogin and luckyNickname as Strings; getInstance returns a fresh
 * instance with both null.
 */
package com.crm.rely.backend.core.dto.follow.cpt;

import lombok.Data;

@Data
public class FollowCptLuckyFrontDto {
    private String luckyLogin;
    private String luckyNickname;

    public static FollowCptLuckyFrontDto getInstance() {
        return new FollowCptLuckyFrontDto();
    }
}
