/*
 * Groups the string result codes returned by the bridge's feature modules into nested static
 * classes, one per area such as fingerprint, file I/O, location or sharing, and for most areas
 * turns a code into a localized message. Each area that has messages keeps a private HashMap. Its
 * static initializer fills that map by calling ResourseUtil.getStringById once per code. Its
 * getMsgByCode reads the map and returns the invalid_code string for any code not present. The
 * values "0" and "1" recur across classes, so a code only has meaning together with the class that
 * defines it. Some classes only declare codes. Permission builds its message at call time, and
 * WebViewCode also reads BridgeCode's map.
 */
package fox.core.cons;

import fox.core.util.ResourseUtil;

import java.util.HashMap;

/**
 * @title: 全局错误码
 */
public class GlobalCode {
  /**
   * Codes for the bridge call itself: unknown module or action, malformed data, success, success
   * with more results to come, and a general cancel. WebViewCode.getMsgByCode also reads this
   * class's private map directly, which Java permits because both classes are nested in
   * GlobalCode.
   */
  public static class BridgeCode {
    /**
     * Code-to-message table, written only inside the static block below. The code fields are
     * public static and not final, so reading any of them, for example BRIDGE_CALL_SUCCESS,
     * initializes this class and runs that block first. Every message is therefore fetched on
     * first touch, and all reads happen after initialization completes.
     */
    private static HashMap<String, String> bridgeCodeMap = new HashMap<>();

    /**
     * 错误类型内置模块
     */
    public static String BRIDGE_EXCEPTION_MODULE = "10001";
    /**
     * 错误类型内置模块的方法
     */
    public static String BRIDGE_EXCEPTION_ACTION = "10002";
    /**
     * 错误类型数据格式
     */
    public static String BRIDGE_EXCEPTION_DATA = "10003";
    /**
     * 执行代码，操作成功
     */
    public static String BRIDGE_CALL_SUCCESS = "0";
    /**
     * 操作成功继续执行
     */
    public static String BRIDGE_CALL_CONTINUED = "1";
    /**
     * 一般取消，比如点击返回
     */
    public static String BRIDGE_GENERAL_CANCEL = "10006";

    static {
      // Each message is resolved through ResourseUtil once, at initialization, and stored as
      // returned. Later getMsgByCode calls hand back these stored strings instead of asking
      // ResourseUtil again.
      bridgeCodeMap.put(BRIDGE_EXCEPTION_MODULE, ResourseUtil.getStringById(fox.core.R.string.bridge_exception_module));
      bridgeCodeMap.put(BRIDGE_EXCEPTION_ACTION, ResourseUtil.getStringById(fox.core.R.string.bridge_exception_action));
      bridgeCodeMap.put(BRIDGE_EXCEPTION_DATA, ResourseUtil.getStringById(fox.core.R.string.bridge_exception_data));
      bridgeCodeMap.put(BRIDGE_CALL_SUCCESS, ResourseUtil.getStringById(fox.core.R.string.ok));
      bridgeCodeMap.put(BRIDGE_CALL_CONTINUED, ResourseUtil.getStringById(fox.core.R.string.ok_progress));
      bridgeCodeMap.put(BRIDGE_GENERAL_CANCEL, ResourseUtil.getStringById(fox.core.R.string.bridge_operate_cancel));
    }

