package com.zalterex.ui.listeners;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */

public interface OnDaysFragmentInteractionListener {

    /**
     * MainActivity passes an empty lambda, so calls currently do nothing.
     */
    void onFragmentInteraction();

}
