/*
 * Decides whether a login already belongs to a MAM setup by checking three sources in order. It
 * checks the sub lists from list rows, then the sub lists from apply rows matching the given
 * filters, and finally a direct MAM lookup by login. The first source that matches ends the
 * search, so each later query runs only when the earlier ones miss.
 */
package com.crm.follow.service.impl;

import com.crm.follow.dao.mapper.MamSubMapper;
import com.crm.follow.service.MamSubService;
import com.crm.rely.backend.core.constant.Constants;
import com.crm.rely.backend.exception.ServiceException;
import com.google.common.base.Splitter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class MamSubServiceImpl implements MamSubService {

    @Autowired
    private MamSubMapper mamSubMapper;

    @Override
    public boolean loginExistsInMam(Long login) throws ServiceException {
        List<String> subs = mamSubMapper.findAllSubsFromList();
        if (existsInSubs(subs, login)) {
            return true;
        }

        subs = mamSubMapper.findAllSubsFromApply(1, Constants.APPLY_STATUS);
        if (existsInSubs(subs, login)) {
            return true;
        }
        return mamSubMapper.findMamByLogin(login) != null;
    }

    /**
     * Each entry is a comma-separated list of logins; blank entries are skipped. Each part is
     * trimmed and compared as text, so in "1, 2" login 2 and in "1,x,3" login 3 are found.
     */
    private boolean existsInSubs(List<String> subs, Long login) throws ServiceException {
        if (CollectionUtils.isEmpty(subs)) {
            return false;
        }
        Splitter splitter = Splitter.on(",");
        boolean exists = false;
        for (String sub : subs) {
            if (StringUtils.isEmpty(sub.trim())) {
                continue;
            }
            // The match check runs after the blank check. A match in one entry stops the loop at
            // the next non-blank entry, and blank entries after a match are skipped first.
            if (exists) {
                break;
            }
            //获取列表
            try {
                List<String> split = splitter.splitToList(sub);
                for (String s : split) {
                    if (String.valueOf(login).equals(s.trim())) {
                        exists = true;
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }
        return exists;
    }
}
