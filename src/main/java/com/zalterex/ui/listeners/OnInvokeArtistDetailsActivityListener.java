package com.zalterex.ui.listeners;

/**
 * This interface must be implemented by activities that contain this
        * fragment to allow an interaction in this fragment to be communicated
         * to the activity and potentially other fragments contained in that
         * activity.
        * <p>
        * See the Android Training lesson <a href=
        * 
        * "http://developer.android.com/training/basics/fragments/communicating.html"
                * >Communicating with Other Fragments</a> for more information.
 */
public interface OnInvokeArtistDetailsActivityListener {

    /**
     * Called with the chosen artist's name; the implementing activity decides how to open the
     * details screen for it.
     */
    public void invokeArtistDetailsActivity(String artist);


}
