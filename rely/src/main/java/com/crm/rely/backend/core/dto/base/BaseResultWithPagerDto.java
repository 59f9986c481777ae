/*
 * A BaseResultDto that also carries a PageDto; each factory sets code and msg in the constructor,
 * then with fills data and pager.
 */
package com.crm.rely.backend.core.dto.base;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BaseResultWithPagerDto<T> extends BaseResultDto<T> {
    private PageDto pager;

    public BaseResultWithPagerDto(Integer code, String msg) {
        super(code, msg);
    }

    public static <T> BaseResultWithPagerDto<T> success(T data, PageDto pager) {
        return with(new BaseResultWithPagerDto<>(SUCCESS, "success"), data, pager);
    }

    /**
     * The error form still carries data and pager alongside the code.
     */
    public static <T> BaseResultWithPagerDto<T> error(String code, T data, PageDto pager) {
        return with(new BaseResultWithPagerDto<>(ERROR, code), data, pager);
    }

    /**
     * Generic over the subclass R, so ResultWithPagerDto reuses it and still gets its own type
     * back.
     */
    static <T, R extends BaseResultWithPagerDto<T>> R with(R dto, T data, PageDto pager) {
        dto.setData(data);
        dto.setPager(pager);
        return dto;
    }
}
