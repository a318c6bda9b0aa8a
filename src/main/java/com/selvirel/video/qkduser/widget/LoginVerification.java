/*
 * onCreate binds the views and loads a first picture. Each refresh makes a new random captcha id
 * and loads the image from the account captcha URL for this phone and that id. Confirm sends the
 * phone, the captcha type, the id and the typed characters through sendCode and keeps the returned
 * request id. The dialog listens on the bus only between onStart and onStop. The answer with the
 * matching id either closes the dialog and calls the listener, or shows the error and starts over
 * with a fresh picture.
 */
package com.selvirel.video.qkduser.widget;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.video.qkduser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.UUID;

/**
 * The picture check the backend asks for (code -171) before it sends an SMS code: the user types the picture's
 * characters, then the dialog asks for the SMS code itself and tells the listener once it is sent.
 */
public class LoginVerification extends Dialog {

    public interface Listener {
        void onQueriedSmsCode();
    }

    private final String phone;
    private final int captchaType;
    private final Listener listener;
    private SimpleDraweeView captchaImg;
    private EditText codeEdt;
    private TextView errorTv;
    private String captchaId;
    /**
     * Stays -1 until the first confirm; only events carrying the id of the latest sendCode are
     * handled.
     */
    private int requestId = -1;

    public LoginVerification(Activity activity, String phone, int captchaType, Listener listener) {
        super(activity);
        this.phone = phone;
        this.captchaType = captchaType;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_verification);
        captchaImg = findViewById(R.id.verification_img);
        codeEdt = findViewById(R.id.verification_code_edt);
        errorTv = findViewById(R.id.verification_error);
        captchaImg.setOnClickListener(v -> refreshCaptcha());
        findViewById(R.id.verification_confirm).setOnClickListener(v -> confirm());
        refreshCaptcha();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void refreshCaptcha() {
        // A fresh id for every picture ties the typed characters to the image shown; a tap on the
        // image or a failed check calls this again.
        captchaId = UUID.randomUUID().toString();
        captchaImg.setImageURI(Uri.parse(UrlConstants.apiHost + "/account/captcha").buildUpon()
                .appendQueryParameter("tel", phone).appendQueryParameter("captcha_id", captchaId).build());
    }

    private void confirm() {
        String code = codeEdt.getText().toString().trim();
        // Blank or whitespace-only input is refused here with a message and sends no request.
        if (TextUtils.isEmpty(code)) {
            errorTv.setText(R.string.login_verification_empty);
            return;
        }
        requestId = QkdApi.account().sendCode(phone, String.valueOf(captchaType), captchaId, code).requestId;
    }

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        if (event.requestId != requestId) {
            return;
        }
        if (event.success) {
            // The dialog is dismissed before the listener runs, so whatever the listener opens
            // next appears without this dialog still on screen.
            dismiss();
            listener.onQueriedSmsCode();
        } else {
            errorTv.setText(event.msg);
            codeEdt.setText("");
            refreshCaptcha();
        }
    }
}
