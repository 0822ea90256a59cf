/*
 * Fragment base class that logs each lifecycle callback under the "BaseFragment" tag and otherwise
 * defers to the framework, plus a factory that maps a tab title to a new fragment subclass
 * instance.
 */
package com.netease.neteaseyunyanapp.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    protected FragmentManager fragmentManager = null;
    protected FragmentTransaction fragmentTransaction = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("BaseFragment", "onAttch...");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BaseFragment", "onCreate...");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("BaseFragment", "onCreateView...");
        // The framework default returns null, so a subclass that does not override this method has
        // no view; the log line still runs first.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i("BaseFragment", "onActivityCreated...");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.i("BaseFragment", "onStart...");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BaseFragment", "onResume...");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BaseFragment", "onPause...");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("BaseFragment", "onStop...");
    }

    @Override
    public void onDestroyView() {
        Log.i("BaseFragment", "onDestroyView...");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BaseFragment", "onDestroy...");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("BaseFragment", "onSaveInstanceState..");
    }

    /**
     * Matches the tab title exactly with TextUtils.equals against four fixed titles; a null or
     * unrecognised title leaves the fragment null, and null is returned.
     */
    public static BaseFragment createFragment(Context context, String tabName) {
        BaseFragment fragment = null;
        // For example, "账号" yields an AccountFragment; each call builds a new fragment, so nothing
        // is cached between calls.
        if (TextUtils.equals(tabName, "云燕装修")) {
            fragment = new MainPageFragment();
        } else if (TextUtils.equals(tabName, "效果图")) {
            fragment = new ResultFragment();
        } else if (TextUtils.equals(tabName, "学装修")) {
            fragment = new LearnFragment();
        } else if (TextUtils.equals(tabName, "账号")) {
            fragment = new AccountFragment();
        }
        return fragment;
    }
}
