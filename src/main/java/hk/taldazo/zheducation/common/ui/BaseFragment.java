package hk.taldazo.zheducation.common.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: creates commonDialog on the hosting activity.
 */
public class BaseFragment extends Fragment {

    protected CommonDialog commonDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        commonDialog = new CommonDialog(context);
    }

    /**
     * 页面可见性变化, called by the host when its tab or page is shown (true) or left (false).
     * Does nothing here.
     */
    public void changeVisible(boolean isVisible) {

    }
}
