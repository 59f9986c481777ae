/*
 * Shapes controller answers: handle turns a thrown ServiceException into an error answer whose msg
 * is the exception message, and beforeBodyWrite then fills text for each error BaseResultDto on
 * its way out, including the ones handle returns.
 */
package com.crm.rely.backend.config;

import com.crm.rely.backend.configuration.LocaleMessage;
import com.crm.rely.backend.core.dto.base.BaseResultDto;
import com.crm.rely.backend.exception.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * A ServiceException is answered as BaseResultDto.error(its code) with HTTP 200; every error answer
 * written from a controller gets the text of its code.
 */
@RestControllerAdvice
public class ServiceExceptionAdvice implements ResponseBodyAdvice<Object> {

    private static final Logger log = LoggerFactory.getLogger(ServiceExceptionAdvice.class);

    @Autowired
    private LocaleMessage localeMessage;

    @ExceptionHandler(ServiceException.class)
    public BaseResultDto<Object> handle(ServiceException e) {
        // Only exceptions that wrap a cause are logged, with the stack trace; a plain coded
        // exception is not.
        if (e.getCause() != null) {
            log.warn(e.getMessage(), e);
        }
        return BaseResultDto.error(e.getMessage());
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Accepts every controller response; beforeBodyWrite itself picks out BaseResultDto
        // bodies.
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType,
                                  ServerHttpRequest request, ServerHttpResponse response) {
        if (body instanceof BaseResultDto) {
            BaseResultDto<?> answer = (BaseResultDto<?>) body;
            // A text already set is kept, and code 200 or a null msg gets none; a null code counts
            // as an error. Example: code 500, msg not_permit gets the messages-file text of
            // not_permit, or not_permit itself when there is no entry.
            if (answer.getText() == null && answer.getMsg() != null && !Integer.valueOf(BaseResultDto.SUCCESS).equals(answer.getCode())) {
                answer.setText(localeMessage.getMessage(answer.getMsg()));
            }
        }
        return body;
    }
}
