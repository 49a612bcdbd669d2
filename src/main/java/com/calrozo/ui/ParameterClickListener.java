package com.calrozo.ui;

import android.view.View;

/**
 * View.OnClickListener subclass which can store additional parameter.
 */

public abstract class ParameterClickListener implements View.OnClickListener{

	/**
	 * Free slot for onClick implementations; null until setParam.
	 */
	private Object mParam;

	public void setParam(Object param) {
		this.mParam = param;
	}

	public Object getParam() {
		return mParam;
	}

}
