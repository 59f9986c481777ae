package com.crm.rely.backend.core.entity.custom.info;

import com.crm.rely.backend.core.constant.PrefixEnum;
import com.crm.rely.backend.core.pojo.table.CustomInfoTable;
import com.crm.rely.backend.core.pojo.table.UserInfoTable;

import lombok.Data;

/**
 * The signed-in session (a controller argument), read from Redis under ACCESS_TOKEN_&lt;Access-Token&gt;.
 */
@Data
public class InfoEntity {
    private PrefixEnum prefix;
    private CustomInfoTable customInfo;
    /** the IB / sales user */
    private UserInfoTable ibInfo;
}
