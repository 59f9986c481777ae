package com.crm.rely.backend.service;

import javax.jms.TextMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Service;

@Service
public class MqSendService {

    /** ActiveMQ's scheduled-delivery property (the broker needs schedulerSupport) */
    private static final String AMQ_SCHEDULED_DELAY = "AMQ_SCHEDULED_DELAY";

    @Autowired
    private JmsTemplate jmsTemplate;

    /** a text message to the queue named destination, delivered after delayMillis (none if null or 0) */
    public void send(String destination, String text, Long delayMillis) {
        jmsTemplate.send(destination, session -> {
            TextMessage message = session.createTextMessage(text);
            if (delayMillis != null && delayMillis > 0) {
                message.setLongProperty(AMQ_SCHEDULED_DELAY, delayMillis);
            }
            return message;
        });
    }
}
