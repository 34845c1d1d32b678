package com.zalterex.ui.listeners;

/*
 * Interface that notifies an attached activity that fragment wants to change
 */
public  interface OnArtistsFragmentInteractionListener {
    /**
     * Takes no arguments; the host activity decides what to change.
     */
    void onFragmentInteraction();
}
