// Stand-in for the ProgressManager library (me.jessyan:progressmanager): one progress report.
package me.jessyan.progressmanager.body;

public class ProgressInfo {
}
