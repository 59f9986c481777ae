/*
 * JPA entity for follow_cpt_result, where each row holds a login's volume, rates, four component
 * scores, totalScore and Integer ranking in a competition on a date. Its rate and score fields
 * share names with FollowCptDailyTable, but of the daily rates only principalRate and
 * maxWithdrawalRate are kept, and no cumulative equity or profit amounts appear here.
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
@Table(name = "follow_cpt_result")
public class FollowCptResultTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long cptId;
    private Long login;
    private Long customId;
    private Long cId;
    private Date date;
    private Float volume;
    private Float principalRate;
    private Float maxWithdrawalRate;
    private Float cumulativeEquityScore;
    private Float principalScore;
    private Float withdrawalScore;
    private Float cumulativeProfitScore;
    private Float totalScore;
    private Integer ranking;
    private Date addTime;

    /**
     * Zeroes volume, both rates, all four component scores and totalScore, so reading them as
     * primitives does not throw; ranking, date and the ids stay null.
     */
    public static FollowCptResultTable getInstance() {
        FollowCptResultTable table = new FollowCptResultTable();
        table.setVolume(0F);
        table.setPrincipalRate(0F);
        table.setMaxWithdrawalRate(0F);
        table.setCumulativeEquityScore(0F);
        table.setPrincipalScore(0F);
        table.setWithdrawalScore(0F);
        table.setCumulativeProfitScore(0F);
        table.setTotalScore(0F);
        return table;
    }
}
