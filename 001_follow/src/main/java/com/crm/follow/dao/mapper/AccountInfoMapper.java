/*
 * Looks up account views by login within one platform, either for a single login or for a list of
 * logins in one call.
 */
package com.crm.follow.dao.mapper;

import com.crm.rely.backend.core.pojo.view.AccountInfoView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface AccountInfoMapper {
    AccountInfoView getByLoginAndPlatform(@Param("login") Long login,
                                       @Param("platform") String platform);

    List<AccountInfoView> getByLoginIn(@Param("logins") List<Long> logins,
                                       @Param("platform") String platform);
}
