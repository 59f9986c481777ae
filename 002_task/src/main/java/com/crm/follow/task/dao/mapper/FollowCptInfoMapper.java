/*
 * MyBatis mapper for follow_cpt_info rows, which define competitions. It looks them up by id, info
 * code, type, end date, or a date, and counts names and info codes. It also saves, modifies and
 * deletes rows. The sign_amount and current_lottery counters change by adding a delta inside the
 * SQL rather than writing a total computed in Java.
 */
package com.crm.follow.task.dao.mapper;

import com.crm.rely.backend.core.entity.follow.cpt.FollowCptInfoSearchEntity;
import com.crm.rely.backend.core.pojo.table.FollowCptInfoTable;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface FollowCptInfoMapper {

    /**
     * Returns a single table, so the statement may match at most one row; more than one makes
     * MyBatis throw TooManyResultsException.
     */
    FollowCptInfoTable findByDateBtAndType(@Param("date") Date date, @Param("type") Integer type);

    void save(FollowCptInfoTable table);

    /**
     * Takes one unannotated parameter, which MyBatis binds whatever name the statement uses.
     */
    FollowCptInfoTable getById(Long id);

    Integer findMaxSerialByType(Integer type);

    /**
     * Returns null when no competition ends on that date with that type; two or more matches make
     * MyBatis throw TooManyResultsException.
     */
    @Select("select id from follow_cpt_info where end_date=#{endDate} and `type`=#{type}")
    Long findIdByEndDateAndType(@Param("endDate") Date endDate, @Param("type") Integer type);

    /**
     * limit 0,1 with no order by returns an unspecified matching row when several share the
     * is_once value.
     */
    @Select("select * from follow_cpt_info where is_once=#{isOnce} limit 0,1")
    FollowCptInfoTable getOneByIsOnce(Integer isOnce);

    /**
     * Selects only id, type, serial, is_once and name, so every other field on the returned tables
     * is left unset. Rows are sorted by type and then by serial within each type.
     */
    @Select("select id,`type`,serial,is_once,`name` from follow_cpt_info order by type asc,serial asc")
    List<FollowCptInfoTable> getAllOrderByTypeAndSerial();

    @Delete("delete from follow_cpt_info where id=#{id}")
    void removeById(@Param("id") Long id);

    /**
     * count(id) yields 0, not null, when no row has the name; countByInfoCode behaves the same for
     * info codes.
     */
    @Select("select count(id) from follow_cpt_info where `name`=#{name}")
    Integer countByName(@Param("name") String name);

    @Select("select count(id) from follow_cpt_info where `info_code`=#{infoCode}")
    Integer countByInfoCode(@Param("infoCode") String infoCode);

    /**
     * Takes the whole table as its parameter, so the values written come from that object's
     * properties.
     */
    void modifyById(FollowCptInfoTable table);

    Integer countSearch(FollowCptInfoSearchEntity searchEntity);

    List<FollowCptInfoTable> listSearch(FollowCptInfoSearchEntity searchEntity);

    /**
     * Adds signAmount to sign_amount on one row in the statement itself, leaving current_lottery untouched.
     */
    @Update("update follow_cpt_info set sign_amount=sign_amount+#{signAmount} where id=#{id}")
    void updateSignAmountById(@Param("id") Long id, @Param("signAmount") Integer signAmount);

    /**
     * limit 1 returns one row if info codes repeat, and null if none match.
     */
    @Select("select * from follow_cpt_info where info_code=#{infoCode} limit 1")
    FollowCptInfoTable getByInfoCode(@Param("infoCode") String infoCode);

    /**
     * Adds currentLottery (negative to take away) to current_lottery in the statement itself.
     */
    @Update("update follow_cpt_info set current_lottery=current_lottery+#{currentLottery} where id=#{id}")
    void updateLotteryById(@Param("id") Long id, @Param("currentLottery") Float currentLottery);

    /**
     * Adds to sign_amount and current_lottery in one statement, so both change together on the row.
     */
    @Update("update follow_cpt_info set current_lottery=current_lottery+#{currentLottery},sign_amount=sign_amount+#{signAmount} where id=#{id}")
    void updateSignAmountAndLotteryById(@Param("id") Long id, @Param("signAmount") Integer signAmount, @Param("currentLottery") Float currentLottery);

    /**
     * Same date argument as findAllByStartDateAndEndDateBt, but returns a single table, so the
     * statement must yield at most one row.
     */
    FollowCptInfoTable findFirstByStartDateAndEndDateBt(@Param("date") Date date);

    List<FollowCptInfoTable> findAllByStartDateAndEndDateBt(@Param("date") Date date);
}
