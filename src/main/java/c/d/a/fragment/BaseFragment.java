/*
 * Common Fragment superclass of the bookshelf and history screens; it adds no members.
 */
package c.d.a.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
