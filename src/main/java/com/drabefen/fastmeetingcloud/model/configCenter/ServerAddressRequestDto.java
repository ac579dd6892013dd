package com.drabefen.fastmeetingcloud.model.configCenter;

/**
 * 查询服务地址的请求体（AnalysisRequest.getServerAddress 以 JSON 发出）
 */
public class ServerAddressRequestDto {
}
