package app.sdk.core;

/**
 * Outcome of a network command.
 */
public enum  CmdStatus {
    CMD_STATUS_SUCCESSFUL, // 成功
    CMD_STATUS_FAILED,  //失败
    CMD_STATUS_USER_STOP,// 手动停止
    CMD_STATUS_ERROR, //出错
    CMD_STATUS_NETWORK_ERROR,// 网络异常
    CMD_STATUS_ERROR_UNKNOW_HOST ,// 域名解析异常
}
