/* Stand-in for the cloud image library's upload result (not served). */
package com.core.aliyun.bean;

public class ResultBean {
    private final int statusCode;
    private final String objPath;

    public ResultBean(int statusCode, String objPath) {
        this.statusCode = statusCode;
        this.objPath = objPath;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getObjPath() {
        return objPath;
    }
}
