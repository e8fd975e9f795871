/*
 * Immutable holder for one result code, set once in the constructor.
 */
package com.torlario.mobile.engine.boot;

/**
 * 启动模块的结果: 0 成功, 1 失败(应用关闭), 3 重启, 4 取消
 */
public class Status {
    private final int resultCode;

    public Status(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
