/*
 * JPA entity for table follow_deal: a deal account offered for following. It holds the login,
 * platform and owner ids, nickname and master status, balance and equity, and display,
 * recommendation and top flags. It also holds settlement and distribution settings for the deal
 * and its agent, and approval details.
 */
package com.crm.rely.backend.core.pojo.table;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;
import org.hibernate.annotations.CreationTimestamp;

@Data
@Entity
@Table(name = "follow_deal")
public class FollowDealTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long dealLogin;
    private String dealPlatform;
    private Integer dealLoginType;
    private Long dealCustomId;
    /**
     * The explicit column name pins dealCId to deal_c_id instead of leaving the two adjacent
     * capitals to the naming strategy.
     */
    @Column(name = "deal_c_id")
    private Long dealCId;
    private Long agentId;
    private String nickname;
    private String masterPass;
    private Integer masterStatus;
    private Integer status;
    private String note;
    private Float balance;
    private Float equity;
    private Date historyTime;
    private Integer historyShow;
    private Integer introduceShow;
    private Integer settlementCycle;
    private Integer distributionType;
    private Integer distributionRatio;
    private Integer agentDistributionRatio;
    private Integer agentUpdatePurview;
    private Integer permissionDisplay;
    private String ibNo;
    private Integer subIndex;
    private Integer valid;
    private Integer recommend;
    private String recommendReason;
    private Integer top;
    private Integer providerId;
    private Date approveTime;
    private Long approveUser;
    private String approveDesc;
    /**
     * Hibernate fills addTime with the current time when the row is first inserted, so callers
     * need not set it.
     */
    @CreationTimestamp
    private Date addTime;
}
