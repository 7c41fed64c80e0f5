/*
 * Binds RegActivity's annotated view fields to the views found by id in the given source, and
 * clears them again on unbind. bind must run before any code reads these fields, and after unbind
 * they are null.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import me.adore.matchmaker.R;
import me.adore.matchmaker.view.font.EditText;
import me.adore.matchmaker.view.font.TextView;

public class RegActivity$$ViewBinder<T extends RegActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up with findRequiredView, which in ButterKnife fails instead of returning
   * null, then cast to the field's type; the description string names the field in that failure
   * message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_area_code, "field 'btnAreaCode'");
    target.btnAreaCode = finder.castView(view, R.id.btn_area_code, "field 'btnAreaCode'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    // layoutBottom is declared as a plain View, so it is assigned without a cast.
    target.layoutBottom = view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.edit_auth_code, "field 'editAuthCode'");
    target.editAuthCode = finder.castView(view, R.id.edit_auth_code, "field 'editAuthCode'");
    view = finder.findRequiredView(source, R.id.btn_get_msg_code, "field 'btnGetMsgCode'");
    target.btnGetMsgCode = finder.castView(view, R.id.btn_get_msg_code, "field 'btnGetMsgCode'");
    view = finder.findRequiredView(source, R.id.btn_get_voice_code, "field 'btnGetVoiceCode'");
    target.btnGetVoiceCode = finder.castView(view, R.id.btn_get_voice_code, "field 'btnGetVoiceCode'");
  }

  /**
   * Nulls every bound field. The null checks in updateMsgCodeButton and updateVoiceCodeButton cover
   * calls made after this.
   */
  @Override public void unbind(T target) {
    target.btnAreaCode = null;
    target.layoutBottom = null;
    target.editPhone = null;
    target.editAuthCode = null;
    target.btnGetMsgCode = null;
    target.btnGetVoiceCode = null;
  }
}
