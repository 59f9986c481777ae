/*
 * Reads system configuration rows by code, trying Redis first and falling back to the repository,
 * then writing the fetched rows to Redis under their codes. The batch path also keeps a Redis list
 * named CONFIG_CACHE_LIST holding the codes it has cached. The single-code path caches a row
 * without updating that list. getSecurityKey reads one fixed code through the single-code path.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.repository.SysConfigRepository;
import com.crm.follow.service.SysConfigService;
import com.crm.rely.backend.core.pojo.table.SysConfigTable;
import com.crm.rely.backend.exception.ServiceException;
import com.crm.rely.backend.service.RedisService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigServiceImpl implements SysConfigService {

    @Autowired
    private SysConfigRepository configRepository;

    @Autowired
    private RedisService redisService;

    @Override
    public List<SysConfigTable> getByCodes(List<String> codes) throws ServiceException {
        // The caller's codes list is changed in place: each code found in Redis is removed, so it
        // must be modifiable and afterwards holds only the cache misses.
        List<SysConfigTable> sysConfigTables = new ArrayList<>(codes.size());

        SysConfigTable sysConfigTable;
        // The index advances only on a miss, because removing an element shifts the next one into
        // position i. Example: with codes [A, B, C] and A and C cached, A is removed, B stays at
        // index 0, then C is removed, leaving [B].
        for (int i = 0; i < codes.size(); ) {
            sysConfigTable = redisService.getEntity(codes.get(i), SysConfigTable.class);
            if (sysConfigTable != null) {
                sysConfigTables.add(sysConfigTable);
                codes.remove(i);
            } else {
                i++;
            }
        }

        if (codes.size() > 0) {
            List<SysConfigTable> supplementTables = configRepository.getByCodeIn(codes);
            // Any non-empty repository result is accepted and cached even if some missed codes
            // matched nothing. info_not_found is thrown only when none of them exist.
            if (supplementTables.size() > 0) {
                saveCache(supplementTables);
                sysConfigTables.addAll(supplementTables);
            } else {
                throw ServiceException.exception("info_not_found");
            }
        }
        return sysConfigTables;
    }

    @Override
    public SysConfigTable getByCode(String code) throws ServiceException {
        SysConfigTable sysConfigTable = redisService.getEntity(code, SysConfigTable.class);
        if (sysConfigTable == null) {
            sysConfigTable = configRepository.getByCode(code);
            if (sysConfigTable == null) {
                throw ServiceException.exception("info_not_found");
            }
            redisService.save(sysConfigTable.getCode(), sysConfigTable);
        }
        return sysConfigTable;
    }

    private void saveCache(List<SysConfigTable> sysConfigTables) throws ServiceException {
        // The code list is read once and shared by all rows, so each row appends to the same list
        // and the whole list is saved again on every iteration. A failure on one row is printed
        // and the remaining rows are still cached.
        List<String> cachedCodes = redisService.getList("CONFIG_CACHE_LIST", String.class);
        sysConfigTables.forEach(v -> {
            try {
                saveCache(v, cachedCodes);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        });
    }

    private void saveCache(SysConfigTable sysConfigTable) throws ServiceException {
        saveCache(sysConfigTable, null);
    }

    private void saveCache(SysConfigTable sysConfigTable, List<String> cachedCodes) throws ServiceException {
        // Without a list passed in, the list is read from Redis, and a fresh list is started if
        // Redis has none.
        if (cachedCodes == null) {
            cachedCodes = redisService.getList("CONFIG_CACHE_LIST", String.class);
        }
        if (cachedCodes == null) {
            cachedCodes = new ArrayList<>(10);
        }
        // The contains check keeps each code in the list only once, even when a row is cached
        // repeatedly.
        if (!cachedCodes.contains(sysConfigTable.getCode())) {
            cachedCodes.add(sysConfigTable.getCode());
        }
        redisService.save(sysConfigTable.getCode(), sysConfigTable);
        redisService.save("CONFIG_CACHE_LIST", cachedCodes);
    }

    @Override
    public String getSecurityKey() throws ServiceException {
        SysConfigTable table = getByCode("FOLLOW_SECURITY_KEY");
        if (table == null) {
            throw ServiceException.exception("system_error");
        }
        return table.getValue();
    }
}
