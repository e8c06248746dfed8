package com.dallavan.baselib.fragment;

import android.os.Bundle;

/**
 * Adds nothing to DallaVanFragment; onCreate only delegates.
 */
public class BaseFragment extends DallaVanFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
