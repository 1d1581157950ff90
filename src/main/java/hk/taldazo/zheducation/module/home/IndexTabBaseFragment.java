/*
 * Base for home tabs; every subclass must supply stopPlay.
 */
package hk.taldazo.zheducation.module.home;

import hk.taldazo.zheducation.common.ui.BaseFragment;

public abstract class IndexTabBaseFragment extends BaseFragment {

    public abstract void stopPlay();
}
