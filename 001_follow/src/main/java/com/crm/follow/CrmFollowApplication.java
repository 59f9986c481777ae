/*
 * Boots the follow service as a Spring Boot application that registers with Eureka and enables
 * Feign clients. It also scans MyBatis mappers under dao.mapper and picks up entity classes from
 * the shared table package.
 */
package com.crm.follow;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;

@SpringBootApplication
@MapperScan(basePackages = {"com.crm.follow.dao.mapper"})
@EnableEurekaClient
@EnableFeignClients
@EntityScan(basePackages = {"com.crm.rely.backend.core.pojo.table"})
public class CrmFollowApplication {

    public static void main(String[] args) {
        SpringApplication.run(CrmFollowApplication.class, args);
    }

}
