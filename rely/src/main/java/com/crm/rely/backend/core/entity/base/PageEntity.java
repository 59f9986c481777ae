package com.crm.rely.backend.core.entity.base;

import lombok.Data;

@Data
public class PageEntity {
    /** page number, from 1 */
    private Integer current = 1;
    /** rows per page */
    private Integer row = 10;

    /** rows before this page, for "limit offset, row" */
    public Integer getOffset() {
        return (Math.max(current == null ? 1 : current, 1) - 1) * (row == null ? 0 : row);
    }
}
