package com.evrovan.map.android.weblocation.sdk.safe;

import java.util.List;

/**
 * Pages allowed to ask for the location: whole host names and host-name suffixes.
 */
public class WhiteListInfo {
    private List<String> domainSuffix;
    private List<String> domainAll;

    public void setDomainSuffix(List<String> domainSuffix) {
        this.domainSuffix = domainSuffix;
    }

    public List<String> getDomainSuffix() {
        return domainSuffix;
    }

    public void setDomainAll(List<String> domainAll) {
        this.domainAll = domainAll;
    }

    public List<String> getDomainAll() {
        return domainAll;
    }
}
