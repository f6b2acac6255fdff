/* Stand-in for the base fragment app.legacy.LegacyBase extends, written for this app's callers:
   an androidx Fragment with nothing added. */
package base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
