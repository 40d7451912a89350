/*
 * Turns a numeric screen id into a freshly built fragment for the caller to show; nothing is
 * cached, so two calls with one id give two separate instances. Sixteen ids have a screen and
 * every other id yields null.
 */
package lib.sdk.core.account.manager;

import com.welrevio.client.sdk.fragment.BandingEGAccountFragment;
import com.welrevio.client.sdk.fragment.BaseFragment;
import com.welrevio.client.sdk.fragment.FindPwdCodeFragment;
import com.welrevio.client.sdk.fragment.FindPwdStyleNewFragment;
import com.welrevio.client.sdk.fragment.FindResetPwdFragment;
import com.welrevio.client.sdk.fragment.GameNewPayInputPwdFragment;
import com.welrevio.client.sdk.fragment.GooglePayFragment;
import com.welrevio.client.sdk.fragment.LoginBandTipsFragment;
import com.welrevio.client.sdk.fragment.LoginBandingNewFragment;
import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sdk.fragment.LoginHadAccFragment;
import com.welrevio.client.sdk.fragment.LoginNewLoginFragment;
import com.welrevio.client.sdk.fragment.LoginRelateFragment;
import com.welrevio.client.sdk.fragment.RechargeAndBuyNewFragment;
import com.welrevio.client.sdk.fragment.RegBandingEGAccountFragment;
import com.welrevio.client.sdk.fragment.RegNewFragment;

/**
 * The screen for each id of NewMainDialogActivity.navigateTo. Phone and Email both lead to the
 * code screen, which leads on to the new-password screen. BindEmail (2107) has no screen and
 * gives null, which leaves the dialog empty.
 */
public class FragmentFactory {

    /**
     * Ids fall into three runs, 101 to 104, 1101 to 1106 and 2101 to 2106, with no gaps inside
     * them, so an id such as 105 or 1107 lands in default.
     */
    public static BaseFragment create(int id) {
        switch (id) {
            case 101:
                return new LoginEntryNewFragment();
            case 102:
                return new LoginNewLoginFragment();
            case 103:
                return new RegNewFragment();
            case 104:
                return new LoginRelateFragment();
            case 1101:
                return new FindPwdStyleNewFragment();
            case 1102:
                // The ids 1102 and 1103 share one fragment class and differ only in the boolean
                // given to newInstance, true for 1102 and false for 1103.
                return FindPwdCodeFragment.newInstance(true);
            case 1103:
                return FindPwdCodeFragment.newInstance(false);
            case 1104:
                return new FindResetPwdFragment();
            case 1105:
                return new LoginHadAccFragment();
            case 1106:
                return new LoginBandTipsFragment();
            case 2101:
                return new GooglePayFragment();
            case 2102:
                return new GameNewPayInputPwdFragment();
            case 2103:
                return new LoginBandingNewFragment();
            case 2104:
                return new RechargeAndBuyNewFragment();
            case 2105:
                return new RegBandingEGAccountFragment();
            case 2106:
                return new BandingEGAccountFragment();
            // An unknown id, such as 0 or 105, never throws; the caller receives null and must
            // check it before use.
            default:
                return null;
        }
    }
}
