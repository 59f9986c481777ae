package com.crm.rely.backend.core.dto.base;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A page of report rows (data) with the totals of the whole report (sum).
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BaseReportResultDto<T, S> extends BaseResultWithPagerDto<T> {
    private S sum;

    public BaseReportResultDto(Integer code, String msg) {
        super(code, msg);
    }

    public BaseReportResultDto(T data, S sum, PageDto pager) {
        super(SUCCESS, "success");
        setData(data);
        setSum(sum);
        setPager(pager);
    }
}
