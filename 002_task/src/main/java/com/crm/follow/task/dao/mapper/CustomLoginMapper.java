/*
 * MyBatis mapper reading custom_login rows, either one by login or all of them for a customer id.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.pojo.table.CustomLoginTable;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface CustomLoginMapper {
    /**
     * limit 0,1 caps the result at one row when a login repeats; with no order by, which row is
     * returned is not fixed.
     */
    @Select("select * from custom_login where login = #{login} limit 0,1")
    CustomLoginTable findFirstByLogin(Long login);

    @Select("select * from custom_login where custom_id=#{customId}")
    List<CustomLoginTable> getAllByCustomId(Long customId);
}
