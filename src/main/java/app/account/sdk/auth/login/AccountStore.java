package app.account.sdk.auth.login;

import android.content.Context;
import android.text.TextUtils;

import app.login.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import sdk.facade.SdkImpl;

/**
 * The e-mail accounts logged in on this device, newest first, kept in LoginPrefs' account slots
 * (account, password, old password = checksum). The current account is the newest.
 */
public class AccountStore {
    private static AccountStore instance;

    public List<AccountInfo> accountList = new ArrayList<AccountInfo>();
    private int storedCount;

    public static class AccountInfo {
        public String username;
        public String password;
        public String checksum;

        @Override
        public String toString() {
            return "AccountInfo{username=" + username + "}";
        }
    }

    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
            instance.load(SdkImpl.getInstance().getActivity());
        }
        return instance;
    }

    private void load(Context context) {
        for (int i = 0; !TextUtils.isEmpty(LoginPrefs.getAccount(context, i)); i++) {
            AccountInfo info = new AccountInfo();
            info.username = LoginPrefs.getAccount(context, i);
            info.password = LoginPrefs.getPassword(context, i);
            info.checksum = LoginPrefs.getOldPwd(context, i);
            accountList.add(info);
        }
        storedCount = accountList.size();
    }

    private void store() {
        Context context = SdkImpl.getInstance().getActivity();
        for (int i = 0; i < accountList.size(); i++) {
            AccountInfo info = accountList.get(i);
            LoginPrefs.setAccount(context, i, info.username);
            LoginPrefs.setPassword(context, i, info.password);
            LoginPrefs.setOldPwd(context, i, info.checksum);
        }
        // Slots left over from a longer list are emptied, which ends the list for load.
        for (int i = accountList.size(); i < storedCount; i++) {
            LoginPrefs.setAccount(context, i, "");
        }
        storedCount = accountList.size();
    }

    public AccountInfo getCurrentAccount() {
        return accountList.isEmpty() ? null : accountList.get(0);
    }

    /**
     * Puts the account first, replacing a stored one with the same user name.
     */
    public void saveAccount(AccountInfo info) {
        for (int i = accountList.size() - 1; i >= 0; i--) {
            if (accountList.get(i).username.equals(info.username)) {
                accountList.remove(i);
            }
        }
        accountList.add(0, info);
        store();
    }

    public void removeAccount(int position) {
        accountList.remove(position);
        store();
    }

    /**
     * Removes the current account.
     */
    public void clearAccount() {
        if (!accountList.isEmpty()) {
            removeAccount(0);
        }
    }
}
