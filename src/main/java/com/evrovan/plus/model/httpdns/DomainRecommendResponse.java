package com.evrovan.plus.model.httpdns;

import java.util.List;

/**
 * HTTP DNS 服务的应答：该域名推荐的 IP 列表
 */
public class DomainRecommendResponse {
    public List<String> recommend;
}
