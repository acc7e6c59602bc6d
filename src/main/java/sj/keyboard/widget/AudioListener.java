/*
 * Recorder callbacks: first samples captured, and finish with seconds and path.
 */
package sj.keyboard.widget;

public interface AudioListener {
    public void wellPrepared();
    public void onFinish(float second, String path);
}
