/*
 * Wraps StringRedisTemplate: every write goes through saveObject, which serializes with fastjson
 * and sets a TTL only when one is given, and every read goes through the private get before
 * parsing into the requested class. Only the Redis calls sit inside the try blocks, so text that
 * does not parse fails in JSON.parseObject or parseArray with fastjson's own runtime exception,
 * not with ServiceException.
 */
package com.crm.rely.backend.service;

import com.alibaba.fastjson.JSON;
import com.crm.rely.backend.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Every value is stored as JSON text, so whatever one method saves under a key the others read.
 * A Redis failure becomes ServiceException("system_error").
 */
@Service
public class RedisService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    public void save(String key, Object value) throws ServiceException {
        saveObject(key, value, null);
    }

    public void saveList(String key, List<?> list) throws ServiceException {
        saveObject(key, list, null);
    }

    /** expireMillis null: no expiry */
    public void saveObject(String key, Object value, Long expireMillis) throws ServiceException {
        try {
            if (expireMillis == null) {
                redisTemplate.opsForValue().set(key, JSON.toJSONString(value));
            } else {
                // The TTL is in milliseconds, so 60000L keeps the key for one minute.
                redisTemplate.opsForValue().set(key, JSON.toJSONString(value), expireMillis, TimeUnit.MILLISECONDS);
            }
        } catch (RuntimeException e) {
            throw ServiceException.exception("system_error", e);
        }
    }

    /** null when the key is missing */
    public <T> T getEntity(String key, Class<T> clazz) throws ServiceException {
        String text = get(key);
        // Redis returns null for a missing key, and parsing is skipped then.
        return text == null ? null : JSON.parseObject(text, clazz);
    }

    /** an empty list when the key is missing */
    public <T> List<T> getList(String key, Class<T> clazz) throws ServiceException {
        String text = get(key);
        return text == null ? new ArrayList<>() : JSON.parseArray(text, clazz);
    }

    public boolean exists(String key) throws ServiceException {
        try {
            // hasKey returns a Boolean that can be null; comparing it with Boolean.TRUE maps null
            // to false instead of unboxing it.
            return Boolean.TRUE.equals(redisTemplate.hasKey(key));
        } catch (RuntimeException e) {
            throw ServiceException.exception("system_error", e);
        }
    }

    public void remove(String key) throws ServiceException {
        try {
            // Deleting an absent key is not an error in Redis, so removing the same key twice does
            // no harm.
            redisTemplate.delete(key);
        } catch (RuntimeException e) {
            throw ServiceException.exception("system_error", e);
        }
    }

    private String get(String key) throws ServiceException {
        try {
            return redisTemplate.opsForValue().get(key);
        } catch (RuntimeException e) {
            throw ServiceException.exception("system_error", e);
        }
    }
}
