/*
 * Collects the options of an OData list call and renders them as one URL query string. The scope,
 * skip, top, count and orderBy setters store one value each, and a later call overwrites an
 * earlier one. like, eq and between add conditions to a shared filter list that build() joins with
 * " and ". Only build() reads this state, and it changes none of it, so calls may come in any
 * order and repeated builds give the same string.
 */
package com.crm.follow.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the query string of an OData list call, e.g.
 * {@code ?scope=Active&$filter=contains(name,'a') and id eq 3&$skip=0&$top=10&$count=true&$orderby=createdUtc desc}
 * with every value URL-encoded. Conditions whose value is null or blank are left out; build()
 * gives "" when nothing was set.
 */
public class ODataQueryBuilder {

    private String scope;

    /**
     * Conditions are kept in the order they were added. Because build() joins them all with "and",
     * each extra condition narrows the result.
     */
    private final List<String> filters = new ArrayList<>();

    private Integer skip;

    private Integer top;

    private boolean count;

    private String orderBy;

    public ODataQueryBuilder scope(String scope) {
        this.scope = scope;
        return this;
    }

    /**
     * The field name goes in unquoted and unencoded. Only the value is quoted, so like("name",
     * "O'Neil") adds contains(name,'O''Neil').
     */
    public ODataQueryBuilder like(String field, String value) {
        if (StringUtils.isNotBlank(value)) {
            filters.add("contains(" + field + "," + literal(value) + ")");
        }
        return this;
    }

    public ODataQueryBuilder eq(String field, Object value) {
        // Only null and blank strings are skipped. Other values pass even when they look empty:
        // eq("id", 0) adds "id eq 0" and eq("ok", false) adds "ok eq false".
        if (value != null && !(value instanceof String && StringUtils.isBlank((String) value))) {
            filters.add(field + " eq " + literal(value));
        }
        return this;
    }

    /**
     * field ge start and field le end, as UTC instants; a null bound is left out.
     */
    public ODataQueryBuilder between(String field, Date start, Date end) {
        if (start != null) {
            // ISO_INSTANT prints the instant in UTC with a trailing Z and no quotes, so it becomes
            // a date-time literal rather than a string.
            filters.add(field + " ge " + DateTimeFormatter.ISO_INSTANT.format(start.toInstant()));
        }
        if (end != null) {
            filters.add(field + " le " + DateTimeFormatter.ISO_INSTANT.format(end.toInstant()));
        }
        return this;
    }

    public ODataQueryBuilder skip(Integer skip) {
        // Passing null clears an earlier skip so build() leaves $skip out. There is no range
        // check, so a negative value is written as given.
        this.skip = skip;
        return this;
    }

    public ODataQueryBuilder top(Integer top) {
        this.top = top;
        return this;
    }

    public ODataQueryBuilder count() {
        // Once set, counting cannot be turned off on this builder.
        this.count = true;
        return this;
    }

    public ODataQueryBuilder orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public String build() {
        List<String> params = new ArrayList<>();
        if (StringUtils.isNotBlank(scope)) {
            params.add("scope=" + encode(scope));
        }
        if (!filters.isEmpty()) {
            // The whole joined filter is encoded as one value, so its spaces, quotes and
            // parentheses are all percent-encoded.
            params.add("$filter=" + encode(String.join(" and ", filters)));
        }
        if (skip != null) {
            // skip and top are integers and need no encoding.
            params.add("$skip=" + skip);
        }
        if (top != null) {
            params.add("$top=" + top);
        }
        if (count) {
            params.add("$count=true");
        }
        if (StringUtils.isNotBlank(orderBy)) {
            params.add("$orderby=" + encode(orderBy));
        }
        // Parameters always come out in the fixed order scope, $filter, $skip, $top, $count,
        // $orderby, whatever order the setters were called in.
        return params.isEmpty() ? "" : "?" + String.join("&", params);
    }

    private static String literal(Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        // Any value that is not a Number or Boolean, such as a Date or an enum, goes through
        // toString() and is quoted, with inner single quotes doubled.
        return "'" + value.toString().replace("'", "''") + "'";
    }

    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding, which turns a space into "+". A real plus sign in the
            // input is already %2B, so this replace only changes encoded spaces into %20.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present in the JVM, so this branch only exists to satisfy the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
