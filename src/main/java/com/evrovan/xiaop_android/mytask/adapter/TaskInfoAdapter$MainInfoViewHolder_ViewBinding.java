/*
 * Wires a MainInfoViewHolder to the task header row by storing ten required views in the holder's
 * fields. Five of them also get a debounced click listener that forwards to the matching holder
 * method. Each clickable view is also remembered in a private field, because unbind clears the
 * holder's fields before it removes the listeners. Construction happens once and unbind at most
 * once; a second unbind throws IllegalStateException. taskTitleEdit, taskDesEdit, ownerName,
 * deadTime and tipText get no listener here.
 */
package com.evrovan.xiaop_android.mytask.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class TaskInfoAdapter$MainInfoViewHolder_ViewBinding implements Unbinder {
  private TaskInfoAdapter.MainInfoViewHolder target;

  /**
   * These five fields each keep one clickable view so unbind can detach its listener. The
   * constructor fills them in the order taskTitle, chooseOwner, chooseDeadTime, taskDes,
   * addSubTask.
   */
  private View view2131298555;

  private View view2131296565;

  private View view2131296564;

  private View view2131298553;

  private View view2131296325;

  @UiThread
  public TaskInfoAdapter$MainInfoViewHolder_ViewBinding(
      final TaskInfoAdapter.MainInfoViewHolder target, View source) {
    this.target = target;

    View view;
    target.taskTitleEdit = Utils.findRequiredViewAsType(source, R.id.taskTitleEdit, "field 'taskTitleEdit'", EditText.class);
    // For each clickable view the raw View is fetched once, cast into the holder field, remembered
    // and given its listener. This way the object unhooked in unbind is exactly the one that was
    // hooked here.
    view = Utils.findRequiredView(source, R.id.taskTitle, "field 'taskTitle' and method 'taskTitleClicked'");
    target.taskTitle = Utils.castView(view, R.id.taskTitle, "field 'taskTitle'", TextView.class);
    view2131298555 = view;
    // Debounced so a fast repeat tap does not run taskTitleClicked twice, which would post a
    // second delayed synthetic touch on the title editor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskTitleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseOwner, "field 'chooseOwner' and method 'chooseOwnerClicked'");
    target.chooseOwner = Utils.castView(view, R.id.chooseOwner, "field 'chooseOwner'", RelativeLayout.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseOwnerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseDeadTime, "field 'chooseDeadTime' and method 'chooseDeadTimeClicked'");
    target.chooseDeadTime = Utils.castView(view, R.id.chooseDeadTime, "field 'chooseDeadTime'", RelativeLayout.class);
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDeadTimeClicked();
      }
    });
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.ownerName, "field 'ownerName'", TextView.class);
    target.deadTime = Utils.findRequiredViewAsType(source, R.id.deadTime, "field 'deadTime'", TextView.class);
    target.taskDesEdit = Utils.findRequiredViewAsType(source, R.id.taskDesEdit, "field 'taskDesEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.taskDes, "field 'taskDes' and method 'taskDesClicked'");
    target.taskDes = Utils.castView(view, R.id.taskDes, "field 'taskDes'", TextView.class);
    view2131298553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskDesClicked();
      }
    });
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tipText, "field 'tipText'", TextView.class);
    // addSubTask is bound last; its click reaches addSubTaskClicked, which starts the new-task
    // screen for the current task id.
    view = Utils.findRequiredView(source, R.id.addSubTask, "field 'addSubTask' and method 'addSubTaskClicked'");
    target.addSubTask = Utils.castView(view, R.id.addSubTask, "field 'addSubTask'", RelativeLayout.class);
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSubTaskClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskInfoAdapter.MainInfoViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.taskTitleEdit = null;
    target.taskTitle = null;
    target.chooseOwner = null;
    target.chooseDeadTime = null;
    target.ownerName = null;
    target.deadTime = null;
    target.taskDesEdit = null;
    target.taskDes = null;
    target.tipText = null;
    target.addSubTask = null;

    // The listeners are removed through the remembered views, because the holder fields that
    // pointed to the same views were nulled just above.
    view2131298555.setOnClickListener(null);
    view2131298555 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
    view2131298553.setOnClickListener(null);
    view2131298553 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
  }
}
