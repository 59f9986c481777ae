package com.crm.rely.backend.core.dto.base;

import com.crm.rely.backend.core.entity.base.PageEntity;
import com.crm.rely.backend.util.FormatPage;

import org.springframework.beans.PropertyAccessorFactory;

import lombok.Data;

@Data
public class PageDto {
    private Integer current;
    private Integer row;
    /** number of matching rows */
    private Integer pageTotal;

    /**
     * Pager of a search entity, read from its "page" property (a PageEntity).
     */
    public static PageDto format(Object entity, Integer total) {
        PageEntity page = (PageEntity) PropertyAccessorFactory.forBeanPropertyAccess(entity).getPropertyValue("page");
        return FormatPage.format(page, total);
    }
}
