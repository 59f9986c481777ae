// Stands in for the third-party copy-trading REST API (token, providers, offers, follows, servers) that 001 calls through RestHttpUtil.
package com.crm.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/copy/api")
public class CopyTradingApiStub {
    /** resource -> the word its error codes use (e.g. SubscriptionNotFound, SubscriptionArchived) */
    private static final Map<String, String> KINDS = new LinkedHashMap<>();
    private static final String TOKEN_KEY = "STUB_COPY_API_TOKEN_";
    private static final Pattern CONTAINS = Pattern.compile("contains\\((\\w+),'(.*)'\\)");
    private static final Pattern COMPARE = Pattern.compile("(\\w+) (eq|ge|le) (.+)");

    static {
        KINDS.put("providers", "Provider");
        KINDS.put("offers", "Offer");
        KINDS.put("follows", "Subscription");
        KINDS.put("servers", "Server");
    }

    @Autowired
    private JdbcTemplate jdbc;

    /** issued tokens live in Redis, so that a token cached by the services outlives a restart of this program */
    @Autowired
    private StringRedisTemplate redis;

    @Value("${stubs.copy.token-seconds}")
    private long tokenSeconds;

    @Value("${stubs.copy.servers}")
    private String servers;

    private final Map<String, Map<Integer, JSONObject>> store = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    @PostConstruct
    public void addServers() {
        for (String platform : servers.split(",")) {
            JSONObject server = new JSONObject();
            server.put("name", platform.trim());
            server.put("platform", platform.trim());
            save("servers", server);
        }
    }

    /** any client gets a token; every other call needs it as "Authorization: Bearer <token>" */
    @RequestMapping("/token")
    public Map<String, Object> token() {
        String token = UUID.randomUUID().toString().replace("-", "");
        redis.opsForValue().set(TOKEN_KEY + token, "1", tokenSeconds, TimeUnit.SECONDS);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("accessToken", token);
        r.put("expiresIn", tokenSeconds);
        return r;
    }

    @GetMapping("/{kind}")
    public ResponseEntity<Object> list(@RequestHeader(value = "Authorization", required = false) String auth,
                                       @PathVariable String kind, @RequestParam Map<String, String> q) {
        ResponseEntity<Object> refused = refuse(auth, kind);
        if (refused != null) {
            return refused;
        }
        String scope = q.get("scope");
        List<JSONObject> items;
        try {
            items = table(kind).values().stream()
                    .filter(i -> scope == null || i.getBooleanValue("archived") == "Archived".equalsIgnoreCase(scope))
                    .filter(i -> matches(i, param(q, "filter")))
                    .sorted(order(param(q, "orderby")))
                    .collect(Collectors.toList());
        } catch (IllegalArgumentException e) {
            return error(HttpStatus.BAD_REQUEST, "InvalidQuery", e.getMessage());
        }
        int skip = param(q, "skip") == null ? 0 : Integer.parseInt(param(q, "skip"));
        int top = param(q, "top") == null ? Integer.MAX_VALUE : Integer.parseInt(param(q, "top"));
        JSONObject body = new JSONObject(true);
        body.put("items", items.stream().skip(skip).limit(top).collect(Collectors.toList()));
        body.put("count", items.size());
        return ResponseEntity.ok(body);
    }

    @PostMapping("/{kind}")
    public ResponseEntity<Object> create(@RequestHeader(value = "Authorization", required = false) String auth,
                                         @PathVariable String kind, @RequestBody(required = false) String text) {
        ResponseEntity<Object> refused = refuse(auth, kind);
        if (refused != null) {
            return refused;
        }
        JSONObject body = text == null ? new JSONObject() : JSON.parseObject(text);
        ResponseEntity<Object> bad = null;
        if ("offers".equals(kind) || "follows".equals(kind)) {
            bad = missing(body, "providerId", "providers");
        }
        if (bad == null && "follows".equals(kind)) {
            bad = missing(body, "offerId", "offers");
        }
        if (bad == null && ("providers".equals(kind) || "follows".equals(kind))) {
            bad = loginNotFound(body);
        }
        if (bad != null) {
            return bad;
        }
        if (body.containsKey("externalLogin")) {
            body.put("externalAccount", body.get("externalLogin"));
        }
        if ("follows".equals(kind)) {
            body.put("activationStatus", false);
        }
        return ResponseEntity.ok(save(kind, body));
    }

