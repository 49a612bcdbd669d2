/*
 * Click listener carrying one object set by the caller, null until setParam; subclasses implement
 * onClick and read it with getParam.
 */
package com.calrozo.myutillibrary.otherUtils;

import android.view.View;

public abstract class ParameterClickListener implements View.OnClickListener {

    private Object mParam;

    public void setParam(Object param) {
        mParam = param;
    }

    public Object getParam() {
        return mParam;
    }
}
