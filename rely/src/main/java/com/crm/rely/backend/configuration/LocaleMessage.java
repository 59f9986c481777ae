package com.crm.rely.backend.configuration;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Component;

/**
 * Texts of the codes that ServiceException and error answers carry, from i18n/messages*.properties
 * in the request's locale; an unknown code is its own text.
 */
@Component
public class LocaleMessage {

    private final ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();

    public LocaleMessage() {
        messageSource.setBasename("i18n/messages");
        messageSource.setDefaultEncoding("UTF-8");
        messageSource.setFallbackToSystemLocale(false);
        messageSource.setUseCodeAsDefaultMessage(true);
    }

    public String getMessage(String code) {
        return messageSource.getMessage(code, null, LocaleContextHolder.getLocale());
    }
}
