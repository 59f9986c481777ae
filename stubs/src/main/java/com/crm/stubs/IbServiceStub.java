// Stands in for IB-SERVICE: MAM/PAMM login check, open-position check and account balances, read from the shared database.
package com.crm.stubs;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class IbServiceStub {

    @Autowired
    private JdbcTemplate jdbc;

    @Value("${stubs.mam-apply-status}")
    private int mamApplyStatus;

    /** true when the login is a MAM account, one of its sub accounts, or a sub account of a pending type-1 application */
    @PostMapping("/mam/follow/service/dealLoginExists")
    public Map<String, Object> dealLoginExists(@RequestBody JSONObject body) {
        Long login = body.getLong("login");
        String text = String.valueOf(login);
        Integer n = jdbc.queryForObject("SELECT (SELECT COUNT(*) FROM mam_list WHERE login = ? OR FIND_IN_SET(?, subs))"
                + " + (SELECT COUNT(*) FROM mam_subs_apply WHERE type = 1 AND status = ? AND FIND_IN_SET(?, subs))",
                Integer.class, login, text, mamApplyStatus, text);
        return StubsApplication.ok(n > 0);
    }

    @PostMapping("/pub/service/trade/existsPosition")
    public boolean existsPosition(@RequestBody JSONObject body) {
        for (String platform : platforms("trade_position_view_", body.getString("platform"))) {
            Integer n = jdbc.queryForObject("SELECT COUNT(*) FROM trade_position_view_" + platform + " WHERE login = ?",
                    Integer.class, body.getLong("login"));
            if (n > 0) {
                return true;
            }
        }
        return false;
    }

    /** rows of account_view_<platform>, columns in camelCase plus floating = equity - balance - credit, keyed by login */
    @PostMapping("/pub/service/account/getLogins")
    public Map<String, Map<String, Object>> getLogins(@RequestBody List<JSONObject> body) {
        Map<String, List<Object>> byPlatform = new HashMap<>();
        for (JSONObject e : body) {
            for (String platform : platforms("account_view_", e.getString("platform"))) {
                byPlatform.computeIfAbsent(platform, k -> new ArrayList<>()).add(e.getLong("login"));
            }
        }
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        byPlatform.forEach((platform, logins) -> {
            String marks = String.join(",", Collections.nCopies(logins.size(), "?"));
            for (Map<String, Object> row : jdbc.queryForList("SELECT * FROM account_view_" + platform
                    + " WHERE login IN (" + marks + ")", logins.toArray())) {
                Map<String, Object> dto = new LinkedHashMap<>();
                row.forEach((k, v) -> dto.put(camel(k), v));
                dto.putIfAbsent("platform", platform);
                if (dto.get("equity") instanceof BigDecimal && dto.get("balance") instanceof BigDecimal) {
                    BigDecimal credit = dto.get("credit") instanceof BigDecimal ? (BigDecimal) dto.get("credit") : BigDecimal.ZERO;
                    dto.put("floating", ((BigDecimal) dto.get("equity")).subtract((BigDecimal) dto.get("balance")).subtract(credit));
                }
                out.put(String.valueOf(row.get("login")), dto);
            }
        });
        return out;
    }

    /** the given platform, or every platform that has a table with this prefix */
    private List<String> platforms(String prefix, String platform) {
        if (platform != null) {
            if (!platform.matches("\\w+")) {
                throw new IllegalArgumentException("platform " + platform);
            }
            return Collections.singletonList(platform);
        }
        return jdbc.queryForList("SELECT SUBSTRING(table_name, ?) FROM information_schema.tables"
                + " WHERE table_schema = DATABASE() AND table_name LIKE ?", String.class,
                prefix.length() + 1, prefix.replace("_", "\\_") + "%");
    }

    private static String camel(String column) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : column.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return sb.toString();
    }
}
