/*
 * Opens the edit screen the way Main does and checks the two fields. Edits are cleaned and capped
 * while typed. A submit stores the new group name in UserSession and shows it on Main when Main
 * comes back. Empty fields only toast, and they leave the screen, the requests and the stored user
 * unchanged.
 */
package me.adore.matchmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ServerTestBase;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.view.toast.LatestToast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EditInfoActivityTest extends ServerTestBase {

  /**
   * Kept as a controller so Main can be stopped when the edit screen covers it and brought back
   * later.
   */
  private ActivityController<MainActivity> main;

  @Before
  public void forgetToast() {
    LatestToast.reset();
  }

  /** Logs in, opens Main and taps the group name, which opens the edit screen. */
  private EditInfoActivity openFromMain() {
    login(MEMBER);
    main = Robolectric.buildActivity(MainActivity.class).setup();
    main.get().findViewById(R.id.et_edit).performClick();
    // Pausing and stopping Main matches the system covering it, so the later restart runs Main's
    // return path.
    main.pause().stop();
    return Robolectric.buildActivity(EditInfoActivity.class, shadowOf(main.get()).getNextStartedActivity())
        .setup().get();
  }

  @Test
  public void editedInfoIsSentStoredAndShownOnMain() {
    EditInfoActivity edit = openFromMain();
    EditText organization = edit.findViewById(R.id.edit_organization);
    EditText name = edit.findViewById(R.id.et_charge_name);
    assertEquals("爱心婚介所", organization.getText().toString());
    assertEquals("张敏", name.getText().toString());

    // Spaces are dropped; input stops at 30 units, a Chinese character counting two.
    organization.setText("");
    organization.getText().append("幸福 之家");
    name.setText("");
    name.getText().append("王芳ABCDEFGHIJKLMNOPQRSTUVWXYZ12");
    assertEquals("幸福之家", organization.getText().toString());
    // "王芳" counts 4 units and the 26 letters make 30, so the trailing "12" would reach 32 and both
    // digits are cut.
    assertEquals("王芳ABCDEFGHIJKLMNOPQRSTUVWXYZ", name.getText().toString());

    edit.findViewById(R.id.btn_submit).performClick();
    // The submit is answered asynchronously, and the screen closes only after the answer arrives.
    await(edit::isFinishing);
    assertEquals("幸福之家", UserSession.getUser().getGroupName());

    // Main's field shows the new name only after it is restarted, started and resumed.
    main.restart().start().resume();
    assertEquals("幸福之家", ((TextView) main.get().findViewById(R.id.et_edit)).getText().toString());
  }

  @Test
  public void emptyFieldsToastAndSendNothing() {
    EditInfoActivity edit = openFromMain();
    EditText organization = edit.findViewById(R.id.edit_organization);
    EditText name = edit.findViewById(R.id.et_charge_name);

    organization.setText("");
    name.setText("");
    edit.findViewById(R.id.btn_submit).performClick();
    // The organization is checked first, so its toast shows even though the name is empty too.
    assertEquals("还没输入机构名", LatestToast.text());

    // The keyboard's Go key on the name field submits too.
    organization.setText("幸福之家");
    name.onEditorAction(EditorInfo.IME_ACTION_GO);
    // The organization is now filled but the name is still empty, so the name toast follows.
    assertEquals("还没输入姓名", LatestToast.text());

    settle(300);
    assertFalse(edit.isFinishing());
    // After 300 ms the screen is still open, no request is held in subscriptions, and the stored
    // group name is the old one.
    assertTrue(edit.subscriptions.isEmpty());
    assertEquals("爱心婚介所", UserSession.getUser().getGroupName());
  }
}
