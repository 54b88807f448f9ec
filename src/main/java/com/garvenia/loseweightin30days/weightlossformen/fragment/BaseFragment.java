/*
 * Template for the app's fragments. onCreateView stores the host activity as context and inflates
 * the subclass layout. It then passes the view to initView before initData, so data setup can rely
 * on views that are already found.
 */
package com.garvenia.loseweightin30days.weightlossformen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId(), then calls initView and initData in that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView, so it is null in any callback that runs before the view is created.
     */
    protected Context context;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState, View view);

    protected abstract void initData(Bundle onSaveInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(savedInstanceState, view);
        initData(savedInstanceState);
        return view;
    }
}
