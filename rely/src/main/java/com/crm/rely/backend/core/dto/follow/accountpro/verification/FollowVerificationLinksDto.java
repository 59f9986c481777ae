/*
 * Lombok @Data class without fields; toString prints only the class name with empty parentheses.
 */
package com.crm.rely.backend.core.dto.follow.accountpro.verification;

import lombok.Data;

@Data
public class FollowVerificationLinksDto {
}
