/*
 * Base for full-screen dialogs. The constructor sets the layout, registers the ids from
 * getClickIds for clicks, then fills views from setViewData through initView, all before the
 * subclass constructor body runs. Clicks on registered ids go to onViewClick. Subclasses whose
 * text depends on values set later call initView again to refill the views.
 */
package com.meldevel.finecam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevel.finecam.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class IDialog extends Dialog implements View.OnClickListener {

    protected Object parameter;
    protected Context context;
    private Set<Integer> clickIds;

    public IDialog(Context context, Object param) {
        super(context, R.style.custom_dialog);
        // Stored before setContentView and initView so that subclass overrides called from here
        // can already read parameter and context.
        this.parameter = param;
        this.context = context;
        setContentView();
        Window window = getWindow();
        window.setWindowAnimations(R.style.AlphaDialogAnimation);
        clickIds = new HashSet<>();
        // Each id must exist in the layout, since findViewById's result is used without a null
        // check.
        for (int id : getClickIds()) {
            clickIds.add(id);
            if (findViewById(id) instanceof TextView) {
                findViewById(id).setClickable(true);
                findViewById(id).setFocusable(true);
            }
            findViewById(id).setOnClickListener(this);
        }
        initView();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Leaves context and parameter unset, so subclasses using this constructor must keep their own
     * references.
     */
    public IDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView();
        Window window = getWindow();
        window.setWindowAnimations(R.style.AlphaDialogAnimation);
        clickIds = new HashSet<>();
        for (int id : getClickIds()) {
            clickIds.add(id);
            if (findViewById(id) instanceof TextView) {
                findViewById(id).setClickable(true);
                findViewById(id).setFocusable(true);
            }
            findViewById(id).setOnClickListener(this);
        }
        initView();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected abstract void onViewClick(View view);

    protected abstract void setContentView();

    protected abstract int[] getClickIds();

    /**
     * A ViewData with id -1 is skipped. A resourceId other than -1 wins over data, setting a
     * string resource on a TextView or an image on an ImageView. Otherwise non-null data text goes
     * to TextViews only. For example, (allow_connection_des, -1, text) sets that text.
     */
    protected void initView() {
        List<ViewData> data = setViewData();
        for (ViewData vd : data) {
            if (vd.getId() == -1) {
                continue;
            }
            View view = findViewById(vd.getId());
            if (vd.getResourceId() != -1) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(vd.getResourceId());
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(vd.getResourceId());
                }
            } else if (vd.getData() != null) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(vd.getData());
                } else if (view instanceof ImageView) {
                }
            }
        }

    }

    protected abstract List<ViewData> setViewData();

    @Override
    public void onClick(View v) {
        if (clickIds.contains(v.getId())) {
            onViewClick(v);
        }
    }

    /**
     * One view binding for initView: the target id, a resource id or -1 for none, and literal
     * text.
     */
    protected static class ViewData {
        private int id;
        private int resourceId;
        private String data;

        public ViewData(int id, int resourceId, String data) {
            this.id = id;
            this.resourceId = resourceId;
            this.data = data;
        }

        public int getId() {
            return id;
        }

        public String getData() {
            return data;
        }

        public int getResourceId() {
            return resourceId;
        }
    }
}
