package com.crm.rely.backend.config;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * Joins the library to a service (listed in META-INF/spring.factories): its beans, the InfoEntity
 * controller argument and the interceptor of FeignClientAnnotation and RequestSinglePointLimiter.
 * JmsTemplate and StringRedisTemplate come from Spring Boot's auto-configuration.
 */
@Configuration
@ComponentScan("com.crm.rely.backend")
public class RelyAutoConfiguration extends WebMvcConfigurerAdapter {

    @Autowired
    private InfoEntityArgumentResolver infoEntityArgumentResolver;
    @Autowired
    private RelyHandlerInterceptor relyHandlerInterceptor;

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        argumentResolvers.add(infoEntityArgumentResolver);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(relyHandlerInterceptor);
    }
}
