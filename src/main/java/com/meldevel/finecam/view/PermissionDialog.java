/*
 * Explains why a permission is needed and starts the system request. Callers set the callback, the
 * permissions and the use label before show(); once both permissions and label are set, initView
 * fills the title and text. show() calls clickOk instead of showing when the first permission is
 * already granted. The ok button asks the system, whose answer the activity must pass to
 * setRequestPermissionsResult.
 */
package com.meldevel.finecam.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.meldevel.finecam.R;
import com.meldevel.finecam.enums.SourceType;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog extends IDialog {

    /**
     * Passed to requestPermissions so the activity's result callback can recognise this request.
     */
    private final int permissionRequestCode;
    private String[] permissions;
    private Callback callback;
    /**
     * Hides IDialog's context, which the one-argument constructor leaves null; this one is
     * assigned only after super returns.
     */
    private Context context;
    private String useTool;

    public PermissionDialog(Context context, int permissionRequestCode) {
        super(context);
        this.context = context;
        this.permissionRequestCode = permissionRequestCode;
    }

    @Override
    protected List<ViewData> setViewData() {
        List<ViewData> data = new ArrayList<>();
        // permissions is still null during the IDialog constructor, so that first initView adds
        // nothing; the setters refill the views once both values exist.
        if (permissions != null) {
            data.add(new ViewData(R.id.title, -1, context.getResources().getString(R.string.Auth_Title).replace("XXXX", useTool)));
            data.add(new ViewData(R.id.content, -1, context.getResources().getString(R.string.Auth_Android_Tip).replace("XXXX", useTool)));
        }

        return data;
    }

    @Override
    protected int[] getClickIds() {
        return new int[]{R.id.ok};
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.dialog_permission);
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.ok) {
            requestPermission();
        } else {
            callback.clickCancel();
        }
        // The dialog closes at once; the grant result arrives later through
        // setRequestPermissionsResult.
        dismiss();
    }

    @Override
    public void show() {
        // Needs permissions and callback set. When the first permission is already granted or the
        // array is empty, clickOk runs and the dialog never shows.
        if (!checkNotPermission()) {
            callback.clickOk();
            return;
        }
        super.show();
    }

    private boolean checkNotPermission() {
        return permissions.length > 0 && ActivityCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The context must be an Activity for this cast.
        ActivityCompat.requestPermissions((Activity) context, this.permissions, permissionRequestCode);
    }

    public void setPermission(String[] permissions) {
        this.permissions = permissions;
        // Waits for useTool too, since String.replace throws on a null replacement.
        if (useTool != null) {
            initView();
        }
    }

    /**
     * Type codes SCREEN and MIC both map to the microphone text. An unlisted code leaves useTool
     * unchanged.
     */
    public void setUseTool(int type) {
        switch (type) {
            case SourceType.SCREEN:
            case SourceType.MIC:
                useTool = context.getResources().getString(R.string.Auth_For_Microphone);
                break;
            case SourceType.CAMERA:
                useTool = context.getResources().getString(R.string.Auth_For_Camera);
                break;
            case SourceType.APPS:
                useTool = context.getResources().getString(R.string.Auth_For_Library);
                break;
            case SourceType.FILES:
                useTool = context.getResources().getString(R.string.Auth_For_Android_Files);
                break;
        }
        if (permissions != null) {
            initView();
        }
    }

    public interface Callback {
        public void clickCancel();

        public void clickOk();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * clickOk fires only when no entry was denied. An empty grantResults, which a cancelled
     * request gives, counts as denied.
     */
    public void setRequestPermissionsResult(String[] permissions, int[] grantResults) {
        boolean fail = grantResults.length == 0;
        // permissions and grantResults are read by the same index; any entry not granted marks the
        // request failed.
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                fail = true;
                if (permissions[index].equals(Manifest.permission.CAMERA)) {
                } else if (permissions[index].equals(Manifest.permission.RECORD_AUDIO)) {
                } else {
                }
            }
        }
        if (!fail && this.callback != null) {
            this.callback.clickOk();
        }
    }

    /**
     * Fills a new Message's what, data and obj, skipping data and obj when their argument is null.
     */
    private void sendMessage(int what, Bundle bundle, Object o) {
        Message msg = new Message();
        msg.what = what;
        if (bundle != null) {
            msg.setData(bundle);
        }
        if (o != null) {
            msg.obj = o;
        }
    }

    public Callback getCallBack() {
        return this.callback;
    }
}
