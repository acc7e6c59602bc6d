// Stand-in for NetEase LDNetDiagnoService (network diagnosis library, not on Maven Central): progress and end of a run.
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished();

    void OnNetDiagnoUpdated(String log);
}
