package sdk.ui.support.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's screens.
 */
public class BaseFragment extends Fragment {
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public Bundle getArgs() {
        return getArguments();
    }
}
