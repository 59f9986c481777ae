/*
 * JPA entity for table follow_order_total that maps only a database-generated id; Lombok supplies
 * its accessors, equals, hashCode and toString.
 */
package com.crm.rely.backend.core.pojo.table;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Data;

@Data
@Entity
@Table(name = "follow_order_total")
public class FollowOrderTotalTable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
}