    @GetMapping("/{kind}/{id}")
    public ResponseEntity<Object> get(@RequestHeader(value = "Authorization", required = false) String auth,
                                      @PathVariable String kind, @PathVariable Integer id) {
        ResponseEntity<Object> refused = refuse(auth, kind);
        return refused != null ? refused : found(kind, id, false);
    }

    /** merges the body into the item (nested objects such as performance or strategy field by field) */
    @PatchMapping("/{kind}/{id}")
    public ResponseEntity<Object> update(@RequestHeader(value = "Authorization", required = false) String auth,
                                         @PathVariable String kind, @PathVariable Integer id, @RequestBody(required = false) String text) {
        ResponseEntity<Object> refused = refuse(auth, kind);
        ResponseEntity<Object> item = refused != null ? refused : found(kind, id, true);
        if (item.getStatusCode() == HttpStatus.OK && text != null) {
            merge((JSONObject) item.getBody(), JSON.parseObject(text));
        }
        return item;
    }

    /** archives the item: it leaves scope=Active, and a second delete answers <Kind>Archived */
    @DeleteMapping("/{kind}/{id}")
    public ResponseEntity<Object> delete(@RequestHeader(value = "Authorization", required = false) String auth,
                                         @PathVariable String kind, @PathVariable Integer id) {
        ResponseEntity<Object> refused = refuse(auth, kind);
        ResponseEntity<Object> item = refused != null ? refused : found(kind, id, true);
        if (item.getStatusCode() == HttpStatus.OK) {
            ((JSONObject) item.getBody()).put("archived", true);
        }
        return item;
    }

    /** body {activationStatus, copyCurrentPositions} */
    @PostMapping("/follows/{id}/activation")
    public ResponseEntity<Object> activate(@RequestHeader(value = "Authorization", required = false) String auth,
                                           @PathVariable Integer id, @RequestBody String text) {
        return update(auth, "follows", id, text);
    }

    private ResponseEntity<Object> refuse(String auth, String kind) {
        if (auth == null || !auth.startsWith("Bearer ") || !redis.hasKey(TOKEN_KEY + auth.substring(7).trim())) {
            return error(HttpStatus.UNAUTHORIZED, "Unauthorized", "missing, unknown or expired bearer token");
        }
        return KINDS.containsKey(kind) ? null : error(HttpStatus.NOT_FOUND, "NotFound", "no resource " + kind);
    }

    private ResponseEntity<Object> found(String kind, Integer id, boolean live) {
        JSONObject item = table(kind).get(id);
        if (item == null) {
            return error(HttpStatus.NOT_FOUND, KINDS.get(kind) + "NotFound", kind + " " + id + " not found");
        }
        if (live && item.getBooleanValue("archived")) {
            return error(HttpStatus.BAD_REQUEST, KINDS.get(kind) + "Archived", kind + " " + id + " is archived");
        }
        return ResponseEntity.ok(item);
    }

    /** a body that names an id of another resource must name a live one */
    private ResponseEntity<Object> missing(JSONObject body, String field, String kind) {
        Integer id = body.getInteger(field);
        return id == null ? error(HttpStatus.BAD_REQUEST, "InvalidRequest", field + " is required") : live(kind, id);
    }

    private ResponseEntity<Object> live(String kind, Integer id) {
        ResponseEntity<Object> item = found(kind, id, true);
        return item.getStatusCode() == HttpStatus.OK ? null : item;
    }

