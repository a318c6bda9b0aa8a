/*
 * Lets the user pick a local video through the system content picker, type a title, and upload
 * both through UploadVideoPresenter. The picked Uri is held until submit. While an upload runs,
 * the submit button is disabled and a loading view shows. onUploadResult, called back by the
 * presenter, undoes both, then either closes the page or shows the failure code.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.impl.UploadVideoPresenter;

/**
 * 上传视频: 选一个本地视频, 填标题, 上传
 */
@Route("qkan://app/upload_video")
public class UploadVideoActivity extends BaseActivity {

    /**
     * The request code that onActivityResult matches to recognise the picker's answer.
     */
    private static final int REQUEST_PICK_VIDEO = 1;

    private UploadVideoPresenter presenter;
    private EditText titleView;
    private TextView pickView;
    private TextView submitView;
    private Uri video;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_video;
    }

    @Override
    public void initTitle() {
        setTitleText(getString(R.string.upload_video_title));
    }

    @Override
    protected void initView() {
        presenter = new UploadVideoPresenter(this);
        titleView = findViewById(R.id.et_upload_title);
        pickView = findViewById(R.id.tv_upload_pick);
        submitView = findViewById(R.id.tv_upload_submit);
        pickView.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK_VIDEO));
        submitView.setOnClickListener(v -> submit());
    }

    private void submit() {
        String title = titleView.getText().toString().trim();
        // The video is checked before the title, so when neither is given only the pick-first hint
        // shows.
        if (video == null) {
            ToastUtil.show(R.string.upload_video_pick_first);
        } else if (TextUtils.isEmpty(title)) {
            ToastUtil.show(R.string.upload_video_title_first);
        } else {
            // Disabling submit keeps a second tap from starting another upload until
            // onUploadResult enables the button again.
            submitView.setEnabled(false);
            showLoading();
            presenter.upload(title, video);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or an answer without a Uri, keeps whatever was chosen before.
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            video = data.getData();
            // The Uri's last path segment is shown as the chosen file's name.
            pickView.setText(video.getLastPathSegment());
        }
    }

    public void onUploadResult(boolean success, int code) {
        hideLoading();
        submitView.setEnabled(true);
        if (success) {
            ToastUtil.show(R.string.upload_video_done);
            finish();
        } else {
            // The presenter's code is formatted into the failure text, and the page stays open for
            // another try.
            ToastUtil.show(getString(R.string.upload_video_failed, code));
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
