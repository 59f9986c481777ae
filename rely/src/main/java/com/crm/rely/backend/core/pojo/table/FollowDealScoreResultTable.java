/*
 * JPA entity for table follow_deal_score_result: a login's outcome for a scoring period, holding
 * the same five component scores as the daily score rows, plus a totalScore and a ranking.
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
@Table(name = "follow_deal_score_result")
public class FollowDealScoreResultTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long periodId;
    private Integer periodType;
    private Integer isPeriodEnd;
    private Long login;
    private Long customId;
    private Long cId;
    private Date date;
    private Float volume;
    private Float cumulativeEquityScore;
    private Float principalScore;
    private Float withdrawalScore;
    private Float cumulativeProfitScore;
    private Float volumeScore;
    private Float totalScore;
    /**
     * ranking is not set by getInstance and stays null until assigned.
     */
    private Integer ranking;
    private Date addTime;

    /**
     * Zeroes volume, the five component scores and totalScore; period, identity, date, ranking and
     * addTime fields stay null.
     */
    public static FollowDealScoreResultTable getInstance() {
        FollowDealScoreResultTable table = new FollowDealScoreResultTable();
        table.setVolume(0F);
        table.setCumulativeEquityScore(0F);
        table.setPrincipalScore(0F);
        table.setWithdrawalScore(0F);
        table.setCumulativeProfitScore(0F);
        table.setVolumeScore(0F);
        table.setTotalScore(0F);
        return table;
    }
}
