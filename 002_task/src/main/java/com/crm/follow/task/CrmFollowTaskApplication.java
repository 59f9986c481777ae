/*
 * Starts the Spring Boot service that registers with Eureka, calls other services through Feign
 * clients, runs scheduled jobs, and loads MyBatis mappers from the dao package and entities from
 * the shared table package.
 */
package com.crm.follow.task;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
@MapperScan(basePackages = {"com.crm.follow.task.dao"})
@EnableEurekaClient
@EnableFeignClients
@EntityScan(basePackages = {"com.crm.rely.backend.core.pojo.table"})
public class CrmFollowTaskApplication {

    public static void main(String[] args) {
        SpringApplication.run(CrmFollowTaskApplication.class, args);
    }

}
