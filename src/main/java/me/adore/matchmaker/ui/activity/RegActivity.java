/*
 * Phone sign-in screen: the user picks an area code, enters a phone number, requests an SMS or
 * voice verification code, then logs in with the number and the code. Text changes, area-code
 * results and EventBus countdown ticks all feed the two code buttons, whose enabled state and
 * label follow the remaining time kept in UserSession. nextStep validates the inputs, caches a
 * valid number in UserSession for the next onResume, and after a successful login starts
 * MainActivity as a fresh task. The bottom layout slides up by the keyboard height while the
 * keyboard is shown.
 */
package me.adore.matchmaker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.holder.DateHolder;
import me.adore.matchmaker.model.response.LoginResponse;
import me.adore.matchmaker.network.ApiService;
import me.adore.matchmaker.network.subscriber.LoadingSubscriber;
import me.adore.matchmaker.session.UserSession;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.FormValidator;
import me.adore.matchmaker.util.LogUtil;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.listener.KeyboardHeightObserver;
import me.adore.matchmaker.listener.KeyboardUtils;
import me.adore.matchmaker.listener.SimpleTextWatcher;
import me.adore.matchmaker.view.font.EditText;
import me.adore.matchmaker.view.font.TextView;
import me.adore.matchmaker.view.toast.Toaster;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class RegActivity extends BaseActivity {

  /**
   * Request code that onActivityResult matches to recognise the result coming back from
   * AreaCodeActivity.
   */
  private static final int REQUEST_AREA_CODE = 1;
  private String             phone;
  private String             authCode;
  /**
   * Prefix sent in front of the phone number; "+86" turns on the 11-character limit, the countdown
   * checks and the voice-code button.
   */
  private String             countryCode    = "+86";
  @Bind(R.id.btn_area_code)
  TextView btnAreaCode;
  @Bind(R.id.layout_bottom)
  View     layoutBottom;
  @Bind(R.id.edit_phone)
  EditText editPhone;
  @Bind(R.id.edit_auth_code)
  EditText editAuthCode;
  @Bind(R.id.btn_get_msg_code)
  TextView btnGetMsgCode;
  @Bind(R.id.btn_get_voice_code)
  TextView btnGetVoiceCode;
  /**
   * Seconds left before each code can be requested again, as last read from UserSession; starting
   * at -1 makes the first refreshCountdowns call repaint a button whenever the session reports any
   * other value.
   */
  private int                msgCodeCountdown   = -1;
  private int                voiceCodeCountdown = -1;

  @Override
  protected boolean needLogin() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_reg;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {

    initInputs();

    refreshCountdowns();
    // Moves layoutBottom from its current offset to minus the keyboard height, so a 700 px
    // keyboard lifts it 700 px, and back to 0 when the keyboard hides.
    KeyboardHeightObserver.observe(this, new KeyboardHeightObserver.KeyboardCallback() {
      @Override
      public void onKeyboardShown(int height) {
        ViewUtils.slideAnimate(layoutBottom, LinearLayout.VERTICAL, layoutBottom.getTranslationY(),
            -height, 300);
      }

      @Override
      public void onKeyboardHidden() {
        ViewUtils.slideAnimate(layoutBottom, LinearLayout.VERTICAL, layoutBottom.getTranslationY(),
            0F, 300);
      }
    });
  }

  private void initInputs() {
    // The keyboard action on the code field is routed through RegImeDoneRunnable.
    KeyboardUtils.setEditorActionCallback(self, editAuthCode, RegImeDoneRunnable.create(this));
    updateVoiceCodeVisibility();
    editPhone.setOnFocusChangeListener(RegFocusChangeListener.create(this));

    // Every edit re-evaluates the code buttons from the new length, including edits made by
    // setText in onResume and onActivityResult.
    editPhone.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateGetCodeButtons(s.length());
        super.onTextChanged(s, start, before, count);
      }
    });

    ViewUtils.addClearButton(editPhone);
    ViewUtils.addClearButton(editAuthCode);

    btnAreaCode.setText(countryCode);
  }

  /**
   * The keyboard action on the code field submits as if the next-step button were tapped, with no
   * view to disable.
   */
  @SuppressWarnings("unused") final void onImeDone() {
    nextStep(null);
  }

  @SuppressWarnings("unused")
  final void onPhoneFocusChanged(View v, boolean hasFocus) {
    if (hasFocus) {
      ((View) editPhone.getParent()).setBackgroundResource(R.drawable.bg_reg_edit_focused);
    } else {
      ((View) editPhone.getParent()).setBackgroundResource(R.drawable.bg_reg_edit_default);
    }
  }

  /**
   * For "+86" a button is enabled only with at least 11 characters and its own countdown ended, so
   * 11 characters with 30 s left keep it disabled; other area codes need 6 characters and ignore
   * the countdowns.
   */
  private void updateGetCodeButtons(int length) {
    if ("+86".equals(countryCode)) {
      if (length >= 11 && msgCodeCountdown <= 0) {
        btnGetMsgCode.setEnabled(true);
      } else {
        btnGetMsgCode.setEnabled(false);
      }
      if (length >= 11 && voiceCodeCountdown <= 0) {
        btnGetVoiceCode.setEnabled(true);
      } else {
        btnGetVoiceCode.setEnabled(false);
      }
    } else {
      if (length >= 6) {
        btnGetMsgCode.setEnabled(true);
        btnGetVoiceCode.setEnabled(true);
      } else {
        btnGetMsgCode.setEnabled(false);
        btnGetVoiceCode.setEnabled(false);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refills the number from the session on every resume, which is why nextStep caches valid
    // numbers and clears invalid ones.
    editPhone.setText(UserSession.getPhoneNumber());
  }

  private void updateVoiceCodeVisibility() {
    btnGetVoiceCode.setVisibility("+86".equals(countryCode) ? View.VISIBLE : View.INVISIBLE);
  }

  public void nextStep(View view) {
    ViewUtils.disableFocusTemporarily(view);

    phone = editPhone.getText().toString();

    // Validation is stricter for "+86"; a failing number also wipes the cached one so onResume
    // does not restore it.
    if (!FormValidator.isPhoneValid(phone, "+86".equals(countryCode))) {
      // 清除可能缓存的手机号
      UserSession.setPhoneNumber("");
      return;
    } else {
      // 缓存正确的手机号
      UserSession.setPhoneNumber(phone);
    }

    authCode = editAuthCode.getText().toString();

    if (!FormValidator.isAuthCodeValid(authCode)) {
      return;
    }

    // The login sends the area code joined to the number, e.g. "+86" and "13800000000" give
    // "+8613800000000".
    addSubscription(ApiService.login(countryCode + phone, authCode,
        new LoadingSubscriber<LoginResponse>(this, true) {
          @Override
          public void onNext(LoginResponse loginResponse) {
            LogUtil.debug("登陆成功:%s", loginResponse);
            Intent intent = new Intent(self, MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops this screen and everything under it, so Back from the
            // main screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            slideRightIn();
          }

          // Drops the finished request from the subscriptions registered through addSubscription.
          @Override protected void onFinish(Subscriber<LoginResponse> subscriber) {
            super.onFinish(subscriber);
            removeSubscription(subscriber);
          }
        }));
  }

  public void getMsgCode(View view) {
    ViewUtils.disableFocusTemporarily(view);
    phone = editPhone.getText().toString();
    // An invalid number sends no request; the false flag asks for an SMS code, while getVoiceCode
    // passes true.
    if (FormValidator.isPhoneValid(phone, "+86".equals(countryCode))) {
      addSubscription(
          ApiService.sendAuthCode(countryCode + phone, false, new LoadingSubscriber<String>(this, true) {
            @Override public void onNext(String s) {
              onMsgCodeSent(s);
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
            }

            private void onMsgCodeSent(String message) {
              // Starting the session timer and refreshing at once shows the countdown on the
              // button without waiting for the next tick.
              UserSession.startAuthCodeTimer();
              refreshCountdowns();
              Toaster.showRes(R.string.toast_auth_code_msg_send_success);
            }

            @Override protected void onFinish(Subscriber<String> subscriber) {
              super.onFinish(subscriber);
              removeSubscription(subscriber);
            }
          }));
    }
  }

  public void getVoiceCode(View view) {
    ViewUtils.disableFocusTemporarily(view);
    phone = editPhone.getText().toString();
    if (FormValidator.isPhoneValid(phone, "+86".equals(countryCode))) {
      addSubscription(
          ApiService.sendAuthCode(countryCode + phone, true, new LoadingSubscriber<String>(this, true) {
            @Override public void onNext(String s) {
              onVoiceCodeSent(s);
            }

            private void onVoiceCodeSent(String message) {
              UserSession.startVoiceCodeTimer();
              refreshCountdowns();
              Toaster.showRes(R.string.toast_auth_code_voice_send_success);
            }

            @Override protected void onFinish(Subscriber<String> subscriber) {
              super.onFinish(subscriber);
              removeSubscription(subscriber);
            }
          }));
    }
  }

  @Override
  public void onBackPressed() {
    // When launched with clearTop, Back goes to HomeActivity, reusing it if it is on top, forwards
    // the flag and closes this screen; the slide animation runs on both paths.
    if (getIntent().getBooleanExtra("clearTop", false)) {
      Intent intent = new Intent(self, HomeActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("clearTop", true);
      startActivity(intent);
      finish();
    } else {
      super.onBackPressed();
    }
    slideLeftIn();
  }

  public void chooseAreaCode(View view) {
    ViewUtils.disableFocusTemporarily(view);
    startActivityForResult(new Intent(self, AreaCodeActivity.class), REQUEST_AREA_CODE);
    slideDownIn();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK && requestCode == REQUEST_AREA_CODE) {
      countryCode = data.getStringExtra("code");
      btnAreaCode.setText(countryCode);
      // Switching to "+86" caps input at 11 characters and cuts longer text, so 13 characters keep
      // the first 11 with the cursor at the end; other codes allow 20.
      if ("+86".equals(countryCode)) {
        editPhone.setMaxLength(11);
        if (editPhone.length() > 11) {
          editPhone.setText(editPhone.getText().subSequence(0, 11));
          editPhone.setSelection(11);
        }
      } else {
        editPhone.setMaxLength(20);
      }
      // Only "+86" shows the voice-code button; INVISIBLE keeps its space in the layout.
      updateVoiceCodeVisibility();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private void updateMsgCodeButton() {
    if (btnGetMsgCode != null) {
      if (msgCodeCountdown <= 0) {
        btnGetMsgCode.setEnabled(true);
        btnGetMsgCode.setText(R.string.btn_get_msg_code);
      } else {
        btnGetMsgCode.setEnabled(false);
        btnGetMsgCode.setText(msgCodeCountdown + "s");
      }
    }
  }

  private void updateVoiceCodeButton() {
    if (btnGetVoiceCode != null) {
      String s = getString(R.string.btn_get_voice_code);
      if (voiceCodeCountdown <= 0) {
        btnGetVoiceCode.setEnabled(true);
        btnGetVoiceCode.setText(s);
      } else {
        btnGetVoiceCode.setEnabled(false);
        btnGetVoiceCode.setText(R.string.btn_get_voice_code);
        // Label is the voice text followed by the remaining seconds in full-width brackets, with
        // the font_gray_middle style applied from index 7 to the end.
        SpannableString spannableString = new SpannableString(s + "（" + voiceCodeCountdown + "s）");
        spannableString.setSpan(new TextAppearanceSpan(self, R.style.font_gray_middle), 7,
            spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnGetVoiceCode.setText(spannableString);
      }
    }
  }

  private void refreshCountdowns() {
    // A button is repainted only when its remaining value changed, so ticks that report the same
    // value do no view work.
    int authCodeRemaining = UserSession.getAuthCodeRemaining();
    if (msgCodeCountdown != authCodeRemaining) {
      msgCodeCountdown = authCodeRemaining;
      updateMsgCodeButton();
    }
    int voiceCodeRemaining = UserSession.getVoiceCodeRemaining();
    if (voiceCodeCountdown != voiceCodeRemaining) {
      voiceCodeCountdown = voiceCodeRemaining;
      updateVoiceCodeButton();
    }
  }

  @Subscribe
  public void onCountDown(DateHolder dateHolder) {
    // Ticks arriving while the screen is not resumed are ignored; the next tick received while
    // resumed reads the current values from the session.
    if (resumed) {
      refreshCountdowns();
    }
  }

  /**
   * Enables EventBus delivery, which onCountDown depends on for its ticks.
   */
  @Override
  protected boolean isEventBusEnabled() {
    return true;
  }

  public void agreement(View v) {
    ViewUtils.disableFocusTemporarily(v);
    startActivity(new Intent(self, AgreementActivity.class));
    slideDownIn();
  }
}
