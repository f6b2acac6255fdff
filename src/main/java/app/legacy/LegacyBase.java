/*
 * Empty deprecated subclass of BaseFragment that adds no behavior.
 */
package app.legacy;

import base.BaseFragment;

@Deprecated
public class LegacyBase extends BaseFragment {

}
