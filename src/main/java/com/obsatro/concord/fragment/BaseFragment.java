/*
 * Empty common base type for several fragments, adding no behaviour.
 */
package com.obsatro.concord.fragment;

public class BaseFragment extends android.support.v4.app.Fragment {
}