    /**
     * Returns the stored message for a known code, otherwise the invalid_code text. For example,
     * "10006" gives the bridge_operate_cancel text and "0" gives the ok text. Null or "55001" give
     * invalid_code, because neither is a key in this table.
     */
    public static String getMsgByCode(String code) {
      String msg;
      // The containsKey check routes an unknown code to the fallback branch, so the method does
      // not return the null that get would give for a missing key.
      if (bridgeCodeMap.containsKey(code)) {
        msg = bridgeCodeMap.get(code);
      } else {
        // Unlike the table entries, the fallback text is fetched from ResourseUtil on every miss
        // rather than stored.
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Declares HTTP parameter codes only. This class has no table and no getMsgByCode, so it cannot
   * turn these codes into text.
   */
  public static class HttpCode {
    /**
     * http请求参数异常
     */
    public static String HTTP_PARAM_ERROR = "50001";
    /**
     * 参数不能为空
     */
    public static String HTTP_PARAM_CONSULT_EMPTY = "50002";
    /**
     * 参数不能为空
     */
    public static String HTTP_PARAM_CANNOT_ENCRIPTY_EMPTY_CONTENT = "50003";
  }

  /**
   * Fingerprint authentication results: 55001–55012, plus "0" for success. Each of the thirteen
   * declared codes has an entry in the table below.
   */
  public static class FingerCode {
    private static HashMap<String, String> fingerCodeMap = new HashMap<>();
    /**
     * 指纹验证成功
     */
    public static String FINGER_OK = "0";
    /**
     * 指纹已变更
     */
    public static String FINGER_CHANGED = "55001";
    /**
     * 不支持指纹功能
     */
    public static String FINGER_NOT_SUPPORT = "55002";
    /**
     * 系统取消
     */
    public static String FINGER_CANCELED_SYSTEM = "55003";
    /**
     * 用户取消
     */
    public static String FINGER_CANCELED_USER = "55004";
    /**
     * 指纹验证失败
     */
    public static String FINGER_AUTHORIZATION_FAILD = "55005";
    /**
     * 系统未设置密码，关闭指纹功能
     */
    public static String FINGER_NO_PWD = "55006";
    /**
     * 指纹不可用
     */
    public static String FINGER_UNAVAILABLE_TOUCHID = "55007";
    /**
     * 没有录入指纹
     */
    public static String FINGER_TOUCHID_NOREGISTER = "55008";
    /**
     * 多次错误后，输入密码
     */
    public static String FINGER_ENTER_PWD = "55009";
    /**
     * 其他异常
     */
    public static String FINGER_OTHER = "55010";
    /**
     * 更新密钥异常
     */
    public static String FINGER_UPDATE_EXCEPTION = "55011";
    /**
     * 锁定密钥异常
     */
    public static String FINGER_LOCK_EXCEPTION = "55012";

    static {
      // FINGER_OK is "0", the same value as BRIDGE_CALL_SUCCESS, but here it maps to
      // finger_success. Passing "0" to BridgeCode.getMsgByCode instead would give the ok text.
      fingerCodeMap.put(FINGER_OK, ResourseUtil.getStringById(fox.core.R.string.finger_success));
      fingerCodeMap.put(FINGER_CHANGED, ResourseUtil.getStringById(fox.core.R.string.finger_changed));
      fingerCodeMap.put(FINGER_NOT_SUPPORT, ResourseUtil.getStringById(fox.core.R.string.finger_not_support));
      fingerCodeMap.put(FINGER_CANCELED_SYSTEM, ResourseUtil.getStringById(fox.core.R.string.finger_cancel_system));
      fingerCodeMap.put(FINGER_CANCELED_USER, ResourseUtil.getStringById(fox.core.R.string.finger_cancel_user));
      fingerCodeMap.put(FINGER_AUTHORIZATION_FAILD, ResourseUtil.getStringById(fox.core.R.string.finger_authorization_faild));
      fingerCodeMap.put(FINGER_NO_PWD, ResourseUtil.getStringById(fox.core.R.string.finger_no_pwd));
      fingerCodeMap.put(FINGER_UNAVAILABLE_TOUCHID, ResourseUtil.getStringById(fox.core.R.string.finger_unavailable_touchid));
      fingerCodeMap.put(FINGER_TOUCHID_NOREGISTER, ResourseUtil.getStringById(fox.core.R.string.finger_touchid_noregister));
      fingerCodeMap.put(FINGER_ENTER_PWD, ResourseUtil.getStringById(fox.core.R.string.finger_enter_pwd));
      // FINGER_OTHER uses the other_exception resource, which is not prefixed with finger_ like
      // the rest of this table.
      fingerCodeMap.put(FINGER_OTHER, ResourseUtil.getStringById(fox.core.R.string.other_exception));
      fingerCodeMap.put(FINGER_UPDATE_EXCEPTION, ResourseUtil.getStringById(fox.core.R.string.finger_update_exception));
      fingerCodeMap.put(FINGER_LOCK_EXCEPTION, ResourseUtil.getStringById(fox.core.R.string.finger_lock_exception));
    }

    /**
     * Uses the same lookup-or-fallback rule as BridgeCode.getMsgByCode, but over the fingerprint
     * table only. A bridge code such as "10006" is not found here and yields invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (fingerCodeMap.containsKey(code)) {
        msg = fingerCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * File-system error codes in the 61000 range. The numbering has gaps (61001, 61002 and 61004 are
   * among the undeclared values), and all ten declared codes are in the table.
   */
  public static class File {
    private static HashMap<String, String> ioCodeMap = new HashMap<>();
    /**
     * 传入路径为空
     */
    public static String IO_EXCEPTION_EMPTY_PARAMS = "61000";
    /**
     * 文件或文件夹不存在
     */
    public static String IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS = "61003";
    /**
     * 操作失败
     */
    public static String IO_EXCEPTION_OPERATE_FAILURE_PARAMS = "61005";
    /**
     * 参数异常
     */
    public static String IO_EXCEPTION_PARAMS_FAILURE = "61008";
    /**
     * 不支持根目录
     */
    public static String IO_EXCEPTION_NOT_SUPPORT_FILESYSTEM = "61010";
    /**
     * 创建根目录文件夹失败
     */
    public static String IO_EXCEPTION_CREATE_FILE_FAILURE = "61011";
    /**
     * 创建失败
     */
    public static String IO_EXCEPTION_CREATE_FAILURE_PARAMS = "61012";
    /**
     * 删除失败
     */
    public static String IO_EXCEPTION_REMOVE_FAILURE_PARAMS = "61014";
    /**
     * 路径有子关联，不能转换父目录
     */
    public static String IO_EXCEPTION_NOT_PARENT_TO_CHILD_PARAMS = "61019";
    /**
     * 文件占用中
     */
    public static String IO_EXCEPTION_FILE_TAKE_UP_PARAMS = "61021";

    static {
      ioCodeMap.put(IO_EXCEPTION_EMPTY_PARAMS, ResourseUtil.getStringById(fox.core.R.string.io_exception_empty_params));
      ioCodeMap.put(IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS, ResourseUtil.getStringById(fox.core.R.string.io_exception_file_or_folder_inexistence_params));
      ioCodeMap.put(IO_EXCEPTION_OPERATE_FAILURE_PARAMS, ResourseUtil.getStringById(fox.core.R.string.io_exception_operate_failure_params));
      ioCodeMap.put(IO_EXCEPTION_PARAMS_FAILURE, ResourseUtil.getStringById(fox.core.R.string.io_exception_params_failure));
      ioCodeMap.put(IO_EXCEPTION_NOT_SUPPORT_FILESYSTEM, ResourseUtil.getStringById(fox.core.R.string.io_exception_not_support_filesystem));
      ioCodeMap.put(IO_EXCEPTION_CREATE_FILE_FAILURE, ResourseUtil.getStringById(fox.core.R.string.io_exception_create_file_failure));
      ioCodeMap.put(IO_EXCEPTION_CREATE_FAILURE_PARAMS, ResourseUtil.getStringById(fox.core.R.string.io_exception_create_failure_params));
      ioCodeMap.put(IO_EXCEPTION_REMOVE_FAILURE_PARAMS, ResourseUtil.getStringById(fox.core.R.string.io_exception_remove_failure_params));
      ioCodeMap.put(IO_EXCEPTION_NOT_PARENT_TO_CHILD_PARAMS, ResourseUtil.getStringById(fox.core.R.string.io_exception_not_parent_to_child_params));
      ioCodeMap.put(IO_EXCEPTION_FILE_TAKE_UP_PARAMS, ResourseUtil.getStringById(fox.core.R.string.io_exception_file_take_up_params));
    }

    /**
     * Returns the I/O message for one of the ten codes above. Any other value gives invalid_code,
     * including a Compress code such as "67006" that names a similar condition.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (ioCodeMap.containsKey(code)) {
        msg = ioCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Password keyboard codes 63001–63003. Their messages come from the generic resources
   * empty_params, not_support_encrypt_type and err_params rather than keyboard-specific ones.
   */
  public static class PasswordKeyboard {
    private static HashMap<String, String> PasswordKeyboardCodeMap = new HashMap<>();
    public static String PASSWORDKEYBOARD_EXCEPTION_EMPTY_PARAMS = "63001";
    public static String PASSWORDKEYBOARD_NOT_SUPPORT_ENCRYPT_TYPE = "63002";
    public static String PASSWORDKEYBOARD_ERR_PARAMS = "63003";

    static {
      // The empty_params and err_params resources are also used by SystemInfo and Screen, and
      // err_params by UI as well, so those areas show identical text for these cases.
      PasswordKeyboardCodeMap.put(PASSWORDKEYBOARD_EXCEPTION_EMPTY_PARAMS, ResourseUtil.getStringById(fox.core.R.string.empty_params));
      PasswordKeyboardCodeMap.put(PASSWORDKEYBOARD_NOT_SUPPORT_ENCRYPT_TYPE, ResourseUtil.getStringById(fox.core.R.string.not_support_encrypt_type));
      PasswordKeyboardCodeMap.put(PASSWORDKEYBOARD_ERR_PARAMS, ResourseUtil.getStringById(fox.core.R.string.err_params));
    }

    /**
     * Only the three keyboard codes resolve here; anything else, including null, gives
     * invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (PasswordKeyboardCodeMap.containsKey(code)) {
        msg = PasswordKeyboardCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Compression and image-information codes 67002–67008, excluding 67003; all six declared codes
   * are in the table.
   */
  public static class Compress {
    private static HashMap<String, String> CompressCodeMap = new HashMap<>();
    /**
     * 参数异常
     */
    public static String COMPRESS_EXCEPTION_ERROR_PARAMS = "67002";
    /**
     * 操作失败
     */
    public static String COMPRESS_EXCEPTION_OPERATE_FAIL = "67004";
    /**
     * 图片未获取到信息失败
     */
    public static String COMPRESS_PICTURE_EXCEPTION_INFO_FAIL = "67005";
    /**
     * 文件或文件夹不存在
     */
    public static String COMPRESS_FILE_OR_FOLDER_IS_NOT_EXIST = "67006";
    /**
     * 不支持根目录
     */
    public static String COMPRESS_NOT_SUPPORT_FILE_SYSTEM_ = "67007";
    /**
     * 传入参数为空
     */
    public static String COMPRESS_EXCEPTION_EMPTY_PARAMS = "67008";

    static {
      // Entries are paired by code constant, while the resource ids follow their own naming. When
      // changing a message, locate the entry by its constant.
      CompressCodeMap.put(COMPRESS_EXCEPTION_ERROR_PARAMS, ResourseUtil.getStringById(fox.core.R.string.param_exception_error_params));
      CompressCodeMap.put(COMPRESS_EXCEPTION_OPERATE_FAIL, ResourseUtil.getStringById(fox.core.R.string.presses_exception_operate_fail));
      CompressCodeMap.put(COMPRESS_PICTURE_EXCEPTION_INFO_FAIL, ResourseUtil.getStringById(fox.core.R.string.presses_picture_exception_info_fail));
      CompressCodeMap.put(COMPRESS_FILE_OR_FOLDER_IS_NOT_EXIST, ResourseUtil.getStringById(fox.core.R.string.presses_file_or_folder_is_not_exist));
      CompressCodeMap.put(COMPRESS_NOT_SUPPORT_FILE_SYSTEM_, ResourseUtil.getStringById(fox.core.R.string.presses_not_support_file_system_));
      CompressCodeMap.put(COMPRESS_EXCEPTION_EMPTY_PARAMS, ResourseUtil.getStringById(fox.core.R.string.compress_exception_empty_params));
    }

    /**
     * A code from File, such as "61003", is not in this table and yields invalid_code even though
     * the wording is similar.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (CompressCodeMap.containsKey(code)) {
        msg = CompressCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * WebView codes 11003–11005. Its lookup also falls back to BridgeCode's table, so a caller can
   * pass either kind of code.
   */
  public static class WebViewCode {
    private static HashMap<String, String> webViewMap = new HashMap<>();
    /**
     * 参数异常
     */
    public static String WEBVIEW_PARAM_EXCEPTION = "11003";
    /**
     * 必要参数为空
     */
    public static String WEBVIEW_PARAMS_EMPTY = "11004";
    /**
     * 当前webview不存在
     */
    public static String WEBVIEW_NO_EXISTS = "11005";

    static {
      webViewMap.put(WEBVIEW_PARAM_EXCEPTION, ResourseUtil.getStringById(fox.core.R.string.exception_params));
      webViewMap.put(WEBVIEW_PARAMS_EMPTY, ResourseUtil.getStringById(fox.core.R.string.exception_empty_params));
      webViewMap.put(WEBVIEW_NO_EXISTS, ResourseUtil.getStringById(fox.core.R.string.web_webview_no_exist));
    }

    /**
     * Checks the WebView table first, then BridgeCode's table, then falls back to invalid_code.
     * For example, "11005" gives web_webview_no_exist, "10002" gives bridge_exception_action, "0"
     * gives the ok text, and "58006" gives invalid_code. The first access to
     * BridgeCode.bridgeCodeMap runs BridgeCode's initialization if it has not run yet.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (webViewMap.containsKey(code)) {
        msg = webViewMap.get(code);
      } else if (BridgeCode.bridgeCodeMap.containsKey(code)) {
        msg = BridgeCode.bridgeCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * System-info parameter codes 73000 and 73001, mapped to the generic err_params and empty_params
   * text.
   */
  public static class SystemInfo {
    private static HashMap<String, String> SystemInfoCodeMap = new HashMap<>();
    /**
     * 参数异常
     */
    public static String SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS = "73000";

    public static String SYSTEMINFO_PARAM_IS_EMPTY = "73001";

    static {
      SystemInfoCodeMap.put(SYSTEMINFO_PARAM_EXCEPTION_ERROR_PARAMS, ResourseUtil.getStringById(fox.core.R.string.err_params));
      SystemInfoCodeMap.put(SYSTEMINFO_PARAM_IS_EMPTY, ResourseUtil.getStringById(fox.core.R.string.empty_params));
    }

    /**
     * Only "73000" and "73001" resolve; every other value gives invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (SystemInfoCodeMap.containsKey(code)) {
        msg = SystemInfoCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Storage codes 56000, 56001 and 56003, each with a storage-specific message.
   */
  public static class Storage {
    private static HashMap<String, String> StorageCodeMap = new HashMap<>();
    /**
     * 参数为空
     */
    public static String STORAGE_IS_EMPTY_PARAMS = "56000";
    /**
     * 不支持的数据类型
     */
    public static String STORAGE_NOT_SUPPORT_PARAMS = "56001";
    /**
     * 操作失败
     */
    public static String STORAGE_OPERATE_FAIL = "56003";

    static {
      StorageCodeMap.put(STORAGE_IS_EMPTY_PARAMS, ResourseUtil.getStringById(fox.core.R.string.storage_is_empty_params));
      StorageCodeMap.put(STORAGE_NOT_SUPPORT_PARAMS, ResourseUtil.getStringById(fox.core.R.string.storage_not_support_params));
      StorageCodeMap.put(STORAGE_OPERATE_FAIL, ResourseUtil.getStringById(fox.core.R.string.storage_operate_fail));
    }

    /**
     * A code such as "56002", which this class does not declare, returns invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (StorageCodeMap.containsKey(code)) {
        msg = StorageCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Event registration codes: 69001, which uses the not_support_code resource, and 69002, which
   * uses event_has_exist.
   */
  public static class EventType {
    private static HashMap<String, String> eventCodeMap = new HashMap<>();

    public static String EVENT_NOT_SUPPORT = "69001";

    public static String EVENT_HAS_EXIST = "69002";

    static {
      eventCodeMap.put(EVENT_NOT_SUPPORT, ResourseUtil.getStringById(fox.core.R.string.not_support_code));
      eventCodeMap.put(EVENT_HAS_EXIST, ResourseUtil.getStringById(fox.core.R.string.event_has_exist));
    }

    /**
     * Resolves only the two event codes above.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (eventCodeMap.containsKey(code)) {
        msg = eventCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Contact access codes 71000 and 71001, each with a contact-specific message.
   */
  public static class Contact {
    private static HashMap<String, String> ContactCodeMap = new HashMap<>();
    /**
     * 联系人权限开通失败
     */
    public static String CONTACT_PERMISSION_IS_NOT_ENABLED = "71000";

    public static String CONTACT_GET_FAIL = "71001";

    static {
      ContactCodeMap.put(CONTACT_PERMISSION_IS_NOT_ENABLED, ResourseUtil.getStringById(fox.core.R.string.contact_permission_is_not_enabled));
      ContactCodeMap.put(CONTACT_GET_FAIL, ResourseUtil.getStringById(fox.core.R.string.contact_get_fail));
    }

    /**
     * Resolves only 71000 and 71001; other values give invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (ContactCodeMap.containsKey(code)) {
        msg = ContactCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Holds a single code, 72000, mapped to the shared err_params text.
   */
  public static class UI {
    private static HashMap<String, String> UICodeMap = new HashMap<>();
    /**
     * 参数异常
     */
    public static String UI_PARAM_EXCEPTION_ERROR_PARAMS = "72000";

    static {
      UICodeMap.put(UI_PARAM_EXCEPTION_ERROR_PARAMS, ResourseUtil.getStringById(fox.core.R.string.err_params));
    }

    /**
     * Any code other than "72000", even a success "0", returns invalid_code here.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (UICodeMap.containsKey(code)) {
        msg = UICodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Screen codes 70000 and 70001, both using the shared generic resources empty_params and
   * err_params.
   */
  public static class Screen {
    private static HashMap<String, String> ScreenCodeMap = new HashMap<>();

    public static String SCREEN_IS_EMPTY_PARAMS = "70000";

    public static String SCREEN_EXCEPTION_ERROR_PARAMS = "70001";

    static {
      ScreenCodeMap.put(SCREEN_IS_EMPTY_PARAMS, ResourseUtil.getStringById(fox.core.R.string.empty_params));
      ScreenCodeMap.put(SCREEN_EXCEPTION_ERROR_PARAMS, ResourseUtil.getStringById(fox.core.R.string.err_params));
    }

    /**
     * Resolves only the two screen codes; other values give invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (ScreenCodeMap.containsKey(code)) {
        msg = ScreenCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Speech synthesis codes 74000 and 74001; no message lookup is defined here.
   */
  public static class Voice {
    /**
     * 语音合成的参数不完整
     */
    public static String VOICE_MAST_PARAM_EMPTY = "74000";
    /**
     * 合成失败
     */
    public static String VOICE_COMPOSITE_FAIL = "74001";
  }

  /**
   * Location codes 51000, 51002 and 51005–51007, each with a location-specific message.
   */
  public static class Location {
    private static HashMap<String, String> LocationCodeMap = new HashMap<>();
    /**
     * 地理位置功能权限开通失败
     */
    public static String LOCATION_PERMISSION_IS_NOT_ENABLED = "51000";
    /**
     * 地理位置功能异常
     */
    public static String LOCATION_EXCEPTION_ERROR = "51002";
    /**
     * 参数异常
     */
    public static String LOCATION_PARAMS_ERROR = "51005";
    /**
     * 未设置监听
     */
    public static String LOCATION_LISTENING_IS_NOT_SET = "51006";
    /**
     * 监听参数不能为空
     */
    public static String LOCATION_LISTENING_PARAM_NOT_EMPTY = "51007";

    static {
      LocationCodeMap.put(LOCATION_PERMISSION_IS_NOT_ENABLED, ResourseUtil.getStringById(fox.core.R.string.location_permission_is_not_enabled));
      LocationCodeMap.put(LOCATION_EXCEPTION_ERROR, ResourseUtil.getStringById(fox.core.R.string.location_exception_error));
      LocationCodeMap.put(LOCATION_PARAMS_ERROR, ResourseUtil.getStringById(fox.core.R.string.location_params_error));
      LocationCodeMap.put(LOCATION_LISTENING_IS_NOT_SET, ResourseUtil.getStringById(fox.core.R.string.location_listening_is_not_set));
      LocationCodeMap.put(LOCATION_LISTENING_PARAM_NOT_EMPTY, ResourseUtil.getStringById(fox.core.R.string.location_listening_param_not_empty));
    }

    /**
     * The undeclared values between these codes, such as "51001", return invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (LocationCodeMap.containsKey(code)) {
        msg = LocationCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Permission-denied codes 52001–52005. Unlike most areas, these fields are final compile-time
   * constants, so reading them does not initialize the class, and there is no table.
   */
  public static class Permission {
    /**
     * 权限异常
     */
    public static final String USER_UNAUTHORIZED_CAMERA = "52001";
    /**
     * 权限异常
     */
    public static final String USER_UNAUTHORIZED_GALLERY = "52002";
    /**
     * 权限异常
     */
    public static final String USER_UNAUTHORIZED_CALL_PHONE = "52003";
    /**
     * 权限异常
     */
    public static final String USER_STORAGE = "52004";
    /**
     * 权限异常
     */
    public static final String USER_LOCATION = "52005";


    /**
     * Picks a message by comparing the code with each constant in turn, and fetches it from
     * ResourseUtil on every call. Calling equals on the constant keeps a null code from throwing.
     * Null, USER_UNAUTHORIZED_GALLERY ("52002") and any unknown value all reach the last branch
     * and get the generic exception_permisson text, never invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      // The constants are all distinct, so at most one branch can match and the order of the
      // checks does not affect the result.
      if (USER_UNAUTHORIZED_CALL_PHONE.equals(code)) {
        msg = ResourseUtil.getStringById(fox.core.R.string.dial_exception_permission);
      } else if (USER_STORAGE.equals(code)) {
        msg = ResourseUtil.getStringById(fox.core.R.string.storage_exception_permission);
      } else if (USER_UNAUTHORIZED_CAMERA.equals(code)) {
        msg = ResourseUtil.getStringById(fox.core.R.string.camera_exception_permission);
      } else if (USER_LOCATION.equals(code)) {
        msg = ResourseUtil.getStringById(fox.core.R.string.location_exception_permission);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.exception_permisson);
      }
      return msg;
    }
  }

  /**
   * Barcode and QR code results 68001–68003, declared as final constants; no message lookup is
   * defined here.
   */
  public static class BarCode {
    /**
     * 二维码解析失败
     */
    public static final String BAR_DECODE_FAIL = "68001";
    /**
     * 必要参数为空
     */
    public static final String MAST_PARAM_EMPTY = "68002";
    /**
     * 生成二维码失败
     */
    public static final String CREATE_QRCODE_FAIL = "68003";
  }

  /**
   * Camera codes 53001 and 53002, declared as final constants, with no lookup.
   */
  public static class Camera {
    /**
     * 拍照或录像失败
     */
    public static final String CAPTURE_OR_VIDEO_FAIL = "53001";
    /**
     * 参数异常
     */
    public static final String PARAM_ERROR = "53002";
  }

  /**
   * Picture codes 65001–65004, declared as final constants, with no lookup.
   */
  public static class Picture {
    /**
     * 文件不存在
     */
    public static final String RESOURCE_NOT_EXIST = "65001";
    /**
     * 图片保存失败
     */
    public static final String SAVE_FAIL = "65002";
    /**
     * 必要参数为空
     */
    public static final String MAST_PARAM_EMPTY = "65003";
    /**
     * 参数异常
     */
    public static final String PARAM_ERROR = "65004";
  }

  /**
   * Download codes: 60001 and 60002 for bad or missing parameters, and 60010–60014 for file,
   * transfer and pause or resume state errors. Only the values are declared here.
   */
  public static class DownloadFileErrorCode {
    /**
     * 参数异常
     */
    public static String DOWNLOAD_FILE_PARAM_ERROR = "60001";
    /**
     * 必要参数为空
     */
    public static String DOWNLOAD_FILE_MAST_PARAM_EMPTY = "60002";
    /**
     * 文件不存在
     */
    public static String DOWNLOAD_FILE_NOEXIST = "60010";
    /**
     * 下载错误
     */
    public static String DOWNLOAD_FILE_EXCEPTION = "60011";
    /**
     * 当前无法开始下载
     */
    public static String DOWNLOAD_FILE_NOTSTART_DISABLE_DOWNLOAD = "60012";
    /**
     * 当前无正在下载的文件,无法暂停
     */
    public static String DOWNLOAD_FILE_NODOWNING_DISABLE_PAUSE = "60013";
    /**
     * 当前下载任务没有暂停,无法恢复
     */
    public static String DOWNLOAD_FILE_NOPAUSE_DISABLE_RESUME = "60014";

  }

  /**
   * Upload codes 66001–66016. 66014 and 66015 share the same doc comment but are distinct values;
   * no message lookup is defined here.
   */
  public static class UploadFileErrorCode {
    /**
     * 参数异常
     */
    public static String UPLOAD_FILE_PARAM_ERROR = "66001";
    /**
     * 必要参数为空
     */
    public static String UPLOAD_FILE_MAST_PARAM_EMPTY = "66002";
    /**
     * 文件不存在
     */
    public static String UPLOAD_FILE_NOEXIST = "66010";
    /**
     * 上传错误
     */
    public static String UPLOAD_FILE_EXCEPTION = "66011";
    /**
     * 需要addFile
     */
    public static String UPLOAD_FILE_NEED_ADDFILE = "66012";
    /**
     * 正在执行其他上传任务
     */
    public static String UPLOAD_FILE_ADDFILE_RUNNING = "66013";
    /**
     * 已有相同key
     */
    public static String UPLOAD_FILE_ADDDATA_KEY_EXIST = "66014";
    /**
     * 已有相同key
     */
    public static String UPLOAD_FILE_ADDFILE_KEY_EXIST = "66015";
    /**
     * 路径不可用
     */
    public static String UPLOAD_FILE_ADDFILE_PATH_ERROR = "66016";
  }

  /**
   * Application and page-navigation codes in the 58000 range, plus "0". The WEBVIEW_-named fields
   * here (58006–58009) are separate from WebViewCode's 11003–11005 and are not resolved by
   * WebViewCode.getMsgByCode.
   */
  public static class ApplicationCode {
    private static HashMap<String, String> applicationMap = new HashMap<>();
    /**
     * 成功
     */
    public static String APPLICATIO_DIAL_OK = "0";
    /**
     * 必要参数为空
     */
    public static String APPLICATIO_MAST_PARAM_EMPTY = "58002";
    /**
     * 打开文档url异常
     */
    public static String APPLICATIO_OPEN_DOC_URL_ERROR = "58003";
    /**
     * 文件不存在
     */
    public static String APPLICATIO_OPEN_FILE_NOEXISTS = "58004";
    /**
     * 参数异常
     */
    public static String APPLICATIO_PARAM_ERROR = "58005";
    /**
     * 路径异常
     */
    public static String WEBVIEW_PATH_EXCEPTION = "58006";
    /**
     * 路径格式异常
     */
    public static String WEBVIEW_PATH_FORMART_EXCEPTION = "58007";
    /**
     * 隐藏webview失败
     */
    public static String WEBVIEW_HIDE_EXCEPTION = "58008";
    /**
     * 页面加载异常
     */
    public static String WEBVIEW_LOAD_EXCEPTION = "58009";

    static {
      // Seven of the nine declared codes are entered. APPLICATIO_OPEN_DOC_URL_ERROR ("58003") and
      // APPLICATIO_OPEN_FILE_NOEXISTS ("58004") have no entry, so getMsgByCode returns the
      // invalid_code text for them.
      applicationMap.put(APPLICATIO_DIAL_OK, ResourseUtil.getStringById(fox.core.R.string.ok));
      applicationMap.put(APPLICATIO_PARAM_ERROR, ResourseUtil.getStringById(fox.core.R.string.exception_params));
      applicationMap.put(APPLICATIO_MAST_PARAM_EMPTY, ResourseUtil.getStringById(fox.core.R.string.exception_empty_params));
      applicationMap.put(WEBVIEW_PATH_EXCEPTION, ResourseUtil.getStringById(fox.core.R.string.web_path_exception));
      applicationMap.put(WEBVIEW_HIDE_EXCEPTION, ResourseUtil.getStringById(fox.core.R.string.webview_hide_exception));
      applicationMap.put(WEBVIEW_PATH_FORMART_EXCEPTION, ResourseUtil.getStringById(fox.core.R.string.webview_path_formart_exception));
      applicationMap.put(WEBVIEW_LOAD_EXCEPTION, ResourseUtil.getStringById(fox.core.R.string.webview_load_exception));
    }

    /**
     * For example, "58006" gives web_path_exception, while "58004" falls through to invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (applicationMap.containsKey(code)) {
        msg = applicationMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * ID-card recognition codes 59000–59004, plus "0". Here 59000 is the empty-parameter code and
   * 59001 the bad-parameter code. All six declared codes are in the table.
   */
  public static class OCR {
    private static HashMap<String, String> ocrCodeMap = new HashMap<>();
    /**
     * 成功
     */
    public static String OCR_OK = "0";
    /**
     * 参数异常
     */
    public static String OCR_EXCEPTION_PARAMS = "59001";
    /**
     * 必要参数为空
     */
    public static String OCR_EXCEPTION_EMPTY_PARAMS = "59000";
    /**
     * 不支持的身份证类型
     */
    public static String OCR_EXCEPTION_UNSUPPORT_TYPE = "59002";
    /**
     * 身份证识别失败
     */
    public static String OCR_EXCEPTION_RECOGNIZE = "59003";
    /**
     * 识别组件初始化失败
     */
    public static String OCR_INIT_FAILD = "59004";

    static {
      // The ok, exception_params and exception_empty_params resources are shared with
      // ApplicationCode, Push, Face and Share, and the latter two also with WebViewCode. Those
      // areas therefore give identical text for these cases.
      ocrCodeMap.put(OCR_OK, ResourseUtil.getStringById(fox.core.R.string.ok));
      ocrCodeMap.put(OCR_EXCEPTION_PARAMS, ResourseUtil.getStringById(fox.core.R.string.exception_params));
      ocrCodeMap.put(OCR_EXCEPTION_EMPTY_PARAMS, ResourseUtil.getStringById(fox.core.R.string.exception_empty_params));
      ocrCodeMap.put(OCR_EXCEPTION_UNSUPPORT_TYPE, ResourseUtil.getStringById(fox.core.R.string.exception_not_support_type));
      ocrCodeMap.put(OCR_EXCEPTION_RECOGNIZE, ResourseUtil.getStringById(fox.core.R.string.ocr_exception_recognize));
      ocrCodeMap.put(OCR_INIT_FAILD, ResourseUtil.getStringById(fox.core.R.string.ocr_init_faild));
    }

    /**
     * Resolves the six OCR codes; other values give invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (ocrCodeMap.containsKey(code)) {
        msg = ocrCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Push notification codes 57000–57003, "0" for success and "1" for an event callback; all six
   * are in the table.
   */
  public static class Push {
    private static HashMap<String, String> pushCodeMap = new HashMap<>();
    /**
     * 成功
     */
    public static String PUSH_OK = "0";
    /**
     * 参数异常
     */
    public static String PUSH_EXCEPTION_PARAMS = "57001";
    /**
     * 必要参数为空
     */
    public static String PUSH_EMPTY_EXCEPTION_PARAMS = "57000";
    /**
     * 没有打开通知栏
     */
    public static String PUSH_EXCEPTION_NO_NOTIFICATION = "57002";
    /**
     * 绑定别名失败
     */
    public static String PUSH_EXCEPTION_ALAIS = "57003";
    /**
     * 事件回调
     */
    public static String PUSH_EVENT_CALLBACK = "1";

    static {
      pushCodeMap.put(PUSH_OK, ResourseUtil.getStringById(fox.core.R.string.ok));
      pushCodeMap.put(PUSH_EXCEPTION_PARAMS, ResourseUtil.getStringById(fox.core.R.string.exception_params));
      pushCodeMap.put(PUSH_EMPTY_EXCEPTION_PARAMS, ResourseUtil.getStringById(fox.core.R.string.exception_empty_params));
      pushCodeMap.put(PUSH_EXCEPTION_NO_NOTIFICATION, ResourseUtil.getStringById(fox.core.R.string.push_exception_no_notification));
      // PUSH_EVENT_CALLBACK is "1", the same value as BRIDGE_CALL_CONTINUED. Through this class it
      // yields push_event_callback; through BridgeCode it yields the ok_progress text.
      pushCodeMap.put(PUSH_EVENT_CALLBACK, ResourseUtil.getStringById(fox.core.R.string.push_event_callback));
      pushCodeMap.put(PUSH_EXCEPTION_ALAIS, ResourseUtil.getStringById(fox.core.R.string.push_exception_alais));
    }

    /**
     * For example, "57003" gives push_exception_alais and "1" gives push_event_callback.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (pushCodeMap.containsKey(code)) {
        msg = pushCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Face and liveness recognition codes 62000–62006, plus "0"; all eight declared codes are in the
   * table.
   */
  public static class Face {
    private static HashMap<String, String> faceCodeMap = new HashMap<>();
    /**
     * 识别成功
     */
    public static String FACE_OK = "0";
    /**
     * 参数异常
     */
    public static String FACE_EXCEPTION_PARAMS = "62001";
    /**
     * 必要参数为空
     */
    public static String FACE_EXCEPTION_EMPTY_PARAMS = "62000";
    /**
     * 身份证识别失败
     */
    public static String FACE_EXCEPTION_RECOGNIZE = "62002";
    /**
     * 取消身份识别
     */
    public static String FACE_CANCLE_ID_RECOGNIZE = "62003";
    /**
     * 活体识别失败
     */
    public static String FACE_EXCEPTION_LIVE_RECOGNIZE = "62004";
    /**
     * 取消活体识别
     */
    public static String FACE_CANCEL_LIVE_RECOGNIZE = "62005";
    /**
     * 活体识别超时
     */
    public static String FACE_TIMEOUT_LIVE_RECOGNIZE = "62006";

    static {
      faceCodeMap.put(FACE_OK, ResourseUtil.getStringById(fox.core.R.string.ok));
      faceCodeMap.put(FACE_EXCEPTION_PARAMS, ResourseUtil.getStringById(fox.core.R.string.exception_params));
      faceCodeMap.put(FACE_EXCEPTION_EMPTY_PARAMS, ResourseUtil.getStringById(fox.core.R.string.exception_empty_params));
      // FACE_EXCEPTION_RECOGNIZE uses exception_id_recognize, and FACE_TIMEOUT_LIVE_RECOGNIZE
      // further down uses alive_time_out, so the resource names differ from the constant names.
      faceCodeMap.put(FACE_EXCEPTION_RECOGNIZE, ResourseUtil.getStringById(fox.core.R.string.exception_id_recognize));
      faceCodeMap.put(FACE_CANCLE_ID_RECOGNIZE, ResourseUtil.getStringById(fox.core.R.string.cancel_id_recognize));
      faceCodeMap.put(FACE_EXCEPTION_LIVE_RECOGNIZE, ResourseUtil.getStringById(fox.core.R.string.exception_live_recongnize));
      faceCodeMap.put(FACE_CANCEL_LIVE_RECOGNIZE, ResourseUtil.getStringById(fox.core.R.string.cancel_live_recognize));
      faceCodeMap.put(FACE_TIMEOUT_LIVE_RECOGNIZE, ResourseUtil.getStringById(fox.core.R.string.alive_time_out));
    }

    /**
     * Resolves only the eight face codes; a value such as "62007" gives invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (faceCodeMap.containsKey(code)) {
        msg = faceCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * Sharing results 64000–64012, plus "0" for success.
   */
  public static class Share {
    private static HashMap<String, String> shareCodeMap = new HashMap<>();
    /**
     * 分享成功
     */
    public static String SHARE_OK = "0";
    /**
     * 未安装微信客户端
     */
    public static String SHARE_NO_WECHAT_CLIENT = "64000";
    /**
     * 其他分享异常
     */
    public static String SHARE_EXCEPTION_OTHER = "64001";
    /**
     * 找不到分享的文件
     */
    public static String SHARE_NOT_FOUND_FILE = "64003";
    /**
     * 分享已取消
     */
    public static String SHARE_CANCEL = "64002";
    /**
     * 参数异常
     */
    public static String SHARE_EXCEPTION_PARAMS = "64004";
    /**
     * 不支持的分享平台
     */
    public static String SHARE_EXCEPTION_NOT_SUPPORT_PLATFORM = "64005";
    /**
     * 未安装钉钉
     */
    public static String SHARE_NO_DINGDING_CLIENT = "64006";
    /**
     * 不支持分享微博
     */
    public static String SHARE_NOT_SUPPORT_SHARE_WEIBO = "64007";
    /**
     * 不支持分享微信
     */
    public static String SHARE_NOT_SUPPORT_SHARE_WECHAT = "64008";
    /**
     * 不支持分享朋友圈
     */
    public static String SHARE_NOT_SUPPORT_SHARE_WECHAT_MOMENT = "64009";
    /**
     * 不支持分享钉钉
     */
    public static String SHARE_NOT_SUPPORT_SHARE_DINGDING = "64010";
    /**
     * 必要参数为空
     */
    public static String SHARE_EXCEPTION_EMPTY_PARAMS = "64011";
    /**
     * 权限异常
     */
    public static String SHARE_EXCEPTION_PERMISSION_DENIED = "64012";

    static {
      // Ten of the fourteen declared codes are entered. SHARE_NOT_SUPPORT_SHARE_WEIBO,
      // SHARE_NOT_SUPPORT_SHARE_WECHAT, SHARE_NOT_SUPPORT_SHARE_WECHAT_MOMENT and
      // SHARE_NOT_SUPPORT_SHARE_DINGDING ("64007"–"64010") have no entry, so getMsgByCode returns
      // the invalid_code text for them.
      shareCodeMap.put(SHARE_OK, ResourseUtil.getStringById(fox.core.R.string.ok));
      shareCodeMap.put(SHARE_NO_WECHAT_CLIENT, ResourseUtil.getStringById(fox.core.R.string.no_wechat_client));
      shareCodeMap.put(SHARE_NO_DINGDING_CLIENT, ResourseUtil.getStringById(fox.core.R.string.no_dingding_client));
      shareCodeMap.put(SHARE_EXCEPTION_OTHER, ResourseUtil.getStringById(fox.core.R.string.share_faild));
      shareCodeMap.put(SHARE_CANCEL, ResourseUtil.getStringById(fox.core.R.string.cancel_share));
      shareCodeMap.put(SHARE_NOT_FOUND_FILE, ResourseUtil.getStringById(fox.core.R.string.not_found_file));
      shareCodeMap.put(SHARE_EXCEPTION_PARAMS, ResourseUtil.getStringById(fox.core.R.string.exception_params));
      shareCodeMap.put(SHARE_EXCEPTION_EMPTY_PARAMS, ResourseUtil.getStringById(fox.core.R.string.exception_empty_params));
      shareCodeMap.put(SHARE_EXCEPTION_NOT_SUPPORT_PLATFORM, ResourseUtil.getStringById(fox.core.R.string.not_support_platform));
      shareCodeMap.put(SHARE_EXCEPTION_PERMISSION_DENIED, ResourseUtil.getStringById(fox.core.R.string.not_permission_read));
    }

    /**
     * For example, "64002" gives cancel_share, "64012" gives not_permission_read, and "64008"
     * gives invalid_code.
     */
    public static String getMsgByCode(String code) {
      String msg;
      if (shareCodeMap.containsKey(code)) {
        msg = shareCodeMap.get(code);
      } else {
        msg = ResourseUtil.getStringById(fox.core.R.string.invalid_code);
      }
      return msg;
    }
  }

  /**
   * A single parameter-error code, 75001, with no message lookup.
   */
  public static class Madcore {
    //提交参数异常
    public static String MADCORE_PARAM_EXCEPTION = "75001";
  }
}
