package com.obnozo.jpush.service;

import cn.jpush.android.service.JCommonService;

/**
 * Description : 后台服务
 *
 */
public class PushService extends JCommonService {

}
