package com.crm.rely.backend.core.dto.base;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A page of rows. The factories return the raw type because callers declare the same result
 * both as BaseResultWithPagerDto&lt;List&lt;X&gt;&gt; and as BaseResultWithPagerDto&lt;X&gt;.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuppressWarnings({"rawtypes", "unchecked"})
public class ResultWithPagerDto<T> extends BaseResultWithPagerDto<List<T>> {

    public ResultWithPagerDto(Integer code, String msg) {
        super(code, msg);
    }

    public static ResultWithPagerDto success(PageDto pager) {
        return with(new ResultWithPagerDto(SUCCESS, "success"), null, pager);
    }

    public static ResultWithPagerDto success(PageDto pager, List list) {
        return with(new ResultWithPagerDto(SUCCESS, "success"), list, pager);
    }

    public static ResultWithPagerDto success(List list, PageDto pager) {
        return success(pager, list);
    }
}
