/*
 * Public abstract base for fragments; it adds nothing to the package-private BaseDelegateFragment.
 */
package cn.evsafen.app.common.component.fragment;

public abstract class BaseFragment extends BaseDelegateFragment {

}
