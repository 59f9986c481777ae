/*
 * JPA entity for follow_cpt_lottery_record, where each row records a Float amount for a cptId and
 * login along with customId, cId and an addTime.
 */
package com.crm.rely.backend.core.pojo.table;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "follow_cpt_lottery_record")
public class FollowCptLotteryRecordTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long cptId;
    private Long login;
    private Long customId;
    private Long cId;
    private Float amount;
    private Date addTime;

    /**
     * Defaults amount to 0 and addTime to the current moment, leaving cptId, login, customId and
     * cId null for the caller; id stays null until the row is inserted.
     */
    public static FollowCptLotteryRecordTable getInstance() {
        FollowCptLotteryRecordTable table = new FollowCptLotteryRecordTable();
        table.setAmount(0F);
        table.setAddTime(new Date());
        return table;
    }
}
