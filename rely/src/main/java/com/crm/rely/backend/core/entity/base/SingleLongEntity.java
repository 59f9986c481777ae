/*
 * One Long id, required by @NotNull when the object is validated.
 */
package com.crm.rely.backend.core.entity.base;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class SingleLongEntity {
    @NotNull
    private Long id;
}
