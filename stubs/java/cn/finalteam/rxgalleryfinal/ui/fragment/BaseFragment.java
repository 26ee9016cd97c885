// Stand-in for RxGalleryFinal's BaseFragment, which the project's copy of the library lacks: the base of the
// picker's fragments (the project's MediaDeleteFragment), which hands them their Configuration and their state.
package cn.finalteam.rxgalleryfinal.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.rxgalleryfinal.Configuration;

/**
 * Inflates getContentView(), then calls setTheme() and onViewCreatedOk(). After that the state is
 * restored through onRestoreState: from the saved state, or on the first launch from the arguments
 * (after onFirstTimeLaunched), so a fragment's arguments and its saved state use the same keys.
 */
public abstract class BaseFragment extends Fragment {
    protected static final String EXTRA_CONFIGURATION = "cn.finalteam.rxgalleryfinal.Configuration";
    protected Configuration mConfiguration;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mConfiguration = getArguments().getParcelable(EXTRA_CONFIGURATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTheme();
        onViewCreatedOk(view, savedInstanceState);
        if (savedInstanceState == null) {
            onFirstTimeLaunched();
            onRestoreState(getArguments());
        } else {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    public abstract int getContentView();

    public abstract void onViewCreatedOk(View view, @Nullable Bundle savedInstanceState);

    /** Subclasses read their theme attributes here. */
    public void setTheme() {
    }

    protected abstract void onFirstTimeLaunched();

    protected abstract void onRestoreState(Bundle savedInstanceState);

    protected abstract void onSaveState(Bundle outState);
}
