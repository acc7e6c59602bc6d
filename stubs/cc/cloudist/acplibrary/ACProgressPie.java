// Stand-in for ACProgressLite (cc.cloudist.acplibrary, not on Maven Central): progress dialogs on the framework.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for ACProgressLite's ACProgressPie (cc.cloudist.acplibrary, not on Maven Central): a
 * dialog showing a percentage, built on the framework's Dialog with a determinate ProgressBar.
 * Update type 201 means the caller sets the percentage itself (the only type used).
 */
public class ACProgressPie extends Dialog {

    private final ProgressBar progressBar;

    private ACProgressPie(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        setContentView(progressBar);
    }

    /**
     * The share done, 0 to 1; values outside are clamped.
     */
    public void setPiePercentage(float percentage) {
        progressBar.setProgress((int) (100 * Math.max(0f, Math.min(1f, percentage))));
    }

    public static class Builder {
        private final Context context;
        private int updateType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder updateType(int updateType) {
            this.updateType = updateType;
            return this;
        }

        public ACProgressPie build() {
            return new ACProgressPie(context);
        }
    }
}
