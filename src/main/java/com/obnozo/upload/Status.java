/*
 * Integer codes for upload states, from queued through finished, paused, error and cancelled.
 */
package com.obnozo.upload;

public class Status {
    
    public final static int UNKNOWN             = -1000;//未知
    public final static int QUEUED              = -1001;//排队中
    public final static int START               = 0;    //开始
    public final static int START_REQUEST       = 1;    //请求网络
    public final static int READ_RECEIVED       = 2;    //收到包(一包数据)
    public final static int RECEIVED            = 3;    //收到数据(读取过程中循环包便是接收数据)
    public final static int FINISH              = 4;    //接收完成
    public final static int PAUSED              = 5;    //暂停
    public final static int ERROR               = 6;    //接收出错
    public final static int CANCELLED           = -999; //取消
    
    
    /**
     * ALL is -1, which is distinct from every single state code above.
     */
    public final static int ALL                 = -1;
    
    /**
     * The private constructor means the class only holds constants.
     */
    private Status() {
    }
}
