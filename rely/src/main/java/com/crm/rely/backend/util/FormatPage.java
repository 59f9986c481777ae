/*
 * Builds a PageDto that echoes the page's current and row with the given total; a null page leaves
 * both unset and a null total becomes 0.
 */
package com.crm.rely.backend.util;

import com.crm.rely.backend.core.dto.base.PageDto;
import com.crm.rely.backend.core.entity.base.PageEntity;

public class FormatPage {

    public static PageDto format(PageEntity page, Integer total) {
        PageDto dto = new PageDto();
        if (page != null) {
            dto.setCurrent(page.getCurrent());
            dto.setRow(page.getRow());
        }
        dto.setPageTotal(total == null ? 0 : total);
        return dto;
    }
}
