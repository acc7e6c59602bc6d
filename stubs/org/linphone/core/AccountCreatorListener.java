/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

public interface AccountCreatorListener {
    void onIsAccountExist(AccountCreator creator, AccountCreator.Status status, String resp);

    void onLinkAccount(AccountCreator creator, AccountCreator.Status status, String resp);

    void onIsAccountLinked(AccountCreator creator, AccountCreator.Status status, String resp);
}
