package com.crm.rely.backend.core.dto.base;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class BaseResultDto<T> {
    public static final int SUCCESS = 200;
    public static final int ERROR = 500;

    private Integer code;
    /** "success", or the error code (e.g. not_permit) */
    private String msg;
    /** text of the error code from the messages file, filled when the answer is written */
    private String text;
    private T data;

    public BaseResultDto(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static <T> BaseResultDto<T> success() {
        return success(null);
    }

    /** data is not bound to T: a few callers declare another type than the data they pass */
    @SuppressWarnings("unchecked")
    public static <T> BaseResultDto<T> success(Object data) {
        BaseResultDto<T> dto = new BaseResultDto<>(SUCCESS, "success");
        dto.setData((T) data);
        return dto;
    }

    public static <T> BaseResultDto<T> error() {
        return error("system_error");
    }

    public static <T> BaseResultDto<T> error(String code) {
        return new BaseResultDto<>(ERROR, code);
    }
}
