/*
 * MyBatis mapper that reads account views for one login or for a list of logins. The platform
 * argument is passed with every lookup, and @Param exposes each argument to the statement by the
 * name shown.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.view.AccountInfoView;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface AccountInfoMapper {
    List<AccountInfoView> findByLoginInAndPlatform(@Param("logins") List<Long> logins, @Param("platform") String platform);

    AccountInfoView findByLoginAndPlatform(@Param("login") Long login, @Param("platform") String platform);

    List<AccountInfoView> findEquityByLoginInAndPlatform(@Param("logins") List<Long> logins, @Param("platform") String platform);
}