    /** the external login must be an account of the server's platform (account_view_<platform>) */
    private ResponseEntity<Object> loginNotFound(JSONObject body) {
        Integer serverId = body.getInteger("serverId");
        if (serverId == null || live("servers", serverId) != null) {
            return error(HttpStatus.NOT_FOUND, "ServerNotFound", "server " + serverId + " not found");
        }
        String platform = table("servers").get(serverId).getString("platform");
        Integer n = platform == null || !platform.matches("\\w+") ? 0 : jdbc.queryForObject(
                "SELECT COUNT(*) FROM account_view_" + platform + " WHERE login = ?", Integer.class, body.getLong("externalLogin"));
        return n > 0 ? null : error(HttpStatus.BAD_REQUEST, "ExternalLoginNotFound",
                "login " + body.get("externalLogin") + " not found on server " + serverId);
    }

    private JSONObject save(String kind, JSONObject item) {
        item.put("id", ids.incrementAndGet());
        item.put("createdUtc", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        item.put("archived", false);
        table(kind).put(item.getInteger("id"), item);
        return item;
    }

    private Map<Integer, JSONObject> table(String kind) {
        return store.computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
    }

    private static void merge(JSONObject target, JSONObject patch) {
        patch.forEach((k, v) -> {
            if (v instanceof JSONObject && target.get(k) instanceof JSONObject) {
                merge(target.getJSONObject(k), (JSONObject) v);
            } else if (!"id".equals(k)) {
                target.put(k, v);
            }
        });
    }

    private static ResponseEntity<Object> error(HttpStatus status, String code, String message) {
        JSONObject body = new JSONObject(true);
        body.put("errorCode", code);
        body.put("message", message);
        return ResponseEntity.status(status).body(body);
    }

    private static String param(Map<String, String> q, String name) {
        String v = q.get("$" + name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    /** $filter as ODataQueryBuilder writes it: clauses joined by " and ": contains(field,'text'), field eq|ge|le value */
    private static boolean matches(JSONObject item, String filter) {
        if (filter == null) {
            return true;
        }
        for (String clause : splitAnd(filter)) {
            Matcher m = CONTAINS.matcher(clause);
            if (m.matches()) {
                Object v = item.get(m.group(1));
                if (v == null || !v.toString().toLowerCase().contains(m.group(2).replace("''", "'").toLowerCase())) {
                    return false;
                }
                continue;
            }
            m = COMPARE.matcher(clause);
            if (!m.matches()) {
                throw new IllegalArgumentException("cannot read filter clause: " + clause);
            }
            Object v = item.get(m.group(1));
            String literal = m.group(3);
            if (literal.startsWith("'") && literal.endsWith("'") && literal.length() > 1) {
                literal = literal.substring(1, literal.length() - 1).replace("''", "'");
            }
            if (v == null) {
                return false;
            }
            int c = compare(v.toString(), literal);
            if ("eq".equals(m.group(2)) ? c != 0 : "ge".equals(m.group(2)) ? c < 0 : c > 0) {
                return false;
            }
        }
        return true;
    }

    /** splits on " and " outside quotes */
    private static List<String> splitAnd(String filter) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < filter.length(); i++) {
            if (filter.charAt(i) == '\'') {
                quoted = !quoted;
            } else if (!quoted && filter.startsWith(" and ", i)) {
                parts.add(filter.substring(start, i));
                start = i + 5;
                i += 4;
            }
        }
        parts.add(filter.substring(start));
        return parts;
    }

    /** as numbers, as UTC instants, else as text */
    private static int compare(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException ignore) {
            // not numbers
        }
        try {
            return Instant.parse(a).compareTo(Instant.parse(b));
        } catch (DateTimeParseException ignore) {
            return a.compareTo(b);
        }
    }

    /** $orderby: "field [desc]"; ties by id */
    private static Comparator<JSONObject> order(String orderBy) {
        Comparator<JSONObject> byId = Comparator.comparing(i -> i.getInteger("id"));
        if (orderBy == null) {
            return byId;
        }
        String[] words = orderBy.split("\\s+");
        Comparator<JSONObject> c = (p, q) -> {
            Object a = p.get(words[0]);
            Object b = q.get(words[0]);
            return a == null || b == null ? (a == null ? (b == null ? 0 : -1) : 1) : compare(a.toString(), b.toString());
        };
        return (words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? c.reversed() : c).thenComparing(byId);
    }
}
