/*
 * Wraps a single Float amount, which is null until set.
 */
package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class TradeDwSumView {
    private Float amount;
}
