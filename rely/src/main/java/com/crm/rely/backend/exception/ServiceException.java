package com.crm.rely.backend.exception;

/**
 * A business failure whose message is a code of the messages file (e.g. info_not_found).
 */
public class ServiceException extends Exception {

    public ServiceException(String code) {
        super(code);
    }

    public ServiceException(String code, Throwable cause) {
        super(code, cause);
    }

    public static ServiceException exception(String code) {
        return new ServiceException(code);
    }

    public static ServiceException exception(String code, Throwable cause) {
        return new ServiceException(code, cause);
    }
}
