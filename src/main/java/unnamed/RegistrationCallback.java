/*
 * Sets result code 13 on the task's registration activity, then calls its saveAndClose, so the
 * code is already set when saveAndClose runs.
 */
package unnamed;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

class RegistrationCallback
  implements Callback2
{
  final RegistrationNetworkErrorTask task;

  RegistrationCallback(RegistrationNetworkErrorTask task)
  {
    this.task = task;
  }

  @Override
public void invoke()
  {
    RegistrationUserInfoScreenActivity.setResultCode(this.task.activity, 13);
    this.task.activity.saveAndClose();
  }
}
