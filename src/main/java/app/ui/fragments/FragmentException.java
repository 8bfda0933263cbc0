/*
 * Unchecked exception that BaseFragment catches in attachToContainer and logScreenName.
 */
package app.ui.fragments;

public class FragmentException extends RuntimeException { }
