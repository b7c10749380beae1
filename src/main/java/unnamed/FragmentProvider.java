/*
 * Serializable factory giving a fragment tag and creating a BaseFragment from a Bundle, plus two
 * extra keys.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;

public interface FragmentProvider extends Serializable {

	String EXTRA_FRAGMENT_PROVIDER = "com.talrono.extra.FragmentProvider";
	String EXTRA_BUNDLE = "com.talrono.extra.Bundle";

	String getTag();

	BaseFragment createFragment(Bundle bundle);

}
