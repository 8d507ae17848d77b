/*
 * Mutable holder describing one adjustment: a category code, an action code, an untyped label and
 * a flag for whether the value changed.
 */
package com.meldevel.finecam.model;

public class AdjustMetaData {
    /**
     * 一级菜单选中的功能编号
     */
    private int AdjustCategory;
    /**
     * 二级菜单选中的功能编号
     */
    private int AdjustAction;
    /**
     * Typed as Object, so readers must cast to whatever type the writer stored.
     */
    private Object AdjustLabel;
    /**
     * Stays false until set.
     */
    private boolean ValueChanged;

    public void setValueChanged(boolean valueChanged) {
        this.ValueChanged = valueChanged;
    }

    public boolean getValueChanged() {
        return ValueChanged;
    }

    public void setAdjustCategory(int adjustCategory) {
        this.AdjustCategory = adjustCategory;
    }

    public int getAdjustCategory() {
        return AdjustCategory;
    }

    public void setAdjustAction(int adjustAction) {
        this.AdjustAction = adjustAction;
    }

    public int getAdjustAction() {
        return AdjustAction;
    }

    public void setAdjustLabel(Object adjustLabel) {
        this.AdjustLabel = adjustLabel;
    }

    public Object getAdjustLabel() {
        return AdjustLabel;
    }
}
