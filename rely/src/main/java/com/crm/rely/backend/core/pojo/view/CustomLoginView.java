package com.crm.rely.backend.core.pojo.view;

import lombok.Data;

@Data
public class CustomLoginView {
}
