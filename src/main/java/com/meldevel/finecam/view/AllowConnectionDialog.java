/*
 * Shows a dialog asking whether a named device may connect, filling its description from the
 * RequestConnectData passed in. The ok button posts an AgreeConnectionData carrying the request's
 * IP on the event bus; ok and cancel both close the dialog.
 */
package com.meldevel.finecam.view;

import android.content.Context;
import android.view.View;

import com.meldevel.finecam.R;
import com.meldevel.finecam.eventbus.AgreeConnectionData;
import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.RequestConnectData;

import java.util.ArrayList;
import java.util.List;

public class AllowConnectionDialog extends IDialog {

    /**
     * Assigned only after the IDialog constructor returns, so it is set when clicks arrive but
     * still null while setViewData runs during construction.
     */
    RequestConnectData requestConnectData;

    public AllowConnectionDialog(Context context, RequestConnectData requestConnectData) {
        super(context, requestConnectData);
        this.requestConnectData = requestConnectData;
    }

    @Override
    protected int[] getClickIds() {
        return new int[]{R.id.ok, R.id.cancel};
    }

    @Override
    protected List<ViewData> setViewData() {
        List<ViewData> data = new ArrayList<>();
        if (parameter instanceof RequestConnectData) {
            RequestConnectData requestConnectData = (RequestConnectData) this.parameter;
            data.add(new ViewData(R.id.allow_connection_des, -1, context.getResources().getString(R.string.Allow_Connection_Des).replace("XXXX", requestConnectData.getDeviceName())));
        }
        return data;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.dialog_allow_connection);
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.ok) {
            AgreeConnectionData data = new AgreeConnectionData();
            data.setIp(requestConnectData.getIp());
            EventBusPostUtils.post(data);
        }
        // Cancel only dismisses, so nothing is posted.
        dismiss();
    }
}
