/*
 * Gson-mapped login response carrying a return code, a message and a nested ResponseBean with the
 * member id.
 */
package com.talvetor.general.entity;

/**
 * 登录接口返回，由Gson解析
 */
public class Login {
    private String returnCode;
    private String returnMsg;
    private ResponseBean response;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * Null when the JSON has no response object, so check it before calling getMemId.
     */
    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private String memId;

        public String getMemId() {
            return memId;
        }
    }
}
