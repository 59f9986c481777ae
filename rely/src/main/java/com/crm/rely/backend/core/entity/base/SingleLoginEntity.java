/*
 * Single Long login that @NotNull makes required under bean validation.
 */
package com.crm.rely.backend.core.entity.base;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class SingleLoginEntity {
    @NotNull
    private Long login;
}
