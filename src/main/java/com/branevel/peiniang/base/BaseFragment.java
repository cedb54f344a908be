/*
 * Base fragment that keeps the host activity as context in onCreate, builds its view through
 * createView and stores it in view, then in onActivityCreated saves the state bundle and calls
 * initData before the superclass. That order lets initData rely on both view and context being
 * set.
 */
package com.branevel.peiniang.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment  {

	public View view;
	public Context context;
	public Bundle savedState;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

    	view = createView(inflater);
    	return view;
    }
    
    public abstract View createView (LayoutInflater inflater);
    
    public abstract void initData (Bundle savedInstanceState);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	this.savedState = savedInstanceState;
    	initData(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

}
