// Start class of the stand-ins; also runs the ActiveMQ broker that both services and the account stand-in meet on.
package com.crm.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.activemq.broker.BrokerService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.jms.annotation.EnableJms;

@SpringBootApplication
@EnableJms
public class StubsApplication {

    public static void main(String[] args) {
        SpringApplication.run(StubsApplication.class, args);
    }

    @Bean(destroyMethod = "stop")
    public BrokerService broker(@Value("${stubs.broker}") String connector) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("stubs");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setSchedulerSupport(true);
        broker.addConnector(connector);
        broker.start();
        return broker;
    }

    /** the body shape of rely's BaseResultDto */
    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    static Map<String, Object> ok(Object data) {
        return result(200, "success", data);
    }
}
